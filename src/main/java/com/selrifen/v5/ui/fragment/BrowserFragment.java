/*
 * Full in-app browser screen built on the base WebView fragment. NewInstance stores the URL, title
 * and close flag as arguments, and onCreate reads them back. onCreateView binds the toolbar
 * buttons, shows the title on btnBack and starts the WebView in "normal" mode. Each toolbar
 * action, and the opening of the screen, records a tracking event before it acts.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.listener.WebviewCallback;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

public class BrowserFragment extends BaseWebViewFragment {
    private boolean canClose;
    private String title;
    private String url;
    private ImageButton btnOpenDefault, btnClose, btnGoForward, btnGoBack, btnRefresh;
    /**
     * Hides the base class's TAG. initTag returns this value, so the base sees "BrowserFragment"
     * and wires btnBack.
     */
    private String TAG = BrowserFragment.class.getSimpleName();

    private View.OnClickListener onClickListenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelriFenTracking.getInstance().init(mContext).trackBrowserSDKClose();
            // Close finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }
    };

    private View.OnClickListener onClickListenerGoBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelriFenTracking.getInstance().init(mContext).trackBrowserSDKGoBack();
            doGoBack();
        }
    };

    private View.OnClickListener onClickListenerGoForward = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelriFenTracking.getInstance().init(mContext).trackBrowserSDKGoForward();
            doGoForward();
        }
    };

    private View.OnClickListener onClickListenerOpenDefaultBrowser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelriFenTracking.getInstance().init(mContext).trackBrowserSDKClick();
            // Opens the starting URL from the arguments, not the page currently on screen.
            Util.openDefaultBrowser(mContext, url);
        }
    };

    private View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelriFenTracking.getInstance().init(mContext).trackBrowserSDKRefresh();
            doRefresh();
        }
    };

    /**
     * Pack the values as arguments so onCreate can read them back after the fragment is built.
     */
    public static BrowserFragment NewInstance(String url, String title, boolean canClose) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("canClose", canClose);
        BrowserFragment browserFragment = new BrowserFragment();
        browserFragment.setArguments(bundle);
        return browserFragment;
    }

    @Override
    public String initTag() {
        return TAG;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires the argument bundle set by NewInstance; getArguments() is read without a null
        // check.
        url = bundle.getString("url");
        title = bundle.getString("title");
        canClose = bundle.getBoolean("canClose");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_browser, container, false);
        ButterKnife.bind(this, mParent);
        mWebView = ButterKnife.findById(mParent, R.id.webView);
        btnBack = ButterKnife.findById(mParent, R.id.btnBack);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_button_close);
        btnGoForward = ButterKnife.findById(mParent, R.id.com_gamota_button_forward);
        btnGoBack = ButterKnife.findById(mParent, R.id.com_gamota_button_goback);
        btnRefresh = ButterKnife.findById(mParent, R.id.com_gamota_button_refresh);
        btnOpenDefault = ButterKnife.findById(mParent, R.id.com_gamota_button_open);

        // The close button shows only when the caller allowed it.
        if (canClose) {
            btnClose.setVisibility(View.VISIBLE);
        }
        else {
            btnClose.setVisibility(View.GONE);
        }

        mProgressBar = ButterKnife.findById(mParent, R.id.progressBar);
        // btnBack also serves as the title label, and the base class adds or removes its back
        // arrow.
        btnBack.setText(title);
        btnClose.setOnClickListener(onClickListenerClose);
        btnGoBack.setOnClickListener(onClickListenerGoBack);
        btnGoForward.setOnClickListener(onClickListenerGoForward);
        btnOpenDefault.setOnClickListener(onClickListenerOpenDefaultBrowser);
        btnRefresh.setOnClickListener(onClickListenerRefresh);
        // The saved language is applied before the WebView is set up and loads.
        Util.setLanguage(getContext(), preferenceHelper.getLang());

        // In "normal" mode the base class never calls onClickFullscreen, so an empty callback is
        // enough.
        initWebView(false, url, "normal", new WebviewCallback() {
            @Override
            public void onClickFullscreen(Boolean isFullscreen) {
            }
        });

        Log.e("browser_url", url);

        // Recorded after the first load starts, once per onCreateView.
        SelriFenTracking.getInstance().init(mContext).trackBrowserSDKOpen();
        return mParent;
    }

    @Override
    public void loadData() {

    }
}
