package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.DummyTabContent;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.LogUtil;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.model.InboxData;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.selrifen.v5.ui.BaseFragment;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UserFragment extends BaseFragment implements TabHost.OnTabChangeListener, View.OnClickListener {

    int tabLayoutCurrentItem = 0;
    private String packageID;
    private NetworkOperator networkOperator;

    private TabHost tabHost;
    private Button btnTabUserInfo;
    private Button btnTabInbox;
    private Button btnTabNews;
    private Button btnTabIC;
    private Button btnTabSupport;
    private RelativeLayout inboxLayout;
    private RelativeLayout infomationLayout;
    private RelativeLayout icLayout;
    private FrameLayout frTabVertical;
    private Button btnLogout;

    private ImageButton iconBtnUserInfo;
    private ImageButton iconBtnInbox;
    private ImageButton iconBtnInfomation;
    private ImageButton iconBtnIC;
    private ImageButton iconBtnSupport;

    private ImageView newsUnreadDot;



    private TextView notiInboxUnread;

    private int viewPagerCurentItem;

    public static UserFragment NewInstance(int viewPagerCurentItem, String packageID, int tabLayoutCurrentItem){
        Bundle args = new Bundle();
        args.putInt("viewPagerCurentItem", viewPagerCurentItem);
        args.putInt("tabLayoutCurrentItem", tabLayoutCurrentItem);
        args.putString("packageID", packageID);

        UserFragment f = new UserFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        viewPagerCurentItem = args.getInt("viewPagerCurentItem", 0);
        tabLayoutCurrentItem = args.getInt("tabLayoutCurrentItem", 0);
        Log.e("dev_pos1", String.valueOf(viewPagerCurentItem));
        Log.e("dev_pos2", String.valueOf(tabLayoutCurrentItem));
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_user, container, false);
        ButterKnife.bind(this, mParent);
        EventBus.getDefault().register(this);
        networkOperator = NetworkOperator.getInstance().init(getContext());

        btnTabUserInfo = ButterKnife.findById(mParent, R.id.btnTabUserInfo);
        btnTabInbox = ButterKnife.findById(mParent, R.id.btnTabInbox);
        inboxLayout = ButterKnife.findById(mParent, R.id.com_gamota_view_tab_inbox);
        infomationLayout = ButterKnife.findById(mParent, R.id.com_gamota_view_tab_infomation);
        icLayout = ButterKnife.findById(mParent, R.id.com_gamota_view_tab_ic);
        btnTabNews = ButterKnife.findById(mParent, R.id.btnTabNews);
        btnTabIC = ButterKnife.findById(mParent, R.id.btnTabInviteCode);
        btnTabSupport = ButterKnife.findById(mParent, R.id.btnTabSupport);
        btnLogout = ButterKnife.findById(mParent, R.id.btnLogout);


        tabHost = ButterKnife.findById(mParent, R.id.tabhost);
        notiInboxUnread = ButterKnife.findById(mParent, R.id.com_gamota_noti_inbox_unread);

        frTabVertical = ButterKnife.findById(mParent, R.id.frTabVertical);
        iconBtnInbox = ButterKnife.findById(mParent, R.id.com_gamota_icon_btn_inbox);
        iconBtnUserInfo = ButterKnife.findById(mParent, R.id.com_gamota_icon_btn_user_info);
        iconBtnInfomation = ButterKnife.findById(mParent, R.id.com_gamota_icon_btn_infomation);
        iconBtnIC = ButterKnife.findById(mParent, R.id.com_gamota_icon_btn_ic);
        iconBtnSupport = ButterKnife.findById(mParent, R.id.com_gamota_icon_btn_support);
        newsUnreadDot = ButterKnife.findById(mParent, R.id.com_gamota_news_unread);


        initTabHost();
        checkShowTab();
        setLanguage(preferenceHelper.getLang());

        getInboxList();
        return mParent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(preferenceHelper.isShowBadge()){
            newsUnreadDot.setVisibility(View.VISIBLE);
        }else {
            newsUnreadDot.setVisibility(View.GONE);
        }

    }

    private void getInboxList(){

        networkOperator.getInboxList(1, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject result = JsonUtil.getResponseData(response);
                if (result != null) {
                    try {
                        int errorCode = result.getInt("errorCode");
                        if (errorCode == 0){// 0 : lay du lieu thanh cong
                            String data = result.getString("data");
                            if (!TextUtils.isEmpty(data)){
                                InboxData inboxData = new Gson().fromJson(data, InboxData.class);
                                setupInboxUnread(inboxData.getTotal_unread());
                                LogUtil.log("dev_inbox", inboxData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    private void setupInboxUnread(int infoUnread){
        // 99+ --> tong so hopk thu chua xem > 99 cai
        if (infoUnread > 0){
            notiInboxUnread.setVisibility(View.VISIBLE);
        }else {
            notiInboxUnread.setVisibility(View.GONE);
        }
        notiInboxUnread.setText(infoUnread > 99 ? "99+" : String.valueOf(infoUnread));
    }

    @Subscriber(tag = "DisplayInboxUnread")
    private void onDisplayInboxUnread(int infoUnread) {
        setupInboxUnread(infoUnread);
    }


    private void initTabHost() {
        tabHost.setup();
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setVisibility(View.INVISIBLE);

        tabHost.setOnTabChangedListener(this);
        createTab("user_info", "UserInfo");
        createTab("inbox", "Inbox");
        createTab("infomation", "Infomation");
        createTab("invite_code", "Invite Code");
        createTab("support", "Support");

        btnTabUserInfo.setOnClickListener(this);
        btnTabInbox.setOnClickListener(this);
        btnTabNews.setOnClickListener(this);
        btnTabIC.setOnClickListener(this);
        btnTabSupport.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        if (viewPagerCurentItem == 0) {
            tabUserInfoActive();// mac dinh
        } else if (viewPagerCurentItem == 1) {
            tabInboxActive();// inbox
        } else if (viewPagerCurentItem == 2) {
            if (preferenceHelper.getFloatButtonNewsStatus() && preferenceHelper.getFloatButtonEventStatus()){
                tabNewsActive();
            } else {
                viewPagerCurentItem = 4;
                tabSupportActive();
            }
        } else if (viewPagerCurentItem == 3) {
            tabInviteCodeActive();// ma gioi thieu
        }else if (viewPagerCurentItem == 4) {
            tabSupportActive();// tab ho tro
        }

        // gan tag vao tab hien tai
        checkCurrentTab(viewPagerCurentItem);
    }

    private void checkShowTab() {
        if (preferenceHelper.getFloatButtonInboxStatus()){
            btnTabInbox.setVisibility(View.VISIBLE);
            inboxLayout.setVisibility(View.VISIBLE);
        }else {
            btnTabInbox.setVisibility(View.GONE);
            inboxLayout.setVisibility(View.GONE);
        }

        if (preferenceHelper.getFloatButtonNewsStatus() && preferenceHelper.getFloatButtonEventStatus()){
            btnTabNews.setVisibility(View.VISIBLE);
            infomationLayout.setVisibility(View.VISIBLE);
        }else {
            btnTabNews.setVisibility(View.GONE);
            infomationLayout.setVisibility(View.GONE);
        }

        if (preferenceHelper.getFloatButtonInviteCodeStatus()){
            btnTabIC.setVisibility(View.VISIBLE);
            icLayout.setVisibility(View.VISIBLE);
        }else {
            btnTabIC.setVisibility(View.GONE);
            icLayout.setVisibility(View.GONE);
        }

    }

    private void createTab(String tag, String label) {
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setIndicator(label);
        spec.setContent(new DummyTabContent(mContext));
        tabHost.addTab(spec);

    }

    private void tabRemoveIcon(){
        iconBtnUserInfo.setVisibility(View.GONE);
        iconBtnInbox.setVisibility(View.GONE);
        iconBtnInfomation.setVisibility(View.GONE);
        iconBtnIC.setVisibility(View.GONE);
        iconBtnSupport.setVisibility(View.GONE);
    }

    private void tabUnSelected(){
        btnTabUserInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_unselected));
        btnTabInbox.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_unselected));
        btnTabNews.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_unselected));
        btnTabIC.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_unselected));
        btnTabSupport.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_unselected));
    }

    private void tabUserInfoActive() {// mac dinh
        setTextFromTab();
        SelriFenTracking.getInstance().init(mContext).trackProfileShow();
        tabUnSelected();
        tabRemoveIcon();
        tabHost.setCurrentTab(0);
        btnTabUserInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
        iconBtnUserInfo.setVisibility(View.VISIBLE);
    }

    private void tabInboxActive() {// inbox
        setTextFromTab();
        SelriFenTracking.getInstance().init(mContext).trackInboxShow();
        tabUnSelected();
        tabRemoveIcon();
        tabHost.setCurrentTab(1);
        btnTabInbox.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
        iconBtnInbox.setVisibility(View.VISIBLE);
    }

    private void tabNewsActive() {// tab tin tuc
        setTextFromTab();
        tabUnSelected();
        tabRemoveIcon();
        tabHost.setCurrentTab(2);
        btnTabNews.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
        iconBtnInfomation.setVisibility(View.VISIBLE);
    }

    private void tabInviteCodeActive() {// ma gioi thieu
        setTextFromTab();
        SelriFenTracking.getInstance().init(mContext).trackInvitedFriendShow();
        tabUnSelected();
        tabRemoveIcon();
        tabHost.setCurrentTab(3);
        btnTabIC.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
        iconBtnIC.setVisibility(View.VISIBLE);
    }

    private void tabSupportActive() {// tab ho tro
        setTextFromTab();
        SelriFenTracking.getInstance().init(mContext).trackSupportShow();
        tabUnSelected();
        tabRemoveIcon();
        tabHost.setCurrentTab(4);
        btnTabSupport.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
        iconBtnSupport.setVisibility(View.VISIBLE);
    }

    private void setTextFromTab(){
        btnTabUserInfo.setText("Cá nhân");// UserInfo
        btnTabInbox.setText(mContext.getString(R.string.com_gamota_tab_user_inbox));// UserInbox
        btnTabNews.setText("Thông tin");
        btnTabIC.setText(mContext.getString(R.string.com_gamota_invite_code));// Invite Code
        btnTabSupport.setText(mContext.getString(R.string.com_gamota_tab_user_support));
        btnLogout.setText(mContext.getString(R.string.com_gamota_logout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabChanged(String tabID) {
        setLanguage(preferenceHelper.getLang());

        FragmentManager manager = getFragmentManager();
        WebviewFragment userInfoFragment = (WebviewFragment) manager.findFragmentByTag("user_info");
        InboxEntryFragment inboxFragment = (InboxEntryFragment) manager.findFragmentByTag("inbox");
        InfomationFragment infomationFragment = (InfomationFragment) manager.findFragmentByTag("infomation");
        WebviewFragment icFragment = (WebviewFragment) manager.findFragmentByTag("invite_code");
        UserSupportFragment supportFragment = (UserSupportFragment) manager.findFragmentByTag("support");

        FragmentTransaction ft = manager.beginTransaction();
        attachFragment(ft, userInfoFragment, WebviewFragment.NewInstance(preferenceHelper.getProfileUrl(), "Thông tin cá nhân", true), tabID, "user_info");
        attachFragment(ft, inboxFragment, new InboxEntryFragment(), tabID, "inbox");
        attachFragment(ft, infomationFragment, InfomationFragment.NewInstance(tabLayoutCurrentItem), tabID, "infomation");
        attachFragment(ft, icFragment, WebviewFragment.NewInstance(preferenceHelper.getFloatButtonICLink(), Util.getStringFromResource(mContext, R.string.com_gamota_invite_code), true), tabID, "invite_code");
        attachFragment(ft, supportFragment, new UserSupportFragment(), tabID, "support");
        ft.commit();

    }

    private void attachFragment(FragmentTransaction ft, Fragment fragment, Fragment newIntance, String tabID, String tabName) {
        if (fragment != null)
            ft.detach(fragment);
        if (tabID.equalsIgnoreCase(tabName)) {
            if (fragment == null) {
                ft.add(R.id.realtabcontent, newIntance, tabName);
            } else {
                ft.attach(fragment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnTabUserInfo) {
            if (encryptedPreferences.getBoolean("isLogin", false)){
                if (encryptedPreferences.getString("loginType", "").equals("login_quick")){
                    OpenScreenUtil.showForceUpdateUserInfo(mContext, true);
                } else {
                    viewPagerCurentItem = 0;
                    tabUserInfoActive();// mac dinh
                    checkCurrentTab(viewPagerCurentItem);// check tab hien tai tren main
                }
            }
        } else if (id == R.id.btnTabInbox) {
            viewPagerCurentItem = 1;
            tabInboxActive();// inbox
            checkCurrentTab(viewPagerCurentItem);
        } else if (id == R.id.btnTabNews) {
            viewPagerCurentItem = 2;
            tabNewsActive();
            checkCurrentTab(viewPagerCurentItem);

            // an dot do tren tab
            newsUnreadDot.setVisibility(View.GONE);
            preferenceHelper.setShowBadge(false);
        } else if (id == R.id.btnTabInviteCode) {
            viewPagerCurentItem = 3;
            tabInviteCodeActive();// ma gioi thieu
            checkCurrentTab(viewPagerCurentItem);
        } else if (id == R.id.btnTabSupport) {
            viewPagerCurentItem = 4;
            tabSupportActive();// tab ho tro
            checkCurrentTab(viewPagerCurentItem);
        } else if (id == R.id.btnLogout) {
            logout();
        }
    }

    private void checkCurrentTab(int viewPagerCurentItem){
        EventBus.getDefault().post(viewPagerCurentItem, "UserCurrentTab");
    }

    private void logout() {
        EventBus.getDefault().post(true, "EventLogout");
        getActivity().finish();
    }
}
