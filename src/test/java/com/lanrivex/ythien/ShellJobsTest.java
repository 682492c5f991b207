/*
 * Runs the started game through the jobs its shell does for the engine: lifecycle pauses, the back
 * key's exit dialog, touches, the edit box, movies, vibration, frame limits, downloads, network
 * state, SDK reporting and opening a page. Each test begins from AppHarness.startGame, so the
 * engine is already playing. Results are checked mostly by polling the engine log that
 * AppHarness.engineCalls reads. Steps that end the process first install AppHarness.refuseExit,
 * which tearDown removes.
 */
package com.lanrivex.ythien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selrifen.v5.SelriFen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import shell.game3d.lib.Game3dRenderer;
import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.C2Java;

@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    /**
     * The log is deleted before the start so engineCalls holds only this test's calls; otherwise a
     * call logged by an earlier test could satisfy a waitForCall.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.engineLog().delete();
        controller = AppHarness.startGame();
        game = controller.get();
    }

    /**
     * All tests share one JVM, so the exit-refusing security manager is dropped here and
     * destroySDK runs before the next test launches the game again.
     */
    @After
    @SuppressWarnings("removal")
    public void tearDown() {
        System.setSecurityManager(null);
        SelriFen.getInstance().destroySDK();
    }

    /**
     * Matches by substring, so a call counts when any logged text contains it; "GetServerXml 2"
     * would also match a line holding "GetServerXml 20".
     */
    private static void waitForCall(String call) throws Exception {
        AppHarness.waitFor(call, () -> AppHarness.engineCalls().contains(call));
    }

    @Test
    public void pauseAndResumeReachTheEngineAndFocusGoesImmersive() throws Exception {
        controller.pause();
        waitForCall("onGamePause");
        // The flag is read right after pause returns, without waiting, so it must already be false
        // once onGamePause is logged; only the return to rendering is awaited.
        assertTrue(!GameContext.CAN_RENDER_FRAME);
        controller.resume();
        waitForCall("onGameResume");
        AppHarness.waitFor("rendering again", () -> GameContext.CAN_RENDER_FRAME);

        game.onWindowFocusChanged(true);
        int flags = GameManager.getInstance().mGLSurfaceView.getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Test
    public void backKeyAsksAndConfirmEndsTheGame() throws Exception {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(shell.support.AppUtil.getTextString("dialog_exit_game"), shadowOf(dialog).getMessage().toString());

        // EXIT_GAME's cancel button has no listener, so it only dismisses the dialog and the
        // activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!game.isFinishing());

        // A second press builds a fresh dialog. Exit is refused before confirming because confirm
        // calls finish on GameContext.CONTEXT, and MainActivity.finish calls System.exit.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHarness.refuseExit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused exit may surface as a SecurityException thrown out of the looper during the
        // wait; its message is "exit " plus the status, so a normal exit gives "exit 0". Either
        // way the activity must be finishing afterwards.
        try {
            AppHarness.waitFor("the game to end", () -> game.isFinishing());
        } catch (SecurityException exitRefused) {
            assertEquals("exit 0", exitRefused.getMessage());
        }
        assertTrue(game.isFinishing());
    }

    @Test
    public void touchesGoToTheEngine() throws Exception {
        View surface = GameManager.getInstance().mGLSurfaceView;
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the down,
        // move and up here must give begin, move and end calls whose last two numbers are the
        // event's x and y.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 220, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 220, 0));
        waitForCall("touchBegin 0 100 200");
        waitForCall("touchMove 0 120 220");
        waitForCall("touchEnd 0 120 220");
    }

    @Test
    public void editBoxResultGoesToTheEngine() throws Exception {
        C2Java.showMyEditTextDialog();
        AppHarness.waitFor("the edit box", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitForCall("setEditTextShow 1");
        EditText input = findEditText((ViewGroup) dialog.getWindow().getDecorView());
        // The child at index 1 of the input's parent row is clicked as the confirm control, so
        // this step depends on that row's order; the non-ASCII text must reach the engine
        // unchanged through the UTF-8 log.
        input.setText("Long Hoàng");
        ((LinearLayout) input.getParent()).getChildAt(1).performClick();
        waitForCall("setEditTextResult Long Hoàng");
        waitForCall("setEditTextShow 0");
    }

    /**
     * Depth-first search in child order that returns the first EditText, or null when the tree
     * holds none; a nested group holding one is searched twice, once to test and once to return.
     */
    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof ViewGroup && findEditText((ViewGroup) child) != null) return findEditText((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void engineRequestsReachTheDevice() throws Exception {
        C2Java.PlayMovie(new File(GameContext.PATH_SDCARD_RES, "intro.mp4").getPath());
        AppHarness.waitFor("the movie", () -> GameContext.VIDEO_VIEW != null);
        controller.pause();
        waitForCall("StopMovie");
        assertNull(GameContext.VIDEO_VIEW);

        C2Java.gameVibration();
        AppHarness.waitFor("the vibration", () -> shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        C2Java.limitframe(30, 0.5f);
        // The interval is in nanoseconds: 1000000000 / 30 in long division is 33333333, while 0.5
        // becomes the window's screen brightness.
        assertEquals(1000000000L / 30, Game3dRenderer.sAnimationInterval);
        AppHarness.waitFor("the brightness", () -> game.getWindow().getAttributes().screenBrightness == 0.5f);

        // Complete only once the download has run, never with the previous download's answer.
        C2Java.DownLoadHeroInfo();
        // Just after a download starts, its complete flag may be true only if the engine has
        // already received that download's data, so a flag left true from an earlier download
        // fails here.
        assertTrue(!C2Java.IsDownLoadHeroInfoComplete() || AppHarness.engineCalls().contains("GetRoleMsg"));
        C2Java.DownLoadSeverList();
        assertTrue(!C2Java.IsDownLoadSeverListComplete() || AppHarness.engineCalls().contains("GetServerXml 2"));
        AppHarness.waitFor("the downloads", () -> C2Java.IsDownLoadHeroInfoComplete() && C2Java.IsDownLoadSeverListComplete());
        waitForCall("GetRoleMsg");
        waitForCall("GetServerXml 2");

        assertTrue(C2Java.getConnectedState() > 0);
        shadowOf((android.net.ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, C2Java.getConnectedState());

        C2Java.PthreadDownMessage("http://127.0.0.1/notice");
        waitForCall("JCPthreadDownMessage http://127.0.0.1/notice");

        C2Java.enterGameSucess("r1", "Hero", "s1", "Server 1", 12, 1);
        // The role and the later level change are looked for in the log written under the
        // analytics tag, by event name and by the role name or the new level 13.
        AppHarness.waitFor("the role to reach the SDK", () -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(item -> item.msg.startsWith("set_role") && item.msg.contains("Hero")));
        C2Java.submitUserInfo(3, "r1", "Hero", "s1", "Server 1", 13, 1, "", "0");
        AppHarness.waitFor("the level to reach the SDK", () -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(item -> item.msg.startsWith("level_up") && item.msg.contains("13")));

        AppHarness.refuseExit();
        C2Java.goToUrl("http://127.0.0.1/home");
        try {
            AppHarness.waitFor("the page", () -> shadowOf(game).peekNextStartedActivity() != null);
        } catch (SecurityException exitRefused) {
            // goToUrl finishes the game, which ends the process.
        }
        // The started intent is read after the wait whether or not the exit was refused, and it
        // must carry the page URL as its data.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("http://127.0.0.1/home", page.getDataString());
    }
}
