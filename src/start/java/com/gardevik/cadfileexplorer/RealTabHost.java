package com.gardevik.cadfileexplorer;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadows only record the tabs and never build their indicators or
 * switch their content. These shadows implement nothing, so TabHost and its TabSpec run as on a
 * device. AppStart and the app's tests name both in their @Config.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
