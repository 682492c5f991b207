/*
 * The SDK's entry point for the game. configure loads the backend's settings and keeps the
 * callback; the login, user center and payment screens report back here through the EventBus,
 * and this hands the results to the game. After a login the floating SDK button appears and the
 * backend's popups open, except those the player put off for today.
 */
package com.selrifen.v5;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrifen.v5.commons.DefineUtil;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.widget.Floating18Plus;
import com.selrifen.v5.widget.FloatingButton;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Single instance; all SDK state lives in INSTANCE.
 */
public class SelriFen {
    private static final SelriFen INSTANCE = new SelriFen();

    /**
     * Public so IAPMakeHelper can reach the game; null until configure.
     */
    public GMOSDKCallback sdkCallback;
    private Activity mActivity;
    private GamotaPreferencesHelper mPreferences;
    private FloatingButton mFloatingButton;
    private Floating18Plus mFloating18Plus;
    private boolean mHideWelcomeView;
    /**
     * Has to be set before configure, which otherwise clears the stored session.
     */
    private boolean mKeepLoginSession;
    /**
     * Remembered so a button made later, at login, starts with the chosen visibility.
     */
    private boolean mSDKButtonVisible = true;
    /**
     * Only read in configure, so it has to be set before that call.
     */
    private boolean mAutoShowLoginDialog = true;

    public static SelriFen getInstance() {
        return INSTANCE;
    }

    public void setHideWelcomeView(boolean hide) {
        mHideWelcomeView = hide;
    }

    public void setKeepLoginSession(boolean keep) {
        mKeepLoginSession = keep;
    }

    public void setSDKButtonVisibility(boolean visible) {
        mSDKButtonVisible = visible;
        if (mFloatingButton != null) {
            mFloatingButton.setVisibility(visible);
        }
    }

    public void setAutoShowLoginDialog(boolean show) {
        mAutoShowLoginDialog = show;
    }

