/*
 * Hosts one SDK screen, named by the "screen" extra: login, register, user center, payment,
 * browser, a popup, or the loading screen shown while a purchase runs.
 */
package com.selrifen.v5.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selrifen.v5.R;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.ui.fragment.BrowserFragment;
import com.selrifen.v5.ui.fragment.LoginFragment;
import com.selrifen.v5.ui.fragment.PopupImageFragment;
import com.selrifen.v5.ui.fragment.PopupSlideFragment;
import com.selrifen.v5.ui.fragment.PopupWebviewFragment;
import com.selrifen.v5.ui.fragment.RegisterFragment;
import com.selrifen.v5.ui.fragment.UserFragment;
import com.selrifen.v5.ui.fragment.UserGooglePaymentFragment;

/**
 * Each screen value maps to at most one fragment, added under the screen name as its tag; the
 * loading screen has no fragment and waits on the event bus.
 */
public class SDKActivity extends FragmentActivity {
    public static final String EXTRA_SCREEN = "screen";
    public static final String SCREEN_LOGIN = "login";
    public static final String SCREEN_REGISTER = "register";
    public static final String SCREEN_USER = "user";
    public static final String SCREEN_PAYMENT = "payment";
    public static final String SCREEN_BROWSER = "browser";
    public static final String SCREEN_LOADING = "loading";
    /**
     * A prefix, not a full screen: createFragment matches "popup_image", "popup_slide" and
     * "popup_webview".
     */
    public static final String SCREEN_POPUP = "popup_";

    private String mScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs this id so the fragment transaction below can place the fragment in
        // it.
        container.setId(R.id.com_gamota_container);
        setContentView(container);
        Intent intent = getIntent();
        // String.valueOf turns a missing extra into the text "null", so the switch in
        // createFragment gets a non-null string and falls to default.
        mScreen = String.valueOf(intent.getStringExtra(EXTRA_SCREEN));
        if (SCREEN_LOADING.equals(mScreen)) {
            ProgressBar progressBar = new ProgressBar(this);
            container.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            // Only the loading screen registers, so that a CloseLoadingFragment post can finish
            // it.
            EventBus.getDefault().register(this);
            return;
        }
        Fragment fragment = createFragment(intent);
        // An unknown or missing screen has no fragment, and the activity closes instead of showing
        // an empty frame.
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.com_gamota_container, fragment, mScreen).commit();
    }

    private Fragment createFragment(Intent intent) {
        // Read for every screen but only the popup cases use it.
        String data = intent.getStringExtra("jsonStringData");
        switch (mScreen) {
            case SCREEN_LOGIN:
                return LoginFragment.newInstance();
            case SCREEN_REGISTER:
                return RegisterFragment.newInstance();
            case SCREEN_USER:
                // Page and tab indexes default to 0 when the caller leaves them out.
                return UserFragment.NewInstance(intent.getIntExtra("viewPagerCurentItem", 0), null,
                        intent.getIntExtra("tabLayoutCurrentItem", 0));
            case SCREEN_PAYMENT:
                return UserGooglePaymentFragment.NewInstance(intent.getStringExtra("packageID"));
            case SCREEN_BROWSER:
                // canClose defaults to true, so the browser shows its close button unless the
                // caller asks otherwise.
                return BrowserFragment.NewInstance(intent.getStringExtra("url"), intent.getStringExtra("title"),
                        intent.getBooleanExtra("canClose", true));
            case SCREEN_POPUP + "image":
                return PopupImageFragment.NewInstance(data, "image");
            case SCREEN_POPUP + "slide":
                return PopupSlideFragment.newInstance(data, "slide");
            case SCREEN_POPUP + "webview":
                return PopupWebviewFragment.NewInstance(data, "webview");
            default:
                return null;
        }
    }

    /**
     * The boolean payload is ignored; any post with this tag finishes the activity.
     */
    @Subscriber(tag = "CloseLoadingFragment")
    private void onCloseLoading(boolean close) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs for every screen, not only the loading one, before the activity is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
