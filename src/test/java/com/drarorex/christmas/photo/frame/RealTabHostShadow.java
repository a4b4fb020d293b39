/*
 * Extending ShadowViewGroup keeps the usual view-group shadow behaviour and adds nothing for
 * TabHost, and a test takes these shadows only where its Robolectric configuration lists them.
 */
package com.drarorex.christmas.photo.frame;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows in place of Robolectric's fake ones, so the real TabHost shows the clipart tabs.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
