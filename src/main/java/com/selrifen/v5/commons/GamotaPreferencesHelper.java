/*
 * The SDK's settings: the options the backend sends at configure time (saveConfig), and what the
 * screens remember (cached user name, device id, badges, "not today" popups, button width).
 * Unset addresses fall back to pages under the backend's address.
 */
package com.selrifen.v5.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrifen.v5.R;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * Single instance; init has to run before any getter, and every value is stored as a string in the
 * gamota_preferences file.
 */
public class GamotaPreferencesHelper {
    private static final GamotaPreferencesHelper INSTANCE = new GamotaPreferencesHelper();
    private Context mContext;
    private SharedPreferences mPreferences;
    private String mApiUrl;

    public static GamotaPreferencesHelper getInstance() {
        return INSTANCE;
    }

    public GamotaPreferencesHelper init(Context context) {
        // Reloads only when the application context changes, so repeated init calls cost nothing.
        if (mContext != context.getApplicationContext()) {
            mContext = context.getApplicationContext();
            mPreferences = context.getApplicationContext().getSharedPreferences("gamota_preferences", Context.MODE_PRIVATE);
            // Fallback addresses append their path straight to this value, e.g. mApiUrl + "terms",
            // with no separator added.
            mApiUrl = context.getString(R.string.com_gamota_api_url);
        }
        return this;
    }

