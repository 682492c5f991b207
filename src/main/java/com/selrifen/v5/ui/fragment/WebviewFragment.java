/* A web page tab of the user center (profile, invite code); the back button steps back in the page. */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrifen.v5.R;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.ui.BaseWebViewFragment;

/**
 * The arguments are copied into fields in initVariables, which BaseFragment calls in onCreate, so
 * onCreateView can use them.
 */
public class WebviewFragment extends BaseWebViewFragment {
    private String url;
    private String title;
    private boolean canClose;

    public static WebviewFragment NewInstance(String url, String title, boolean canClose) {
        return withArguments(new WebviewFragment(), url, title, canClose);
    }

    /**
     * Generic so a subclass gets its own type back and can add arguments of its own, as
     * InfomationFragment adds "tab".
     */
    static <T extends WebviewFragment> T withArguments(T fragment, String url, String title, boolean canClose) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("canClose", canClose);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initVariables() {
        // A subclass may put "url" into the arguments before calling this, as InfomationFragment
        // does for the news or events page.
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        canClose = getArguments().getBoolean("canClose");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert_webview, container, false);
        ButterKnife.bind(this, mParent);
        mWebView = ButterKnife.findById(mParent, R.id.webView);
        btnBack = ButterKnife.findById(mParent, R.id.btnBack);
        mProgressBar = ButterKnife.findById(mParent, R.id.progressBar);
        // The shared layout has a "show today" checkbox that this screen does not use.
        ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today).setVisibility(View.GONE);
        View btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        // Without canClose the button is hidden; when shown, it finishes the whole host activity.
        btnClose.setVisibility(canClose ? View.VISIBLE : View.GONE);
        btnClose.setOnClickListener(v -> getActivity().finish());
        btnBack.setText(title);
        // The page loads here; the fullscreen callback does nothing.
        initWebView(false, url, "normal", isFullscreen -> { });
        return mParent;
    }

    /**
     * Empty because the page load starts in onCreateView.
     */
    @Override
    public void loadData() {
    }

    @Override
    public String initTag() {
        return "WebviewFragment";
    }
}
