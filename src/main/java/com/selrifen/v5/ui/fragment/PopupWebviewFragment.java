/*
 * Shows a web page popup described by a JSON string in the fragment arguments. NewInstance stores
 * the JSON and the action type, and onCreate reads them back. onCreateView binds the web view,
 * progress bar, back button and close button, then parses the JSON. From it, it records the alert
 * ID, sets the checkbox visibility, and passes the nested webview object's url to initWebView and
 * its title to the back button. The nested "button.cancel" value decides whether the close button
 * shows. Checking the box records a not-today flag and closes the popup, as does the close button.
 */
package com.selrifen.v5.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.listener.WebviewCallback;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWebviewFragment extends BaseWebViewFragment implements View.OnClickListener {

    /**
     * Returned by initTag.
     */
    private String TAG = PopupWebviewFragment.class.getSimpleName();
    /**
     * Data, Type
     */
    private String jsonStringData;
    private String actionType;

    private ImageButton btnClose;
    private CheckBox checkBoxShowToday;
    private String alertID;

    public PopupWebviewFragment() {
    }

    public static PopupWebviewFragment NewInstance(String jsonStringData, String actionType) {

        Bundle bundle = new Bundle();
        bundle.putString("jsonStringData", jsonStringData);
        bundle.putString("actionType", actionType);
        PopupWebviewFragment popupWebviewFragment = new PopupWebviewFragment();
        popupWebviewFragment.setArguments(bundle);
        return popupWebviewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Bundle is used without a null check, so the fragment has to be created through
        // NewInstance.
        Bundle bundle = getArguments();
        jsonStringData = bundle.getString("jsonStringData");
        actionType = bundle.getString("actionType");
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert_webview, container, false);
        ButterKnife.bind(this, mParent);

        // mWebView, mProgressBar and btnBack are base-class fields and are set here before
        // initWebView runs below.
        mWebView = ButterKnife.findById(mParent, R.id.webView);
        mProgressBar = ButterKnife.findById(mParent, R.id.progressBar);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        btnBack = ButterKnife.findById(mParent, R.id.btnBack);

        btnClose.setOnClickListener(this);

        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);

        // setup data
        if (!TextUtils.isEmpty(jsonStringData)) {

            try {

                JSONObject mainObject = new JSONObject(jsonStringData);
                if (mainObject.has("alertID")) {
                    alertID = mainObject.getString("alertID");
                }

                // The checkbox shows only when isNotShowToday is true; a false or missing key
                // hides it.
                if (mainObject.has("isNotShowToday")) {
                    if (mainObject.getBoolean("isNotShowToday")) {
                        checkBoxShowToday.setVisibility(View.VISIBLE);
                    } else {
                        checkBoxShowToday.setVisibility(View.GONE);
                    }
                } else {
                    checkBoxShowToday.setVisibility(View.GONE);
                }

                if (mainObject.has("webview")) {

                    String propertyWebview = mainObject.getString("webview");
                    if (TextUtils.isEmpty(propertyWebview) == false) {

                        final JSONObject webviewJsonObject = new JSONObject(propertyWebview);
                        // Both title and url are required; a missing one throws and skips
                        // initWebView, the checkbox listener and the open tracking.
                        String propertyTitle = webviewJsonObject.getString("title");
                        String propertyUrl = webviewJsonObject.getString("url");


                        // The fullscreen callback is a no-op, so fullscreen clicks have no effect
                        // here.
                        initWebView(false, propertyUrl, "normal", new WebviewCallback() {
                            @Override
                            public void onClickFullscreen(Boolean enable) {

                            }
                        });
                        setCheckBoxShowToday();
                        btnBack.setText(propertyTitle);

                        SelriFenTracking.getInstance().init(mContext).trackPopupOpen("popup_webview");

                        // The close button shows only when button.cancel equals 1; any other value
                        // or a missing cancel hides it. A missing or empty "button" leaves the
                        // layout's default visibility.
                        if (webviewJsonObject.has("button")) {
                            String propertyButton = webviewJsonObject.getString("button");
                            if (TextUtils.isEmpty(propertyButton) == false) {
                                JSONObject cancelJsonObject = new JSONObject(propertyButton);
                                if (cancelJsonObject.has("cancel")) {
                                    if (cancelJsonObject.getInt("cancel") == 1) {
                                        btnClose.setVisibility(View.VISIBLE);
                                    } else {
                                        btnClose.setVisibility(View.GONE);
                                    }
                                } else {
                                    btnClose.setVisibility(View.GONE);
                                }
                            }

                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Language
        Util.setLanguage(getContext(), preferenceHelper.getLang());
        return mParent;
    }

    /**
     * Checking the box stores the flag and the current timestamp under alertID and closes the
     * popup; unchecking does nothing.
     */
    private void setCheckBoxShowToday() {
        checkBoxShowToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    preferenceHelper.setIsNotShowToday(alertID, true);
                    preferenceHelper.setTimeNotShowToday(alertID, Util.getTimeStamp());
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled: the close is tracked first, then the activity
        // finishes.
        if (v.getId() == R.id.com_gamota_btnClose) {
            SelriFenTracking.getInstance().init(mContext).trackPopupClose("popup_webview");
            getActivity().finish();
        }
    }

    /**
     * Nothing to set up; all state comes from the arguments in onCreate.
     */
    @Override
    public void initVariables() {

    }

    /**
     * No loading step; the page is loaded through initWebView in onCreateView.
     */
    @Override
    public void loadData() {

    }

    @Override
    public String initTag() {
        return TAG;
    }
}
