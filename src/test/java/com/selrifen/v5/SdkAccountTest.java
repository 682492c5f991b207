/*
 * Exercises the SDK's own screens: registering with field checks, a name the server already holds,
 * the floating button's user center with inbox, tabs and logout, and a payment that ends unpaid.
 * The login helpers, type, floatingButton and the game activity come from SdkScreenTest. Each
 * screen is opened with AppHarness.openSdkScreen from the activity that started it.
 */
package com.selrifen.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivex.ythien.AppHarness;
import com.selrifen.v5.ui.SDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shell.gamelib.GameContext;
import shell.jni.C2Java;

@RunWith(RobolectricTestRunner.class)
public class SdkAccountTest extends SdkScreenTest {

    @Test
    public void registerValidatesThenLogsIn() throws Exception {
        SDKActivity login = openLogin();
        login.findViewById(R.id.com_gamota_button_register).performClick();
        SDKActivity register = AppHarness.openSdkScreen(login);
        EditText name = register.findViewById(R.id.com_gamota_edit_username);
        EditText confirm = register.findViewById(R.id.com_gamota_editConfirmPassword);

        // Each wrong field is fixed before the next is tried: "abc" gets the username_characters
        // error, a password with a space gets an error, and differing passwords get
        // password_not_match on the confirm field.
        type(register, R.id.com_gamota_edit_username, "abc");
        register.findViewById(R.id.com_gamota_btn_register).performClick();
        assertEquals(register.getString(R.string.username_characters), String.valueOf(name.getError()));

        type(register, R.id.com_gamota_edit_username, "newhero");
        type(register, R.id.com_gamota_editPassword, "pass word");
        register.findViewById(R.id.com_gamota_btn_register).performClick();
        assertNotNull(((EditText) register.findViewById(R.id.com_gamota_editPassword)).getError());

        type(register, R.id.com_gamota_editPassword, "password1");
        type(register, R.id.com_gamota_editConfirmPassword, "password2");
        register.findViewById(R.id.com_gamota_btn_register).performClick();
        assertEquals(register.getString(R.string.password_not_match), String.valueOf(confirm.getError()));

        type(register, R.id.com_gamota_editConfirmPassword, "password1");
        register.findViewById(R.id.com_gamota_btn_register).performClick();
        // With every field valid the account newhero is made and the register screen finishes.
        waitForAccount("newhero");
        assertTrue(register.isFinishing());
    }

    @Test
    public void registeringATakenNameShowsTheServerMessage() throws Exception {
        SDKActivity login = openLogin();
        login.findViewById(R.id.com_gamota_button_register).performClick();
        SDKActivity register = AppHarness.openSdkScreen(login);
        type(register, R.id.com_gamota_edit_username, "player01");
        type(register, R.id.com_gamota_editPassword, "password1");
        type(register, R.id.com_gamota_editConfirmPassword, "password1");
        register.findViewById(R.id.com_gamota_btn_register).performClick();
        // The toast shows the text the server returned for the taken name, and the register screen
        // stays open.
        AppHarness.waitFor("the server's answer", () -> "Tên đăng nhập đã tồn tại".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    private SDKActivity tapFloatingButton() throws Exception {
        // The main looper's clock moves two seconds first; then down and up 50 ms apart at 10, 10
        // in the button's own coordinates make a tap that opens a screen from the game activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View button = floatingButton();
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return AppHarness.openSdkScreen(game);
    }

    @Test
    public void floatingButtonOpensUserCenterInboxAndLogout() throws Exception {
        loginAsPlayer();
        // After login the floating button's badge shows one unread message, and the user center's
        // inbox lists that one item with an unread count of 1.
        AppHarness.waitFor("the unread badge", () -> "1".equals(
                ((TextView) floatingButton().findViewById(R.id.com_gamota_unread_badge)).getText().toString()));
        SDKActivity center = tapFloatingButton();
        AppHarness.waitFor("the inbox list", () -> {
            ListView list = center.findViewById(R.id.com_gamota_inbox_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        TextView unread = center.findViewById(R.id.com_gamota_noti_inbox_unread);
        assertEquals("1", unread.getText().toString());

        ListView list = center.findViewById(R.id.com_gamota_inbox_list);
        // Opening the item shows its title; going back marks it read, which the unread view kept
        // from before must show as 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHarness.waitFor("the message", () -> center.findViewById(R.id.com_gamota_title_inbox) != null);
        assertEquals("Chào mừng player01", ((TextView) center.findViewById(R.id.com_gamota_title_inbox)).getText().toString());
        center.findViewById(R.id.com_gamota_inbox_btn_back).performClick();
        AppHarness.waitFor("the message to be read", () -> "0".equals(unread.getText().toString()));

        // Each tab is checked by what it adds: the profile tab a fragment tagged user_info, the
        // support tab the ticket layout.
        center.findViewById(R.id.btnTabUserInfo).performClick();
        AppHarness.waitFor("the profile tab", () -> center.getSupportFragmentManager().findFragmentByTag("user_info") != null);
        center.findViewById(R.id.btnTabSupport).performClick();
        AppHarness.waitFor("the support tab", () -> center.findViewById(R.id.com_gamota_layout_ticket) != null);

        center.findViewById(R.id.btnLogout).performClick();
        // Logout must reach the engine as accountChange, finish the center and clear USER_LOGIN;
        // the last five seconds of looper time let tasks posted with a delay run before the test
        // ends.
        AppHarness.waitFor("the engine to hear of the logout", () -> AppHarness.engineCalls().contains("accountChange"));
        assertTrue(center.isFinishing());
        assertFalse(GameContext.USER_LOGIN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void paymentShowsTheServersPackagesAndStaysUnpaid() throws Exception {
        loginAsPlayer();
        // gameChong starts the payment from the game; the first screen opened must list two
        // packages, and the next screen the game started only one.
        C2Java.gameChong("com.lanrivex.ythien.gold300", "300 KNB", 109000, "order-1", 1);
        AppHarness.waitFor("the payment screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        SDKActivity all = AppHarness.openSdkScreen(game);
        GridView allGrid = all.findViewById(R.id.packagesItem);
        AppHarness.waitFor("all packages", () -> allGrid.getAdapter() != null && allGrid.getAdapter().getCount() == 2);

        SDKActivity payment = AppHarness.openSdkScreen(game);
        GridView grid = payment.findViewById(R.id.packagesItem);
        AppHarness.waitFor("the packages", () -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());

        // Buying the first package opens a loading screen whose purchase ends with the
        // payment_failed toast, while the payment screen stays open.
        grid.performItemClick(null, 0, 0);
        SDKActivity loading = AppHarness.openSdkScreen(payment);
        AppHarness.waitFor("the purchase to end", () -> loading.isFinishing());
        assertEquals(payment.getString(R.string.com_gamota_payment_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
    }
}
