/*
 * Shows a one-image popup described by a JSON string passed in the fragment arguments. NewInstance
 * stores the JSON and the action type in a Bundle, and onCreate reads them back and sets up the
 * preferences helper that onCreateView relies on. onCreateView parses the JSON once to record the
 * alert ID and show or hide the "not today" checkbox, then loads the image with Picasso into the
 * banner. It also wires banner taps to open a link, hand a link to RatingReceiveGift, or post the
 * openType on the EventBus. The close button, the checkbox and any banner tap that carries an
 * openType finish the hosting activity; a JSON error is printed and leaves the view as far as it
 * got.
 */
package com.selrifen.v5.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.RatingReceiveGift;
import com.selrifen.v5.commons.SpamClick;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.picasso.Callback;
import com.selrifen.v5.libs.picasso.Picasso;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupImageFragment extends BaseWebViewFragment implements View.OnClickListener {

    /**
     * Returned by initTag.
     */
    private String TAG = PopupImageFragment.class.getSimpleName();
    /**
     * Data, Type
     */
    private String jsonStringData;
    private String actionType;

    private ImageView banner;
    private ImageButton btnClose;
    private ProgressBar progressBar;
    private GamotaPreferencesHelper preferenceHelper;
    private CheckBox checkBoxShowToday;
    private String alertID;

    private long mLastClickTime = 0;
    /**
     * Gates banner taps: when isSpam reports true, the tap is dropped before any tracking or
     * action.
     */
    private SpamClick mSpamClick = new SpamClick();

    public PopupImageFragment() {
    }

    /**
     * The Bundle keys must match the ones read back in onCreate; either value may be null.
     */
    public static PopupImageFragment NewInstance(String jsonStringData, String actionType) {

        Bundle bundle = new Bundle();
        bundle.putString("jsonStringData", jsonStringData);
        bundle.putString("actionType", actionType);
        PopupImageFragment popupImageFragment = new PopupImageFragment();
        popupImageFragment.setArguments(bundle);
        return popupImageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Bundle is used without a null check, so the fragment has to be created through
        // NewInstance.
        Bundle bundle = getArguments();
        jsonStringData = bundle.getString("jsonStringData");
        actionType = bundle.getString("actionType");

        // Must be set here, because onCreateView uses it for the language and the click handlers
        // use it for the click limit and the not-today flag.
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert_image, container, false);
        ButterKnife.bind(this, mParent);

        banner = ButterKnife.findById(mParent, R.id.banner);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        btnClose.setOnClickListener(this);
        progressBar = ButterKnife.findById(mParent, R.id.progressBar);
        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);

        // Stays visible until Picasso reports success; with no image URL or a failed load it is
        // never hidden.
        progressBar.setVisibility(View.VISIBLE);

        // setup data
        if (!TextUtils.isEmpty(jsonStringData)) {

            try {

                JSONObject mainObject = new JSONObject(jsonStringData);
                // When the key is absent, alertID stays null and is passed as is to the
                // click-limit and preference calls.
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

                if (mainObject.has("image")) {

                    // getString returns the value as text, so the nested "image" object is parsed
                    // a second time from that text.
                    String propertyImageTitle = mainObject.getString("image");
                    if (TextUtils.isEmpty(propertyImageTitle) == false) {

                        final JSONObject alertImageJSObject = new JSONObject(propertyImageTitle);
                        String imageUrl = "";

                        if (alertImageJSObject.has("url")) {
                            imageUrl = alertImageJSObject.getString("url");
                            // Trimming makes a whitespace-only URL count as empty, which skips
                            // tracking, loading and the banner click handler.
                            imageUrl = imageUrl.trim();
                        }

                        if (!TextUtils.isEmpty(imageUrl)) {

                            // An open is tracked only when there is a URL to show.
                            SelriFenTracking.getInstance().init(mContext).trackPopupOpen("popup_image");

                            // load image
                            Picasso.with(getContext())
                                    .load(imageUrl)
                                    .into(banner, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        // On a failed load the progress bar keeps spinning and the
                                        // banner stays without a click handler effect beyond what
                                        // was set below.
                                        @Override
                                        public void onError(Exception e) {
                                        }

                                    });

                            banner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if(mSpamClick.isSpam()) return;

                                    // The click limit and the click tracking are recorded before
                                    // the action, even when openType is absent and nothing opens.
                                    Util.setupClickLimit(preferenceHelper, alertID);
                                    SelriFenTracking.getInstance().init(mContext).trackPopupClick("popup_image");
                                    try {
                                        // Without openType the tap is tracked but the popup stays
                                        // open.
                                        if (alertImageJSObject.has("openType")) {
                                            String openType = alertImageJSObject.getString("openType");
                                            // "link" opens openLink in the browser, "rate" passes
                                            // openLink to RatingReceiveGift, and any other value
                                            // is posted as an event tagged "ShowModuleFromPopup".
                                            // A missing openLink throws JSONException, which is
                                            // caught below, so the activity is then not finished.
                                            if(openType.equals("link")) {
                                                String openLink = alertImageJSObject.getString("openLink");
                                                Util.openDefaultBrowser(getContext(), openLink);
                                            }else if(openType.equals("rate")) {
                                                String openLink = alertImageJSObject.getString("openLink");
                                                RatingReceiveGift.getInstance().init(mContext).receive(openLink);
                                            } else {
                                                EventBus.getDefault().post(openType, "ShowModuleFromPopup");
                                            }

                                            // Runs only after the chosen action was dispatched
                                            // without a JSON error.
                                            getActivity().finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        // Registered whenever "image" is non-empty, even without a URL; if "image"
                        // is missing, checking the box does nothing.
                        setCheckBoxShowToday();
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
     * popup. Unchecking does nothing, and since the popup closes at once it cannot be unchecked
     * here anyway.
     */
    private void setCheckBoxShowToday() {
        checkBoxShowToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if(isChecked) {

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
         if(v.getId() == R.id.com_gamota_btnClose) {
            SelriFenTracking.getInstance().init(mContext).trackPopupClose("popup_image");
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
     * No loading step; the image is loaded in onCreateView.
     */
    @Override
    public void loadData() {

    }

    @Override
    public String initTag() {
        return TAG;
    }
}