    /** Keeps every value of the backend's config object under its own key. */
    public void saveConfig(JSONObject config) {
        // optString stores every value as text, e.g. true becomes "true" and the popups array
        // becomes its JSON text for getPopups; keys absent from config keep their old values.
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key, config.optString(key));
        }
        editor.apply();
    }

    private String string(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    private boolean bool(String key, boolean defValue) {
        // Only "true" in any letter case reads as true; "1" or "yes" read as false, and a missing
        // key gives the default.
        return Boolean.parseBoolean(string(key, String.valueOf(defValue)));
    }

    private int integer(String key, int defValue) {
        // Stored text that is not a number gives the default, e.g. "abc" for
        // float_button_msg_interval gives 300.
        try {
            return Integer.parseInt(string(key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private void put(String key, String value) {
        // apply writes in the background; the new value can be read back at once.
        mPreferences.edit().putString(key, value).apply();
    }

    private void clear(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public String getLang() { return string("lang", "vi"); }
    public boolean isDebug() { return bool("debug", false); }
    public boolean getOptionFacebook() { return bool("option_facebook", true); }
    public boolean getOptionGoogle() { return bool("option_google", true); }
    public boolean getOptionQuickLogin() { return bool("option_quick_login", true); }
    public boolean get18LogoStatus() { return bool("logo18_status", false); }
    public String get18LogoImage() { return string("logo18_image", ""); }
    /**
     * Each address getter returns the backend's value when saved, otherwise a page under mApiUrl.
     */
    public String getTerms() { return string("terms", mApiUrl + "terms"); }
    public String getSupportForgotPassword() { return string("support_forgot_password", mApiUrl + "forgot_password"); }
    public String getSupportMessenger() { return string("support_messenger", mApiUrl + "support/chat"); }
    public String getSupportPhone() { return string("support_phone", ""); }
    public String getSupportTicket() { return string("support_ticket", mApiUrl + "support/ticket"); }
    public String getProfileUrl() { return string("profile_url", mApiUrl + "profile"); }
    public String getNewsUrl() { return string("news_url", mApiUrl + "news"); }
    public String getEventUrl() { return string("event_url", mApiUrl + "event"); }
    public String getFloatButtonICLink() { return string("float_button_ic_link", mApiUrl + "invite_code"); }
    public boolean getFloatButtonInboxStatus() { return bool("float_button_inbox", true); }
    public boolean getFloatButtonNewsStatus() { return bool("float_button_news", true); }
    public boolean getFloatButtonEventStatus() { return bool("float_button_event", true); }
    public boolean getFloatButtonInviteCodeStatus() { return bool("float_button_invite_code", false); }
    public String getFloatButtonStartupMenuType() { return string("float_button_startup_menu", "user_info"); }
    public boolean getFloatButtonNoti() { return bool("float_button_noti", false); }
    public String getFloatButtonMsg() { return string("float_button_msg", ""); }
    public int getFloatButtonMsgInterval() { return integer("float_button_msg_interval", 300); }
    public String getFloatSDKIcon() { return string("float_sdk_icon", ""); }
    /**
     * Opacities are kept as text; callers parse them.
     */
    public String getFloatSDKOpacity() { return string("float_sdk_opacity", "0.5"); }
    public boolean getFloat18PlusStatus() { return bool("float_18plus", false); }
    public String getFloat18PlusIcon() { return string("float_18plus_icon", ""); }
    public String getFloat18PlusMessage() { return string("float_18plus_message", ""); }
    public String getFloat18PlusOpacity() { return string("float_18plus_opacity", "0.5"); }
    public int getFloat18PlusDuration() { return integer("float_18plus_duration", 0); }
    public int getInboxDuration() { return integer("inbox_duration", 60); }
    /**
     * "[]" by default, so showPopups finds an empty array before any config is saved.
     */
    public String getPopups() { return string("popups", "[]"); }

    public int getSDKButtonContentWidth() { return integer("sdk_button_content_width", 0); }
    public void setSDKButtonContentWidth(int width) { put("sdk_button_content_width", String.valueOf(width)); }
    public void clearSDKButtonMessageId() { clear("sdk_button_message_id"); }
    public boolean isShowBadge() { return bool("show_badge", false); }
    public void setShowBadge(boolean show) { put("show_badge", String.valueOf(show)); }

    public String getCacheLoginSessionUsername() { return string("cache_username", ""); }
    public void setCacheLoginSessionUsername(String userName) { put("cache_username", userName); }
    public void clearCacheLoginSessionUsername() { clear("cache_username"); }
    public void setCacheLoginSessionUserID(String userId) { put("cache_user_id", userId); }

    public String getQuickLoginUsername() { return string("quick_login_username", ""); }
    public String getQuickLoginPassword() { return string("quick_login_password", ""); }
    public void clearQuickLoginUsername() { clear("quick_login_username"); }
    public void clearQuickLoginPassword() { clear("quick_login_password"); }
    public void clearForceUpdateInfoQuickLogin() { clear("force_update_info_quick_login"); }

    /** The id this device logs in with; a new one is made after clearGmoDeviceId. */
    public String getGmoDeviceId() {
        String id = string("gmo_device_id", "");
        if (id.isEmpty()) {
            // A random UUID is made once and saved, so the id stays the same until
            // clearGmoDeviceId.
            id = UUID.randomUUID().toString();
            put("gmo_device_id", id);
        }
        return id;
    }

    public void clearGmoDeviceId() { clear("gmo_device_id"); }

    /**
     * Each popup has two keys: the flag and the time it was set.
     */
    public void setIsNotShowToday(String alertId, boolean notShow) { put("not_show_today_" + alertId, String.valueOf(notShow)); }
    public void setTimeNotShowToday(String alertId, long time) { put("not_show_today_time_" + alertId, String.valueOf(time)); }

    /** True when the player ticked "not today" for this popup earlier on the same day. */
    public boolean isNotShowToday(String alertId) {
        // Both stamps are divided by 86400 and compared, e.g. 90000 and 170000 both give 1 and
        // match while 172800 gives 2; with no stored time the stamp is 0.
        long time = Long.parseLong(string("not_show_today_time_" + alertId, "0"));
        return bool("not_show_today_" + alertId, false) && time / 86400 == Util.getTimeStamp() / 86400;
    }

    /**
     * Counted per popup id, 0 when never set.
     */
    public int getClickCount(String alertId) { return integer("click_count_" + alertId, 0); }
    void setClickCount(String alertId, int count) { put("click_count_" + alertId, String.valueOf(count)); }
}
