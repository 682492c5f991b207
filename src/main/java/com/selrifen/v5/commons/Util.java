/* Helpers shared by the SDK screens. */
package com.selrifen.v5.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;

import com.selrifen.v5.R;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.model.GMOUserLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
/**
 * Stateless static helpers. Several of them share one encrypted store: saveUserInfoLoginSuccess
 * writes keys such as "userId" and "accessToken", and createLoginResult, createSupportUrl and
 * NetworkOperator read them back by the same names. A key renamed in one place must be renamed in
 * all of them.
 */
public class Util {

    /** The store that holds the logged-in user, under the SDK's password. */
    public static EncryptedPreferences encryptedPreferences(Context context) {
        // Each call builds a new store object over the same preferences file. Earlier values stay
        // readable only because the same fixed password is passed every time; any other password
        // would make every stored value read as its default.
        return new EncryptedPreferences.Builder(context).withEncryptionPassword("ENCRYPTION_PASSWORD").build();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getStringFromResource(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getFacebookAppId(Context context) {
        return context.getString(R.string.facebook_app_id);
    }

    public static String getDeviceFormatModel() {
        // Only spaces are replaced, after the two parts are joined with an underscore. For
        // example, manufacturer "Acme" and model "X 2 Pro" give "Acme_X_2_Pro".
        return (Build.MANUFACTURER + "_" + Build.MODEL).replace(' ', '_');
    }

    public static int convertDPToPixels(Context context, int dp) {
        // applyDimension multiplies dp by the display density, and the cast truncates. For
        // example, 10 dp at density 2.75 is 27.5, which returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Seconds since 1970. */
    public static long getTimeStamp() {
        // Integer division drops the milliseconds, so 5,999 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }

    public static String printTime(long seconds) {
        // Takes seconds, the unit getTimeStamp and InboxMessage times use, and multiplies back to
        // milliseconds for Date. The output follows the device's default locale and time zone.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static void openDefaultBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start an activity from a context that is not an Activity, such as the
        // application context. startActivity throws when no installed app handles the URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void dialPhoneNumber(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setLanguage(Context context, String lang) {
        Locale locale = new Locale(lang);
        // Works on a copy of the current configuration, and updateConfiguration then applies it to
        // the resources reached through this context.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static String SHA1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Hashes the UTF-8 bytes, and "%02x" prints each of the 20 digest bytes as two
            // lowercase hex digits, negative bytes included. The result is therefore always 40
            // characters.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any exception gives an empty string, including a null text, which throws inside the
            // try. Callers can tell that case from a real hash only by checking for emptiness.
            return "";
        }
    }

    /** Decrypts a backend payload, encrypted as EncryptedPreferences values are, under the shared key. */
    public static String getDecryptData(String key, String data) {
        String value = EncryptedPreferences.decrypt(key, data);
        // decrypt returns null for null data or data that does not decrypt; both become "".
        return value == null ? "" : value;
    }

    /**
     * Stores the user the backend logged in: data holds user_id, username, email and a token
     * object with access_token and verify_token.
     */
    public static void saveUserInfoLoginSuccess(EncryptedPreferences encryptedPreferences, String loginType, JSONObject data, Activity activity) throws JSONException {
        // getJSONObject and getString throw JSONException when token, access_token, verify_token,
        // user_id or username is missing. That happens before apply, so nothing is saved. email
        // and require_update_password are read with opt, so missing values are stored as "" and
        // false.
        JSONObject token = data.getJSONObject("token");
        encryptedPreferences.edit()
                .putString("accessToken", token.getString("access_token"))
                .putString("verifyToken", token.getString("verify_token"))
                .putString("userId", data.getString("user_id"))
                .putString("userName", data.getString("username"))
                .putString("userEmail", data.optString("email"))
                .putString("loginType", loginType)
                .putBoolean("isLogin", true)
                .putBoolean("shouldUpdateInfo", data.optBoolean("require_update_password"))
                .putString("packageName", activity.getPackageName())
                .apply();
    }

    public static GMOUserLoginResult createLoginResult(Activity activity, EncryptedPreferences encryptedPreferences) {
        // Keys that were never written read as "", so no field comes back null from the store. The
        // package name comes from the activity, not from the stored value.
        GMOUserLoginResult result = new GMOUserLoginResult();
        result.setUserId(encryptedPreferences.getString("userId", ""));
        result.setUserName(encryptedPreferences.getString("userName", ""));
        result.setEmail(encryptedPreferences.getString("userEmail", ""));
        result.setAccessToken(encryptedPreferences.getString("accessToken", ""));
        result.setVerifyToken(encryptedPreferences.getString("verifyToken", ""));
        result.setLoginType(encryptedPreferences.getString("loginType", ""));
        result.setPackageName(activity.getPackageName());
        return result;
    }

    public static String createSupportUrl(Context context, GamotaPreferencesHelper preferenceHelper, EncryptedPreferences encryptedPreferences) {
        // appendQueryParameter percent-encodes each value. Before any login the user id and token
        // are read as "", and the parameters are still added, but empty.
        return Uri.parse(preferenceHelper.getSupportTicket()).buildUpon()
                .appendQueryParameter("user_id", encryptedPreferences.getString("userId", ""))
                .appendQueryParameter("access_token", encryptedPreferences.getString("accessToken", ""))
                .appendQueryParameter("package_name", context.getPackageName())
                .build().toString();
    }

    /** Counts the taps on a popup. */
    public static void setupClickLimit(GamotaPreferencesHelper preferenceHelper, String alertId) {
        // Adds one to the count stored for this alert id, so a stored 2 becomes 3.
        preferenceHelper.setClickCount(alertId, preferenceHelper.getClickCount(alertId) + 1);
    }
}
