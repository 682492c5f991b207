package com.selrifen.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.lanrivex.ythien.AppHarness;
import com.lanrivex.ythien.MainActivity;
import com.selrifen.v5.backend.SdkBackendServer;
import com.selrifen.v5.ui.SDKActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shell.gamelib.GameContext;
import shell.jni.C2Java;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {
    private SdkBackendServer backend;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        AppHarness.engineLog().delete();
        backend = AppHarness.backend();
        backend.addUser("player01", "secret1", "player01@example.com");
        game = AppHarness.startGame().get();
    }

    @After
    public void tearDown() {
        SelriFen.getInstance().destroySDK();
        backend.stop();
    }

    /** The engine asks for login; the login screen opens. */
    static SDKActivity openLogin(Activity game) throws Exception {
        C2Java.popupLogin();
        AppHarness.waitFor("the login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        return AppHarness.openSdkScreen(game);
    }

    static void waitForAccount(String userName) throws Exception {
        AppHarness.waitFor("the account to reach the engine", () -> AppHarness.engineCalls().contains("setAccountString")
                && AppHarness.engineCalls().contains("userName%22%3A%22" + userName));
    }

    private void login(SDKActivity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.com_gamota_editLoginName)).setText(name);
        ((EditText) screen.findViewById(R.id.com_gamota_editPassword)).setText(password);
        screen.findViewById(R.id.com_gamota_btnLogin).performClick();
    }

    @Test
    public void passwordLoginReachesTheEngine() throws Exception {
        SDKActivity screen = openLogin(game);
        login(screen, "player01", "secret1");

        waitForAccount("player01");
        assertTrue(screen.isFinishing());
        assertTrue(GameContext.USER_LOGIN);
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowErrors() throws Exception {
        SDKActivity screen = openLogin(game);
        login(screen, "", "secret1");
        assertEquals(screen.getString(R.string.email_empty), ShadowToast.getTextOfLatestToast());
        login(screen, "player01", "");
        assertEquals(screen.getString(R.string.password_please_input), ShadowToast.getTextOfLatestToast());

        login(screen, "player01", "wrong");
        AppHarness.waitFor("the server's answer", () -> "Tên đăng nhập hoặc mật khẩu không đúng".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
        assertTrue(!AppHarness.engineCalls().contains("setAccountString"));
    }

    @Test
    public void quickLoginKeepsOneAccountPerDevice() throws Exception {
        SDKActivity screen = openLogin(game);
        screen.findViewById(R.id.com_gamota_btnPlay).performClick();
        waitForAccount("guest900000");

        SelriFen.getInstance().logout();
        screen = openLogin(game);
        screen.findViewById(R.id.com_gamota_btnPlay).performClick();
        AppHarness.waitFor("the same guest again", () -> AppHarness.engineCalls().split("guest900000").length == 3);
    }

    @Test
    public void facebookLoginReachesTheEngine() throws Exception {
        SDKActivity screen = openLogin(game);
        screen.findViewById(R.id.com_gamota_btn_fb).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, request.getAction());

        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token-1"));
        AppHarness.waitFor("the account to reach the engine",
                () -> AppHarness.engineCalls().contains("userName%22%3A%22fb_"));
    }

    @Test
    public void googleLoginReachesTheEngine() throws Exception {
        SDKActivity screen = openLogin(game);
        screen.findViewById(R.id.com_gamota_btn_gg).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Auth.ACTION_SIGN_IN, request.getAction());

        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("email", "linh@example.com"));
        waitForAccount("linh");
    }
}
