package com.ibm.events.android.usga;

import android.app.Activity;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the feed server stand-in serves stubs/feeds, the host creates
 * LoadingActivity, which loads the main feed and opens Home; prints what Home shows and writes
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppRunner.sampleFeeds();
		Activity home = AppRunner.startApp();
		// The grid fills in only after the main feed loads, so the wait comes before printing.
		AppRunner.waitUntil(() -> ((GridView) home.findViewById(R.id.gridview)).getChildCount() > 0);
		System.out.println("Screen: " + home.getClass().getSimpleName());
		for (String text : AppRunner.texts(home.getWindow().getDecorView()))
			System.out.println("  " + text);
		// Written under target, relative to the working directory.
		File png = new File("target/home.png");
		AppRunner.screenshot(home, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
