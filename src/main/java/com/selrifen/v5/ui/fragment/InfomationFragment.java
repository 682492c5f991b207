/* The information tab of the user center: the news page, or the events page when tab is 1. */
package com.selrifen.v5.ui.fragment;

public class InfomationFragment extends WebviewFragment {

    public static InfomationFragment NewInstance(int tab) {
        InfomationFragment fragment = withArguments(new InfomationFragment(), null, tab == 1 ? "Sự kiện" : "Tin tức", true);
        fragment.getArguments().putInt("tab", tab);
        return fragment;
    }

    @Override
    public void initVariables() {
        boolean events = getArguments().getInt("tab") == 1;
        getArguments().putString("url", events ? preferenceHelper.getEventUrl() : preferenceHelper.getNewsUrl());
        super.initVariables();
    }
}
