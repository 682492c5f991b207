/*
 * Hosts a WebView for the SDK's web screens. onCreate sets up state shared with subclasses: the
 * tag, the context, analytics and both preference stores. Subclasses inflate their layout, assign
 * mWebView, mProgressBar and, for the three tags checked here, btnBack, and then call initWebView,
 * because every handler there uses those views. initWebView installs a page client that decides
 * where each link goes, a progress client, back-key and touch handling, and a JavaScript bridge
 * named "webkit". Page script calls the bridge to open browsers, rating or module screens, or to
 * close the host activity.
 */
package com.selrifen.v5.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrifen.v5.SelriFen;
import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.RatingReceiveGift;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.listener.WebviewCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class BaseWebViewFragment extends Fragment {

    /**
     * Set from initTag() in onCreate. initWebView and checkButtonBack compare it with three
     * fragment names, and only those fragments get back-button wiring.
     */
    public String TAG;
    protected View mParent;
    protected Context mContext;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected WebView mWebView;
    protected ProgressBar mProgressBar;
    protected Button btnBack;
    protected EncryptedPreferences encryptedPreferences;
    protected GamotaPreferencesHelper preferenceHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTag() runs before initVariables(), so subclasses can already rely on TAG there.
        TAG = initTag();
        // The hosting activity; subclasses use it for tracking, preferences and browser launches.
        mContext = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The bridge reads the "isLogin" flag from this store, and the phone-link handler below
        // writes "phonestr" into it.
        encryptedPreferences = new EncryptedPreferences.Builder(mContext).withEncryptionPassword("ENCRYPTION_PASSWORD").build();
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
        // Called last, after every shared field is set, so subclasses can use them all.
        initVariables();
    }

    public void doRefresh() {
        mWebView.reload();
    }

    /**
     * Back and forward do nothing when the history has no entry in that direction.
     */
    public void doGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void doGoForward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    /**
     * type must be non-null, since equals is called on it. With "fullscreen" the background is
     * transparent, every link that is not an asset opens externally, and the activity finishes on
     * a link click or a load error. Any other type keeps navigation inside the WebView, except
     * http links to another host. When isHtml is true, url holds markup and not an address.
     */
    protected void initWebView(final boolean isHtml, String url, final String type, final WebviewCallback webviewCallback) {
        if (type.equals("fullscreen")) {
            mWebView.setBackgroundColor(0);
        }
        // Page script reaches this object as window.webkit. It keeps the activity and callback
        // passed in here.
        mWebView.addJavascriptInterface(new GMOJavaScriptInterface(getActivity(), webviewCallback), "webkit");
        // Kept so that link hosts can be compared with the first page. When isHtml is true it is
        // markup, and the host check below is skipped.
        final String firstUrl = url;
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (type.equals("fullscreen")) {
                    // Returning false lets the WebView load asset-bundled pages itself. Any other
                    // link notifies the callback, opens in the default browser and closes the
                    // activity.
                    if (url.contains("android_asset")) {
                        return false;
                    }
                    webviewCallback.onClickFullscreen(true);
                    Util.openDefaultBrowser(getContext(), url);
                    getActivity().finish();
                } else {
                    Uri uri = Uri.parse(url);
                    // The page bridge is for the first page's site: web links elsewhere open in
                    // the default browser, as in fullscreen mode.
                    if (!isHtml && url.startsWith("http") && !TextUtils.equals(uri.getHost(), Uri.parse(firstUrl).getHost())) {
                        Util.openDefaultBrowser(getContext(), url);
                        return true;
                    }
                    // The link is loaded here by hand, so the method returns true at the end.
                    // Custom-scheme links also reach loadUrl before the scheme check below runs.
                    view.loadUrl(url);
                    // A link on the scheme "fb" plus the app id carries a phone number and its
                    // signature as query parameters.
                    if (uri.getScheme().equals("fb" + Util.getFacebookAppId(mContext))) {
                        String phonestr = uri.getQueryParameter("gmoSDKPhone");
                        String signature = uri.getQueryParameter("gmoSDKSign");
                        // The phone value is accepted only when the signature equals the SHA-1 of
                        // that value joined with "|" to a fixed salt. A wrong or missing signature
                        // stores nothing.
                        String sha1string = Util.SHA1(phonestr + "|SIGN_SALT_PLACEHOLDER");
                        if (sha1string.equals(signature)) {
                            // The verified number is saved first and then passed to the SDK
                            // callback, if one is registered.
                            encryptedPreferences.edit()
                                    .putString("phonestr", phonestr)
                                    .apply();
                            //update sdk callback
                            if (SelriFen.getInstance().sdkCallback != null) {
                                SelriFen.getInstance().sdkCallback.onUpdatePhonenumber(phonestr);
                            }
                        }
                    }
                }
                // true tells the WebView that this method has already dealt with the navigation.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                // Loading a page changes the history, so the back-button icon is refreshed when a
                // page starts and again when it finishes.
                checkButtonBack();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                checkButtonBack();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only fullscreen pages close the activity on a load error; other modes do nothing
                // here.
                if (type.equals("fullscreen")) {
                    getActivity().finish();
                }
            }
        });

        //Loading progress
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // At 100 the bar is hidden, even if onPageFinished has not fired yet.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        //Back event to go to history of WebView
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The check uses MotionEvent.ACTION_UP, which has the same value as
                // KeyEvent.ACTION_UP, so each press is handled once. With no history, false lets
                // the activity handle the back key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == MotionEvent.ACTION_UP) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }

                return false;
            }
        });

        //Click event button back-icon on Title's screen
        if (TAG.equals("BrowserFragment") || TAG.equals("PopupWebviewFragment") || TAG.equals("WebviewFragment")) {
            // For other tags, btnBack is not touched here or in checkButtonBack.
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
            });
        }

        //call function to configure for webview
        settingWebview();

        //set focus for webview
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taking focus on touch lets fields in the page receive key input. Returning false
                // lets the WebView still handle the touch.
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                return false;
            }
        });

        //check type to load html / url
        if (isHtml) {
            // The markup is loaded from the string itself; a null encoding means it is not base64.
            mWebView.loadData(url, "text/html; charset=utf-8", null);

        } else {
            mWebView.loadUrl(url);
        }

    }

    /**
     * function to configure for webview
     */
    private void settingWebview() {
        // JavaScript has to be on for page script to call the "webkit" bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);

        // Requests are marked as coming from this SDK WebView, with the device model and a fixed
        // SDK version tag.
        String userAgent = "SDKWebView android " + Util.getDeviceFormatModel() + " sdk-v-61";
        mWebView.getSettings().setUserAgentString(userAgent);
        // Overview mode together with a wide viewport fits wide pages to the screen width when
        // they load.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        //call function to set focus
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
    }

    /**
     * function call button-back-icon on Title's screen
     */
    private void checkButtonBack() {
        // The arrow shows only while there is history to go back to. Clearing the drawable leaves
        // just the title text on the button.
        if (TAG.equals("BrowserFragment") || TAG.equals("PopupWebviewFragment") || TAG.equals("WebviewFragment")) {
            if (mWebView.canGoBack()) {
                btnBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_com_gamota_light_register_back, 0, 0, 0);
            } else {
                btnBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    public abstract void initVariables();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate and the subclass's onCreateView, so the views and WebView already
        // exist.
        loadData();
    }

    public abstract void loadData();

    public abstract String initTag();

    /////JavascriptInterface/////
    public class GMOJavaScriptInterface {
        Context context;
        WebviewCallback webviewCallback;

        GMOJavaScriptInterface(Context c, WebviewCallback webviewCallback) {
            context = c;
            this.webviewCallback = webviewCallback;
        }

        /**
         * Like gmoOpenLink, this opens the URL in the default browser and then finishes the host
         * activity. Bridge methods are called on a WebView background thread, not the UI thread.
         */
        @JavascriptInterface
        public void gmocallback(String url) {
            Util.openDefaultBrowser(context, url);
            getActivity().finish();
        }

        //Javascript link
        @JavascriptInterface
        public void gmoOpenLink(String url) {
            Util.openDefaultBrowser(context, url);
            getActivity().finish();
        }

        //Javascript link, then open popup review
        @JavascriptInterface
        public void gmoOpenRating(String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getAuthority();
            String path = uri.getPath();
            // Query and fragment are dropped, because the URL is rebuilt from scheme, authority
            // and path only. For example, a link ending in "/gift?a=1" reaches the rating helper
            // as ".../gift".
            url = String.format("%s://%s%s", uri.getScheme(), host, path);
            RatingReceiveGift.getInstance().init(mContext).receive(url);
        }

        //Javascript link, then open a module screen of the SDK
        @JavascriptInterface
        public void gmoOpenModule(String url) {
            // Module screens open only when the encrypted "isLogin" flag is true. Otherwise the
            // call just logs, and the activity stays open.
            boolean isLogin = encryptedPreferences.getBoolean("isLogin", false);
            if (!isLogin) {
                Log.e(TAG, "You are not logged in?");
                return;
            }
            OpenScreenUtil.openModuleView(context, url, preferenceHelper);
            getActivity().finish();
        }

        @JavascriptInterface
        public void gmoCloseScreen() {
            getActivity().finish();
        }

        @JavascriptInterface
        public void gmoOpenBrowserSDK(String url) {
            // Unlike the other navigation methods here, this one leaves the current activity open.
            OpenScreenUtil.browserView(mContext, url, "Browser", true);
        }
    }
}
