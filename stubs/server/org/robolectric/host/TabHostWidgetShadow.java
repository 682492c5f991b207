/*
 * Host adaptation for Robolectric, which plays the device here: its own TabHost shadow keeps tabs
 * apart from the views and finds the tab widget only through the activity, so a TabHost built in
 * a fragment's onCreateView has none. These shadows add nothing, so the platform's TabHost runs as
 * it does on a device.
 */
package org.robolectric.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class TabHostWidgetShadow extends ShadowViewGroup {

    /** Likewise for the tab specs, so their indicators are made by the platform. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
