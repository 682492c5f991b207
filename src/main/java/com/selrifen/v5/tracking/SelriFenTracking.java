/* Sends the SDK's screen and action events to Firebase Analytics. */
package com.selrifen.v5.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrifen.v5.model.GMOUserLoginResult;

/**
 * Every instance track method goes through log, which uses mFirebaseAnalytics, so init must run
 * with a Context before any of them is called; the two static methods at the end take their own
 * FirebaseAnalytics and do not need init.
 */
public class SelriFenTracking {
    /**
     * Created when the class loads, so getInstance always returns this same object and the
     * analytics reference it holds is shared by all callers.
     */
    private static final SelriFenTracking INSTANCE = new SelriFenTracking();
    private FirebaseAnalytics mFirebaseAnalytics;

    public static SelriFenTracking getInstance() {
        return INSTANCE;
    }

    /**
     * Returns this so a caller can write getInstance().init(context) and go on; a second call
     * replaces the analytics reference.
     */
    public SelriFenTracking init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return this;
    }

    /**
     * Each event carries at most one string parameter: with a key the bundle holds key=value, for
     * example trackPopupOpen("image") logs popup_open with popup_type=image; with a null key the
     * event goes out with an empty bundle.
     */
    private void log(String event, String key, String value) {
        Bundle params = new Bundle();
        if (key != null) {
            params.putString(key, value);
        }
        mFirebaseAnalytics.logEvent(event, params);
    }

    /**
     * The login type goes through as given, so the values seen in analytics are whatever strings
     * the callers pass.
     */
    public void trackLoginSuccess(String loginType) {
        log("login_success", "login_type", loginType);
    }

    public void trackPopupOpen(String popupType) {
        log("popup_open", "popup_type", popupType);
    }

    public void trackPopupClick(String popupType) {
        log("popup_click", "popup_type", popupType);
    }

    public void trackPopupClose(String popupType) {
        log("popup_close", "popup_type", popupType);
    }

    /**
     * This and the following methods log a fixed event name with no parameters, by passing null
     * for both key and value.
     */
    public void trackBrowserSDKClick() {
        log("browser_sdk_click", null, null);
    }

    public void trackBrowserSDKClose() {
        log("browser_sdk_close", null, null);
    }

    public void trackBrowserSDKGoBack() {
        log("browser_sdk_go_back", null, null);
    }

    public void trackBrowserSDKGoForward() {
        log("browser_sdk_go_forward", null, null);
    }

    public void trackBrowserSDKOpen() {
        log("browser_sdk_open", null, null);
    }

    public void trackBrowserSDKRefresh() {
        log("browser_sdk_refresh", null, null);
    }

    public void trackClickNotiSDKButton() {
        log("click_noti_sdk_button", null, null);
    }

    public void trackForgotPassword() {
        log("forgot_password", null, null);
    }

    public void trackInboxRead() {
        log("inbox_read", null, null);
    }

    public void trackInboxShow() {
        log("inbox_show", null, null);
    }

    public void trackInvitedFriendShow() {
        log("invited_friend_show", null, null);
    }

    public void trackLoginClose() {
        log("login_close", null, null);
    }

    public void trackOpenNotiSDKButton() {
        log("open_noti_sdk_button", null, null);
    }

    public void trackProfileShow() {
        log("profile_show", null, null);
    }

    public void trackRegisterClose() {
        log("register_close", null, null);
    }

    public void trackRegisterShow() {
        log("register_show", null, null);
    }

    public void trackSDKButtonShow() {
        log("sdk_button_show", null, null);
    }

    public void trackSDKButtonClick() {
        log("sdk_button_click", null, null);
    }

    public void trackSignUp() {
        log("sign_up", null, null);
    }

    public void trackSupportChat() {
        log("support_chat", null, null);
    }

    public void trackSupportHotline() {
        log("support_hotline", null, null);
    }

    public void trackSupportShow() {
        log("support_show", null, null);
    }

    public void trackSupportTicket() {
        log("support_ticket", null, null);
    }

    /**
     * Sends api, error_code and message together under api_error, for example api "login", code
     * 500 and its message text in one event.
     */
    public static void trackAPIError(FirebaseAnalytics analytics, String api, int errorCode, String message) {
        Bundle params = new Bundle();
        params.putString("api", api);
        params.putInt("error_code", errorCode);
        params.putString("message", message);
        analytics.logEvent("api_error", params);
    }

    /**
     * Reads the user id from user, so user must not be null.
     */
    public static void trackOpenPaymentView(FirebaseAnalytics analytics, GMOUserLoginResult user) {
        Bundle params = new Bundle();
        params.putString("user_id", user.getUserId());
        analytics.logEvent("open_payment_view", params);
    }
}