    /**
     * Order matters: preferences come first because the config callback saves into them, and the
     * subscription comes before showLoginView, whose kept-session path posts LoginSuccess.
     */
    public void configure(Activity activity, GMOSDKCallback callback) {
        mActivity = activity;
        sdkCallback = callback;
        mPreferences = GamotaPreferencesHelper.getInstance().init(activity);
        EventBus.getDefault().register(this);
        if (!mKeepLoginSession) {
            clearSession();
        }
        // The config request is asynchronous; the login screen opens without waiting, so it may
        // read config saved on an earlier run or the defaults.
        NetworkOperator.getInstance().init(activity).getConfig(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject result = JsonUtil.getResponseData(response);
                // Config is stored only when errorCode is 0 and data is a JSON object; any other
                // answer leaves the stored config as it was.
                if (result != null && result.optInt("errorCode", -1) == 0 && result.optJSONObject("data") != null) {
                    mPreferences.saveConfig(result.optJSONObject("data"));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
        if (mAutoShowLoginDialog) {
            showLoginView();
        }
    }

    /**
     * The login state and access token live in encrypted preferences, apart from
     * GamotaPreferencesHelper's settings.
     */
    private EncryptedPreferences session() {
        return Util.encryptedPreferences(mActivity);
    }

    private boolean isLogin() {
        // False before configure, when there is no activity yet.
        return mActivity != null && session().getBoolean("isLogin", false);
    }

    /** With a kept session the stored user logs in again at once; otherwise the login screen opens. */
    public void showLoginView() {
        if (mKeepLoginSession && isLogin()) {
            // A result built from the stored session goes through the same onLoginSuccess path as
            // a fresh login.
            EventBus.getDefault().post(Util.createLoginResult(mActivity, session()), "LoginSuccess");
        } else {
            OpenScreenUtil.loginView(mActivity);
        }
    }

    public void logout() {
        // Returns early when nobody is logged in, so onUserLogout is only called after a login.
        if (!isLogin()) {
            return;
        }
        clearSession();
        removeButtons();
        if (sdkCallback != null) {
            sdkCallback.onUserLogout("logout");
        }
    }

    private void clearSession() {
        // Only the login flag and the token are reset; the other stored session fields stay.
        session().edit().putBoolean("isLogin", false).putString("accessToken", "").apply();
    }

    public void setRoleWithRoleName(String roleName, String roleId, String serverName, String serverId) {
        Bundle params = new Bundle();
        params.putString("role_name", roleName);
        params.putString("role_id", roleId);
        params.putString("server_name", serverName);
        params.putString("server_id", serverId);
        FirebaseAnalytics.getInstance(mActivity).logEvent("set_role", params);
    }

    public void trackLevel(int level) {
        Bundle params = new Bundle();
        // The level is logged as a long.
        params.putLong("level", level);
        FirebaseAnalytics.getInstance(mActivity).logEvent("level_up", params);
    }

    public void showPaymentView() {
        showPaymentViewWithPackageID(null);
    }

    /** The payment screen needs a logged-in user; without one the login screen opens. */
    public void showPaymentViewWithPackageID(String packageId) {
        if (isLogin()) {
            OpenScreenUtil.paymentView(mActivity, packageId);
        } else {
            OpenScreenUtil.loginView(mActivity);
        }
    }

    /**
     * Leaves the stored session alone; configure has to run again to get events back.
     */
    public void destroySDK() {
        removeButtons();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fields are nulled so the next login builds new buttons.
     */
    private void removeButtons() {
        if (mFloatingButton != null) {
            mFloatingButton.shutdownTimer();
            mFloatingButton.cleanResources();
            mFloatingButton = null;
        }
        if (mFloating18Plus != null) {
            mFloating18Plus.cleanResources();
            mFloating18Plus = null;
        }
    }

    /**
     * Runs on every login; the SDK button is built only when none exists, the 18+ button only when
     * config enables it, and the popups open each time.
     */
    @Subscriber(tag = "LoginSuccess")
    private void onLoginSuccess(GMOUserLoginResult result) {
        if (sdkCallback != null) {
            sdkCallback.onUserLoginSuccess(result);
        }
        if (!mHideWelcomeView) {
            Toast.makeText(mActivity, "Xin chào " + result.getUserName(), Toast.LENGTH_SHORT).show();
        }
        if (mFloatingButton == null) {
            mFloatingButton = new FloatingButton(mActivity, !mSDKButtonVisible, false);
        }
        if (mFloating18Plus == null && mPreferences.getFloat18PlusStatus()) {
            mFloating18Plus = new Floating18Plus(mActivity, false, false);
        }
        showPopups();
    }

    /** Each popup is {"alertID", "type": image|slide|webview, ...its own fields}. */
    private void showPopups() {
        try {
            JSONArray popups = new JSONArray(mPreferences.getPopups());
            // Walks from last to first; each popup starts its own SDKActivity screen, so the first
            // popup in the array is started last.
            for (int i = popups.length() - 1; i >= 0; i--) {
                JSONObject popup = popups.getJSONObject(i);
                // A popup without alertID is looked up under an empty id.
                if (!mPreferences.isNotShowToday(popup.optString("alertID"))) {
                    OpenScreenUtil.popupView(mActivity, popup.getString("type"), popup.toString());
                }
            }
        } catch (Exception e) {
            // A bad entry, such as one without type, ends the loop, so the popups before it in the
            // array do not open.
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "CloseLoginViewSuccess")
    private void onCloseLoginView(String empty) {
        if (sdkCallback != null) {
            sdkCallback.onCloseLoginView();
        }
    }

    @Subscriber(tag = "EventLogout")
    private void onEventLogout(boolean logout) {
        // Only a posted true logs out.
        if (logout) {
            logout();
        }
    }

    @Subscriber(tag = "ShowModuleFromPopup")
    private void onShowModuleFromPopup(String type) {
        // The popup's module name picks the tab, e.g. "event" gives tab 2 page 1 when news and
        // events are both enabled, else tab 0.
        OpenScreenUtil.showUserView(mActivity, DefineUtil.positionModule(type, mPreferences), DefineUtil.positionTabInfomation(type));
    }
}
