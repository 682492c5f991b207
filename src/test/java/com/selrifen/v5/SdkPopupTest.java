/*
 * Checks the popups and floating views the SDK shows after login, all driven by the config written
 * in configure. That config holds an image banner, a two-slide carousel, a web page popup, a
 * floating button message and an 18+ notice. Each popup is an SDKActivity started from the game,
 * and the tests open them in config order: image, slides, then web page. The not-show-today check
 * box and logout are checked to close or hold back what was shown. The SDK browser used for forgot
 * password, its link handling and its JavaScript bridge are tested from the login screen.
 */
package com.selrifen.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanrivex.ythien.AppHarness;
import com.selrifen.v5.backend.SdkBackendServer;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.ui.SDKActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkPopupTest extends SdkScreenTest {
    /**
     * Base of every URL in the config, so images, links and pages all point at the local backend
     * port.
     */
    private static final String SITE = "http://127.0.0.1:" + AppHarness.BACKEND_PORT + "/";
    @Override
    protected void configure(SdkBackendServer backend) throws Exception {
        // Two slides, each linking to a news page; the popup test expects the pager to hold
        // exactly these two.
        JSONObject slide = new JSONObject().put("list", new JSONArray()
                .put(new JSONObject().put("url", SITE + "s1.png").put("openLink", SITE + "news/1").put("openType", "link"))
                .put(new JSONObject().put("url", SITE + "s2.png").put("openLink", SITE + "news/2").put("openType", "link")));
        // Turns on the 18+ notice and the floating button message; the bubble test waits for both
        // texts to appear.
        backend.config.put("float_18plus", true).put("float_18plus_message", "Trò chơi dành cho người từ 18 tuổi trở lên");
        backend.config.put("float_18plus_duration", 1).put("float_button_noti", true)
                .put("float_button_msg", "Quà tặng mới").put("float_button_msg_interval", 1);
        // Three popups: a1 is an image opening the inbox, a2 is the slides, and a3 is a web page
        // with a cancel button; only a1 and a3 offer not-show-today. The nested image, slide,
        // webview and button objects are sent as JSON strings, not objects.
        backend.config.put("popups", new JSONArray()
                .put(new JSONObject().put("alertID", "a1").put("type", "image").put("isNotShowToday", true)
                        .put("image", new JSONObject().put("url", SITE + "banner.png").put("openType", "inbox").toString()))
                .put(new JSONObject().put("alertID", "a2").put("type", "slide").put("slide", slide.toString()))
                .put(new JSONObject().put("alertID", "a3").put("type", "webview").put("isNotShowToday", true)
                        .put("webview", new JSONObject().put("title", "Sự kiện").put("url", SITE + "event").toString())
                        .put("button", new JSONObject().put("cancel", 1).toString())));
    }

    @Test
    public void popupsOpenAfterLoginAndAct() throws Exception {
        loginAsPlayer();
        // Login also puts the view with float_view_id over the game.
        assertTrue(windows().stream().anyMatch(view -> view.findViewById(R.id.float_view_id) != null));

        SDKActivity image = AppHarness.openSdkScreen(game);
        // Clicking the banner, whose openType is inbox, must start an activity with
        // viewPagerCurentItem 1. Peek leaves that intent queued, and getNextStartedActivity below
        // takes it off, so the final assertNull only sees what the web popup starts.
        image.findViewById(R.id.banner).performClick();
        AppHarness.waitFor("the inbox the banner names", () -> {
            Intent next = shadowOf(game).peekNextStartedActivity();
            return next != null && next.getIntExtra("viewPagerCurentItem", -1) == 1;
        });
        shadowOf(game).getNextStartedActivity();
        assertTrue(image.isFinishing());

        SDKActivity slides = AppHarness.openSdkScreen(game);
        ViewPager pager = slides.findViewById(R.id.com_gamota_pager);
        // 2 matches the two slides in configure.
        assertEquals(2, pager.getAdapter().getCount());
        slides.findViewById(R.id.com_gamota_btnClose).performClick();
        assertTrue(slides.isFinishing());

        SDKActivity web = AppHarness.openSdkScreen(game);
        WebView page = web.findViewById(R.id.webView);
        assertEquals(SITE + "event", shadowOf(page).getLastLoadedUrl());
        ((CheckBox) web.findViewById(R.id.com_gamota_checkbox_show_today)).setChecked(true);
        // Ticking the not-show-today box alone must finish the web popup, with no activity started
        // in its place.
        assertTrue(web.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * Finds the overlay window whose 18+ text view shows exactly the given text, or null. The
     * button message and the 18+ notice both use that view id, which is why the text tells them
     * apart.
     */
    private View bubble(String text) {
        return windows().stream().filter(v -> {
            TextView message = v.findViewById(R.id.com_gamota_txt_content_float_18_plus);
            return message != null && text.equals(message.getText().toString());
        }).findFirst().orElse(null);
    }

    @Test
    public void floatingBubblesFollowTheButtonAndEndWithIt() throws Exception {
        loginAsPlayer();
        View inner = floatingButton();
        // The touch events go to the inner child, while the window layout params used for the y
        // check belong to its parent.
        View button = (View) inner.getParent();
        // The drag goes from (10, 10) to 10 px short of the right edge at y 300, with one
        // timestamp for all three events.
        int right = game.getResources().getDisplayMetrics().widthPixels - 10;
        long now = SystemClock.uptimeMillis();
        inner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        inner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, right, 300, 0));
        inner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, right, 300, 0));
        // The message must not exist right after the drop, but must appear later on the button's
        // row, with the same window y.
        assertNull(bubble("Quà tặng mới"));
        AppHarness.waitFor("the message beside the button", () -> bubble("Quà tặng mới") != null);
        assertEquals(((WindowManager.LayoutParams) button.getLayoutParams()).y,
                ((WindowManager.LayoutParams) bubble("Quà tặng mới").getLayoutParams()).y);
        AppHarness.waitFor("the 18+ message", () -> bubble("Trò chơi dành cho người từ 18 tuổi trở lên") != null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // After logout, the 18+ bubble, the floating button and the float view must all be gone
        // from the window manager.
        SelriFen.getInstance().logout();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().stream().noneMatch(v -> v.findViewById(R.id.com_gamota_txt_content_float_18_plus) != null
                || v.findViewById(R.id.com_gamota_floating) != null || v.findViewById(R.id.float_view_id) != null));
    }

    @Test
    public void notTodayKeepsAPopupClosedUntilTomorrow() throws Exception {
        loginAsPlayer();
        // Opens the image and the slides, then ticks not-show-today on the third, the web page
        // popup.
        AppHarness.openSdkScreen(game);
        AppHarness.openSdkScreen(game);
        SDKActivity web = AppHarness.openSdkScreen(game);
        ((CheckBox) web.findViewById(R.id.com_gamota_checkbox_show_today)).setChecked(true);

        // After the login view is shown again, only two screens are opened and nothing further may
        // be queued, so the ticked web popup stays closed.
        SelriFen.getInstance().showLoginView();
        AppHarness.openSdkScreen(game);
        AppHarness.openSdkScreen(game);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void browserOpensForgotPasswordAndCloses() throws Exception {
        SDKActivity login = openLogin();
        // Forgot password opens the SDK browser on SITE plus forgot_password.
        login.findViewById(R.id.com_gamota_forgot_password).performClick();
        SDKActivity browser = AppHarness.openSdkScreen(login);
        WebView page = browser.findViewById(R.id.webView);
        assertEquals(SITE + "forgot_password", shadowOf(page).getLastLoadedUrl());
        WebViewClient links = shadowOf(page).getWebViewClient();
        // A link on the local site loads in the same WebView, while an outside address leaves the
        // app as a started activity with the URL as its data.
        links.shouldOverrideUrlLoading(page, SITE + "terms");
        links.shouldOverrideUrlLoading(page, "https://help.example.org/");
        assertEquals(SITE + "terms", shadowOf(page).getLastLoadedUrl());
        assertEquals("https://help.example.org/", shadowOf(browser).getNextStartedActivity().getDataString());
        // A link with the fb<app id>:// scheme and a phone parameter also goes through the client;
        // the test only needs it not to throw.
        links.shouldOverrideUrlLoading(page, "fb" + Util.getFacebookAppId(browser) + "://phone?gmoSDKPhone=0901234567");
        browser.findViewById(R.id.com_gamota_button_close).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void webPagesOpenSdkModulesOnlyForALoggedInPlayer() throws Exception {
        SDKActivity login = openLogin();
        login.findViewById(R.id.com_gamota_forgot_password).performClick();
        SDKActivity browser = AppHarness.openSdkScreen(login);
        // Gets the page's JavaScript interface named webkit and calls gmoOpenModule by reflection,
        // as page script would.
        Object bridge = shadowOf((WebView) browser.findViewById(R.id.webView)).getJavascriptInterface("webkit");
        java.lang.reflect.Method openModule = bridge.getClass().getMethod("gmoOpenModule", String.class);

        openModule.invoke(bridge, "gmo://module?type=inbox");
        // Before login the module link starts nothing.
        assertNull(shadowOf(browser).getNextStartedActivity());

        loginAsPlayer();
        openModule.invoke(bridge, "gmo://module?type=inbox");
        // The login screen is started from the game, not from the browser, so the browser's queue
        // holds only the inbox, at page 1.
        assertEquals(1, shadowOf(browser).getNextStartedActivity().getIntExtra("viewPagerCurentItem", -1));
    }
}
