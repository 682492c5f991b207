/*
 * Connects the game shell to the SelriFen. initSDK marks the SDK ready and sets its display
 * options, and login registers a callback and opens the SDK login view. Role, level, payment and
 * destroy calls are passed on to the SDK. When login succeeds, the callback builds a JSON account
 * record, URL-encodes it on the main handler and gives it to native code on the GL thread. A
 * logout resets the flags and tells native code the account changed. GameContext.GAME_LOGIN and
 * USER_LOGIN are shared state, set by both login and the callback.
 */
package com.lanrivex.ythien;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.selrifen.v5.SelriFen;
import com.selrifen.v5.GMOSDKCallback;
import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.Java2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.thirdpart.ThirdPartSdk;

public class AppvnSDK implements ThirdPartSdk {

    @Override
    public String getChannelId(Activity activity) {
        // Fixed channel id, also written as the "pf" field of the login JSON. That call passes a
        // null activity, which does no harm because the argument is unused.
        return "appota";
    }

    @Override
    public void initSDK(final Activity activity) {
        // The SDK is marked initialised at once, with speech translation off; nothing here waits
        // for a result from the GMO SDK.
        GameContext.SPEECH_TRANSLATE = false;
        GameContext.SDK_INIT_SUCCESS = true;

        SelriFen.getInstance().setHideWelcomeView(false);
        SelriFen.getInstance().setKeepLoginSession(true);
        SelriFen.getInstance().setSDKButtonVisibility(true);
        // With the automatic login dialog off, login has to open the view itself by calling
        // showLoginView.
        SelriFen.getInstance().setAutoShowLoginDialog(false);
    }

    @Override
    public void login(Activity activity) {
        // Marks a login as in progress; the success callback swaps these flags and logout restores
        // them.
        GameContext.GAME_LOGIN = true;
        GameContext.USER_LOGIN = false;
        // configure runs on every login rather than in initSDK, so a new callback is registered
        // each time before the view opens.
        SelriFen.getInstance().configure(GameContext.CONTEXT, new MyGMOSDKCallback());
        SelriFen.getInstance().showLoginView();
    }

    @Override
    public void logout(final Activity activity) {
        SelriFen.getInstance().logout();
    }

    @Override
    public void fbShareLink(String shareName, String shareCaption, String shareDesc, String shareLinkUrl, String sharePicUrl) {
    }

    @Override
    public void enterGameSucess(Activity activity, String user_id, String user_name, String server_id, String server_name, int role_level, int VIP_levels) {
        // Only role and server names and ids reach the SDK; role level and VIP level are dropped.
        // The order is name, id, server name, server id, which is the reverse of this method's
        // parameter order.
        SelriFen.getInstance().setRoleWithRoleName(user_name,user_id,server_name,server_id);
    }

    @Override
    public void submitUserInfo(Activity activity,int eventType, String user_id, String user_name, String server_id, String server_name, int role_level, int VIP_levels, String balance, String roleCTime) {
        // Only event type 3 reports the role level to the SDK; every other event type is ignored.
        if(3 == eventType) {
            SelriFen.getInstance().trackLevel(role_level);
        }
    }

    @Override
    public void pay(Activity activity, String payProductId, String payProductName, int payPrice, String extra, int serverId) {
        // The two calls run in sequence and only the first receives the product id; name, price,
        // extra and server id are never used.
        SelriFen.getInstance().showPaymentViewWithPackageID(payProductId);
        SelriFen.getInstance().showPaymentView();
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false makes MainActivity skip super.onActivityResult, and onActivityResult
        // here is empty, so activity results are not handled.
        return false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // MainActivity.finish also calls destroySDK before it ends the process.
        SelriFen.getInstance().destroySDK();
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(final Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Every key routed here opens the exit-game dialog and consumes the event; MainActivity
        // routes only the back key here.
        DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.EXIT_GAME, DialogTipsManager.DialogEnum.EXIT_GAME.getMessage());
        return true;
    }

    /**
     * Receives events from the GMO SDK; only login success and logout do anything, and the other
     * handlers are empty.
     */
    private class MyGMOSDKCallback implements GMOSDKCallback {
        public void onOpenGroup() {
        }
        public void onOpenFanpage() {
        }

        // nếu game gọi phương thức login thành công sẽ trả về kết quả đăng nhập trong hàm sau
        public void onUserLoginSuccess(GMOUserLoginResult result) {
            // Results are acted on only while the game is PLAYING; otherwise the login is dropped
            // and the flags stay as login set them.
            if (GameManager.onGoing(GameManager.GameStatus.PLAYING))
            {
                // Swaps the flags set in login, marking the user as logged in.
                GameContext.GAME_LOGIN = false;
                GameContext.USER_LOGIN = true;
                String mac = AppUtil.getMacAddress(GameContext.CONTEXT);
                String pfSub = GameContext.PF_SUB_KEY;
                String userId = result.getUserId();
                String userName = result.getUserName();
                String access_token = result.getAccessToken();
                JSONObject loginInfo = new JSONObject();
                try {
                    loginInfo.put("pf", getChannelId(null));
                    // os is fixed at 2 and deviceToken is empty, while pfSub and mac come from the
                    // shell context.
                    loginInfo.put("os", 2);
                    loginInfo.put("userID", userId);
                    loginInfo.put("access_token", access_token);
                    loginInfo.put("userName", userName);
                    loginInfo.put("pfSub", pfSub);
                    loginInfo.put("mac", mac);
                    loginInfo.put("deviceToken", "");
                    // The JSON is turned into a string here so that the posted runnable captures a
                    // fixed final value.
                    final String loginInfos = loginInfo.toString();
                    GameContext.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Encoding runs on the main handler, and only the encoded string
                                // goes on to the GL thread. For example, {"pf":"appota" becomes
                                // %7B%22pf%22%3A%22appota%22, and a space becomes +.
                                final String accountStr = URLEncoder.encode(loginInfos, "UTF-8");
                                GameManager.getInstance().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Java2C.setAccountString(accountStr);
                                    }
                                });
                            } catch (UnsupportedEncodingException e1) {
                            }
                        }
                    });
                } catch (JSONException e) {
                }
            }
        }

        public void onUserLogout(String result) {
            // Resets the flags to their pre-login state and notifies native code on the GL thread;
            // no account data is passed.
            GameContext.GAME_LOGIN = true;
            GameContext.USER_LOGIN = false;
            GameManager.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Java2C.accountChange();
                }
            });
        }

        public void onCloseLoginView() {

        }

        // nếu game gọi phương thức share Facebook thành công thì trả về kq trong hàm sau
        public void onShareFacebookSuccess(GMOUserLoginResult result) {

        }

        // nếu game gọi phương thức share Facebook không thành công thì trả về kq trong hàm sau
        public void onShareFacebookFail(GMOUserLoginResult result) {

        }

        public void onGetPhonenumber(String result) {

        }

        public void onUpdatePhonenumber(String result) {

        }

        // nếu game gọi phương thức payment thành công thì trả về kq trong hàm sau
        public void onPaymentSuccess(GMOPaymentResult result, String paymentState) {
        }

        // kiểm tra trạng thái thanh toán
        public String getPaymentState(String payInfo) {
            // Returns an empty state for every payInfo.
            return "";
        }

        // trong mục bình luận nếu game gọi phương thức thành công thì trả về KQ trong hàm sau
        @Override
        public void onRatingSuccess() {

        }

        @Override
        public void onClosePaymentView() {

        }
    }
}
