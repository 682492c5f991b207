/* Opens the SDK's screens; each is a fragment shown in SDKActivity. */
package com.selrifen.v5.commons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selrifen.v5.ui.SDKActivity;

public class OpenScreenUtil {

    private static Intent screen(Context context, String name) {
        Intent intent = new Intent(context, SDKActivity.class).putExtra(SDKActivity.EXTRA_SCREEN, name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void loginView(Context context) {
        context.startActivity(screen(context, SDKActivity.SCREEN_LOGIN));
    }

    public static void registerView(Context context) {
        context.startActivity(screen(context, SDKActivity.SCREEN_REGISTER));
    }

    public static void loadingView(Context context) {
        context.startActivity(screen(context, SDKActivity.SCREEN_LOADING));
    }

    public static void paymentView(Context context, String packageId) {
        context.startActivity(screen(context, SDKActivity.SCREEN_PAYMENT).putExtra("packageID", packageId));
    }

    public static void browserView(Context context, String url, String title, boolean canClose) {
        context.startActivity(screen(context, SDKActivity.SCREEN_BROWSER)
                .putExtra("url", url).putExtra("title", title).putExtra("canClose", canClose));
    }

    /** module and tab are the user center tab and the page inside the information tab. */
    public static void showUserView(Context context, int module, int tab) {
        context.startActivity(screen(context, SDKActivity.SCREEN_USER)
                .putExtra("viewPagerCurentItem", module).putExtra("tabLayoutCurrentItem", tab));
    }

    /** A quick-login account first has to get a real user name and password on the profile page. */
    public static void showForceUpdateUserInfo(Context context, boolean canClose) {
        GamotaPreferencesHelper preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        String url = Uri.parse(preferenceHelper.getProfileUrl()).buildUpon()
                .appendQueryParameter("access_token", Util.encryptedPreferences(context).getString("accessToken", ""))
                .appendQueryParameter("update_info", "1").build().toString();
        browserView(context, url, "Cập nhật thông tin", canClose);
    }

    /** type is image, slide or webview; data is the popup's JSON. */
    public static void popupView(Context context, String type, String data) {
        context.startActivity(screen(context, SDKActivity.SCREEN_POPUP + type).putExtra("jsonStringData", data));
    }

    /** Opens the user center tab named by the module address's "type" parameter. */
    public static void openModuleView(Context context, String url, GamotaPreferencesHelper preferenceHelper) {
        String type = Uri.parse(url).getQueryParameter("type");
        showUserView(context, DefineUtil.positionModule(type, preferenceHelper), DefineUtil.positionTabInfomation(type));
    }
}
