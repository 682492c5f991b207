/*
 * Start launcher (not a test): runs the app's MainActivity under Robolectric with the stand-ins
 * from stubs/ (SDK backend on loopback, native engine stand-in) and prints what each screen
 * shows: the loading screen, the game once the engine runs, and the SDK login screen the engine
 * asks for. Run it with: mvn -q test -Dtest=StartMainActivity
 */
package com.lanrivex.ythien;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrifen.v5.SelriFen;
import com.selrifen.v5.backend.SdkBackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shell.gamelib.GameContext;
import shell.jni.C2Java;

@RunWith(RobolectricTestRunner.class)
public class StartMainActivity {

    @Test
    public void start() throws Exception {
        SdkBackendServer backend = AppHarness.backend();
        AppHarness.engineLog().delete();
        try {
            MainActivity game = AppHarness.launch().get();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            print("MainActivity, loading", game);
            AppHarness.waitFor("the game to start", () -> GameContext.CAN_INIT_GAME);
            AppHarness.drawFrame();
            AppHarness.waitFor("the welcome layout to go", () -> GameContext.CONTEXT.findViewById(
                    shell.support.ResourceUtil.getId(game, "shell_tip")) == null);
            print("MainActivity, game running", game);

            C2Java.popupLogin();
            AppHarness.waitFor("the login screen", () -> org.robolectric.Shadows.shadowOf(game).peekNextStartedActivity() != null);
            print("SDK login screen", AppHarness.openSdkScreen(game));

            System.out.println("== Engine calls\n" + AppHarness.engineCalls());
        } finally {
            SelriFen.getInstance().destroySDK();
            backend.stop();
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
