package com.dorrabex.equitypandit;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for the tab screens: Robolectric's default shadows of TabHost and TabSpec stand in
 * for the framework's tabs (no TabWidget, no tab views). These shadows implement nothing, so the real
 * framework TabHost runs, as on a device. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * This empty shadow replaces the default TabSpec shadow, so the framework's own TabSpec code
     * runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
