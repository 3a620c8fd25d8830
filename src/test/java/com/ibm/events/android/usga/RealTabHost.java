package com.ibm.events.android.usga;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its tab specs run their own code: Robolectric's default shadows keep the tab
 * indicators out of the TabWidget, where the starting times screen looks for them. Named in
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * With no shadow methods, TabSpec's own code also runs and builds its indicator.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
