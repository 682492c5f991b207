/*
 * Base class for the SDK screen tests. Before each test it clears the engine log, adds player01 to
 * the backend and starts the game; after each test it destroys the SDK and stops the backend.
 * Subclasses change the backend only through configure, which runs after the user is added and
 * before the game starts. The helpers open the login screen through the engine call
 * C2Java.popupLogin, fill it in and submit it, find the SDK's overlay windows, and read the engine
 * call log to tell when an account has arrived.
 */
package com.selrifen.v5;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrivex.ythien.AppHarness;
import com.lanrivex.ythien.MainActivity;
import com.selrifen.v5.backend.SdkBackendServer;
import com.selrifen.v5.ui.SDKActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import shell.jni.C2Java;

/** A running game with the backend stand-in, which knows the player "player01". */
public abstract class SdkScreenTest {
    protected SdkBackendServer backend;
    protected MainActivity game;

    @Before
    public void setUp() throws Exception {
        // The engine log is cleared first, so engineCalls only shows calls made during this test.
        AppHarness.engineLog().delete();
        backend = AppHarness.backend();
        backend.addUser("player01", "secret1", "player01@example.com");
        configure(backend);
        game = AppHarness.startGame().get();
    }

    /** Lets a test set up the backend before the game starts. */
    protected void configure(SdkBackendServer backend) throws Exception {
    }

    @After
    public void tearDown() {
        // SDK state is held by the SelriFen instance, so it is destroyed after every test before
        // the backend stops.
        SelriFen.getInstance().destroySDK();
        backend.stop();
    }

    /** The engine asks for login; the login screen opens. */
    protected SDKActivity openLogin() throws Exception {
        C2Java.popupLogin();
        // Peek leaves the started intent in the queue for openSdkScreen to use.
        AppHarness.waitFor("the login screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        return AppHarness.openSdkScreen(game);
    }

    /** The windows the SDK put over the game. */
    protected List<View> windows() {
        // Robolectric's window manager shadow keeps the views added to it, which is where the
        // SDK's overlays are found.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    /** The floating SDK button, which the login put over the game. */
    protected View floatingButton() {
        // Returns the first child of the window holding com_gamota_floating; get() throws if no
        // such window exists.
        return windows().stream().filter(v -> v.findViewById(R.id.com_gamota_floating) != null).findFirst()
                .map(v -> ((ViewGroup) v).getChildAt(0)).get();
    }

    protected static void waitForAccount(String userName) throws Exception {
        // Both must be present: the setAccountString call, and the user name in its
        // percent-encoded form after the userName key, for example userName%22%3A%22player01.
        AppHarness.waitFor("the account to reach the engine", () -> AppHarness.engineCalls().contains("setAccountString")
                && AppHarness.engineCalls().contains("userName%22%3A%22" + userName));
    }

    protected static void type(SDKActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * This only fills in the fields and clicks; the caller must wait for the result, as
     * loginAsPlayer does.
     */
    protected void login(SDKActivity screen, String name, String password) {
        type(screen, R.id.com_gamota_editLoginName, name);
        type(screen, R.id.com_gamota_editPassword, password);
        screen.findViewById(R.id.com_gamota_btnLogin).performClick();
    }

    protected void loginAsPlayer() throws Exception {
        login(openLogin(), "player01", "secret1");
        waitForAccount("player01");
    }
}
