/*
 * Drives the SDK login screen over a running game and checks what each sign-in path leaves behind:
 * the account string sent to the engine, the GameContext login flags, toasts, and whether the
 * screen finishes. Password, guest, Facebook and Google logins each start from openLogin. The
 * Facebook and Google paths are finished by feeding a result intent back to the screen. Setup, the
 * backend user and the helpers come from SdkScreenTest.
 */
package com.selrifen.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.lanrivex.ythien.AppHarness;
import com.selrifen.v5.ui.SDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shell.gamelib.GameContext;
import shell.jni.C2Java;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest extends SdkScreenTest {

    @Test
    public void passwordLoginReachesTheEngine() throws Exception {
        SDKActivity screen = openLogin();
        login(screen, "player01", "secret1");

        // Success is seen through the engine's call log first; the screen closing and USER_LOGIN
        // are only checked once the account has arrived there.
        waitForAccount("player01");
        assertTrue(screen.isFinishing());
        assertTrue(GameContext.USER_LOGIN);
    }

    @Test
    public void backToLoginLogsTheAccountOut() throws Exception {
        loginAsPlayer();
        // The engine's request to go back to login must log the player out, report accountChange
        // to the engine and leave GAME_LOGIN set.
        C2Java.backToLogin();
        AppHarness.waitFor("the logout", () -> !GameContext.USER_LOGIN);
        assertTrue(AppHarness.engineCalls().contains("accountChange"));
        assertTrue(GameContext.GAME_LOGIN);
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowErrors() throws Exception {
        SDKActivity screen = openLogin();
        // Each empty field is rejected with its own toast right after the click, so these two
        // asserts need no waiting; the wrong password needs the server's answer.
        login(screen, "", "secret1");
        assertEquals(screen.getString(R.string.email_empty), ShadowToast.getTextOfLatestToast());
        login(screen, "player01", "");
        assertEquals(screen.getString(R.string.password_please_input), ShadowToast.getTextOfLatestToast());

        login(screen, "player01", "wrong");
        AppHarness.waitFor("the server's answer", () -> "Tên đăng nhập hoặc mật khẩu không đúng".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must neither close the screen nor send setAccountString to the engine.
        assertTrue(!screen.isFinishing());
        assertTrue(!AppHarness.engineCalls().contains("setAccountString"));
    }

    @Test
    public void quickLoginKeepsOneAccountPerDevice() throws Exception {
        SDKActivity screen = openLogin();
        // The play button logs in as the device's guest account.
        screen.findViewById(R.id.com_gamota_btnPlay).performClick();
        waitForAccount("guest900000");

        SelriFen.getInstance().logout();
        screen = openLogin();
        screen.findViewById(R.id.com_gamota_btnPlay).performClick();
        // Splitting on the guest name gives 3 parts when the name occurs twice, for example "a
        // guest900000 b guest900000 c", so the second quick login must reuse the same guest.
        AppHarness.waitFor("the same guest again", () -> AppHarness.engineCalls().split("guest900000").length == 3);
    }

    @Test
    public void facebookLoginReachesTheEngine() throws Exception {
        SDKActivity screen = openLogin();
        screen.findViewById(R.id.com_gamota_btn_fb).performClick();
        // The Facebook button must start a result-bound activity with the LoginManager login
        // action; the test answers it with an access token.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, request.getAction());

        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token-1"));
        // Only the fb_ prefix of the account name is checked; the rest of the name is left open.
        AppHarness.waitFor("the account to reach the engine",
                () -> AppHarness.engineCalls().contains("userName%22%3A%22fb_"));
    }

    @Test
    public void googleLoginReachesTheEngine() throws Exception {
        SDKActivity screen = openLogin();
        screen.findViewById(R.id.com_gamota_btn_gg).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Auth.ACTION_SIGN_IN, request.getAction());

        // The account name is expected to be the part of the email before the @.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("email", "linh@example.com"));
        waitForAccount("linh");
    }
}
