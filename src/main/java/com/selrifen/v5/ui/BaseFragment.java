/*
 * Base of the SDK's native screens: sets up the context, analytics and both preference stores,
 * then lets the screen make its own objects (initVariables) before its view, and load its data
 * once the activity is ready (loadData). A screen that registers on the event bus leaves it at
 * onDestroy.
 */
package com.selrifen.v5.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.model.GMOUserLoginResult;

public abstract class BaseFragment extends Fragment {
    protected View mParent;
    protected Context mContext;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected EncryptedPreferences encryptedPreferences;
    protected GamotaPreferencesHelper preferenceHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        encryptedPreferences = Util.encryptedPreferences(mContext);
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
        initVariables();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public abstract void initVariables();

    public abstract void loadData();

    protected void setLanguage(String lang) {
        Util.setLanguage(mContext, lang);
    }

    protected GMOUserLoginResult createLoginResult() {
        return Util.createLoginResult(getActivity(), encryptedPreferences);
    }

    /** Height of the theme's action bar in pixels, 0 when it has none. */
    protected int getActionBarSize() {
        TypedValue value = new TypedValue();
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, mContext.getResources().getDisplayMetrics());
        }
        return 0;
    }

    protected void doShowBrowser(String url, String title) {
        OpenScreenUtil.browserView(mContext, url, title, true);
    }
}
