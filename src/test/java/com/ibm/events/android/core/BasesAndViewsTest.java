/*
 * Robolectric tests that use the library's base classes and custom views as app code does. Small
 * subclasses fill in each base's abstract hooks with fixed local URLs and no-op handlers, and the
 * persist subclasses store the view they are switched to in shown. Tests serve feeds through
 * AppRunner, build activities, wait for asynchronous work with AppRunner.waitUntil and read loaded
 * URLs from Robolectric shadows. The crop test checks real pixels, so the class runs in native
 * graphics mode.
 */
package com.ibm.events.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.ibm.events.android.core.webview.JSInterface;
import com.ibm.events.android.core.webview.WebViewEx;
import com.ibm.events.android.core.webview.WebViewExActivity;
import com.ibm.events.android.core.webview.WebViewExChromeClient;
import com.ibm.events.android.usga.AppRunner;
import com.ibm.events.android.usga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The library's bases and views, each used as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasesAndViewsTest {

	/**
	 * A web dialog whose only job is to load a fixed page.
	 */
	public static class PageDialog extends GenericWebDialogFragment {
		public String getInitialURL() { return "http://localhost:8765/dialog.html"; }
		public void showMyProgress(boolean isBusy, int progress) { }
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) { }
	}

	public static class PageFragment extends com.ibm.events.android.core.webview.WebViewExFragment {
		public String getInitialURL() { return "http://localhost:8765/fragment.html"; }
		/**
		 * No JavaScript interface and no chrome client.
		 */
		protected JSInterface newJSInterface(Handler handler, WebView wview) { return null; }
		protected WebViewExChromeClient newWebViewExChromeClient(WebViewExActivity activity) { return null; }
		public void showMyProgress(boolean show, int progress) { }
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) { }
	}

	public static class Page extends WebViewExActivity {
		/**
		 * Kept so a test can check that this chrome client is the one set on the web view.
		 */
		WebViewExChromeClient chrome;
		@Override
		public void onCreate(Bundle icicle) {
			// The layout is set before super.onCreate.
			setLayoutID(R.layout.genericweb);
			super.onCreate(icicle);
		}
		public String getInitialURL() { return "http://localhost:8765/page.html"; }
		protected JSInterface newJSInterface(Handler handler, WebView wview) { return null; }
		protected WebViewExChromeClient newWebViewExChromeClient(WebViewExActivity activity) { return chrome = new WebViewExChromeClient(activity); }
		public void showMyProgress(boolean show, int progress) { }
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) { }
	}

	public static class SettingsList extends PersistListActivity {
		/**
		 * -1 until changeCurrentView is called; the tests wait for 0.
		 */
		int shown = -1;
		@Override
		protected void onCreate(Bundle b) {
			// Settings key of the main feed, set before super.onCreate.
			feedurl = "feed_main";
			super.onCreate(b);
		}
		public void intinializeMyView() { }
		public void onButtonClick(int buttonid) { }
		public void changeCurrentView(int viewid) { shown = viewid; }
		public Object createFeedItemObject(String... values) { return null; }
		public String getTitleText() { return null; }
	}

	public static class SettingsPage extends PersistWebViewExActivity {
		int shown = -1;
		@Override
		public void onCreate(Bundle icicle) {
			feedurl = "feed_main";
			setLayoutID(R.layout.genericweb);
			super.onCreate(icicle);
		}
		public String getInitialURL() { return "http://localhost:8765/page.html"; }
		protected JSInterface newJSInterface(Handler handler, WebView wview) { return null; }
		protected WebViewExChromeClient newWebViewExChromeClient(WebViewExActivity activity) { return new WebViewExChromeClient(activity); }
		public void showMyProgress(boolean show, int progress) { }
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) { }
		public void intinializeMyView() { }
		public void onButtonClick(int buttonid) { }
		public void changeCurrentView(int viewid) { shown = viewid; }
		public Object createFeedItemObject(String... values) { return null; }
		public String getTitleText() { return null; }
	}

	@Test
	public void persistBasesStoreTheServedSettingsAndMoveOn() throws Exception {
		// Serves the settings that the list base downloads.
		AppRunner.feeds("main.xml", "<settings><version>1.0</version><active>1</active><home_news>Stories</home_news></settings>");
		SettingsList list = Robolectric.buildActivity(SettingsList.class).setup().get();
		// Waits for the base to call changeCurrentView(0).
		AppRunner.waitUntil(() -> list.shown == 0);
		assertEquals("Stories", list.getSettingsString("home_news", null));
		// A key the feed never sent gives the caller's default.
		assertEquals("none", list.getSettingsString("not_served", "none"));
		// Copies of settings keep the values that come from defaults.
		java.util.Properties defaults = new java.util.Properties();
		defaults.setProperty("home_news", "News");
		// getProperty falls back to the defaults of the Properties passed in, so both item types
		// must keep them.
		assertEquals("News", new SettingsDownloaderTask.SettingsItem(new java.util.Properties(defaults)).getProperty("home_news"));
		assertEquals("News", new com.ibm.events.android.usga.UsgaSettingsDownloaderTask.VideoSettingsItem(new java.util.Properties(defaults)).getProperty("home_news"));

		// The persist web base also loads its initial URL into the web view with id primary.
		SettingsPage page = Robolectric.buildActivity(SettingsPage.class).setup().get();
		AppRunner.waitUntil(() -> page.shown == 0);
		assertEquals("http://localhost:8765/page.html", shadowOf((WebViewEx) page.findViewById(android.R.id.primary)).getLastLoadedUrl());
	}

	@Test
	public void webDialogAndWebActivityLoadTheirPages() throws Exception {
		// Host activity for the dialog and the fragments.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PageDialog dialog = new PageDialog();
		dialog.show(host.getSupportFragmentManager(), "web");
		// The dialog's web view appears only once the dialog is shown, so the test waits for it
		// and for its load.
		AppRunner.waitUntil(() -> dialog.getWebView() != null
				&& "http://localhost:8765/dialog.html".equals(shadowOf(dialog.getWebView()).getLastLoadedUrl()));

		// Without a layout the web views go into the container that holds the fragment.
		PageFragment fragment = new PageFragment();
		// A second dialog goes into the same container as the fragment.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PageDialog()).add(android.R.id.content, fragment).commit();
		// Runs the commit now, so the fragment's web view exists before it is checked.
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals("http://localhost:8765/fragment.html", shadowOf(fragment.getWebView()).getLastLoadedUrl());

		Page page = Robolectric.buildActivity(Page.class).setup().get();
		WebViewEx web = (WebViewEx) page.findViewById(android.R.id.primary);
		assertEquals("http://localhost:8765/page.html", shadowOf(web).getLastLoadedUrl());
		// The activity sets the chrome client that newWebViewExChromeClient returned.
		assertTrue(shadowOf(web).getWebChromeClient() == page.chrome);
		// The shadow records the data passed to loadDataWithBaseURL.
		web.loadDataWithBaseURL(null, "<p>Hi</p>", "text/html", "utf-8", null);
		assertEquals("<p>Hi</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void autoCropDrawsTheCentreOfAWiderBitmap() {
		// Example: a 200x100 bitmap has 50 green columns on the left, 50 blue on the right and red
		// between. Drawn into 100x100 bounds, a centre crop takes columns 50 to 149, all red, so
		// pixels near both edges of the output are red.
		Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		new Canvas(source).drawColor(Color.RED);
		Bitmap striped = source.copy(Bitmap.Config.ARGB_8888, true);
		for (int y = 0; y < 100; y++)
			for (int x = 0; x < 50; x++) {
				striped.setPixel(x, y, Color.GREEN);
				striped.setPixel(199 - x, y, Color.BLUE);
			}
		AutoCropBitmapDrawable drawable = new AutoCropBitmapDrawable(RuntimeEnvironment.getApplication().getResources(), striped);
		drawable.setBounds(0, 0, 100, 100);
		Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		drawable.draw(new Canvas(out));
		assertEquals(Color.RED, out.getPixel(3, 50));
		assertEquals(Color.RED, out.getPixel(96, 50));
	}

	@Test
	public void viewsTakeTheirSettingsFromTheTag() {
		Context context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// With no tag the background level is 5000; a tag of 2500 sets the level to 2500.
		HalfLevelButton half = new HalfLevelButton(context);
		assertEquals(5000, half.getBackground().getLevel());
		HalfLevelButton quarter = new HalfLevelButton(context, Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "2500").build());
		assertEquals(2500, quarter.getBackground().getLevel());

		GalleryEx still = new GalleryEx(context, Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "0").build());
		// With tag 0, a fling of 3000 is not handled.
		assertFalse(still.onFling(null, null, 3000f, 0f));

		EventsVideoView video = new EventsVideoView(context);
		// The flags are cleared first, so the low-profile flag found afterwards was set during
		// measure.
		video.setSystemUiVisibility(0);
		video.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
		assertTrue((video.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0);
		// An exact width spec is kept as the measured width.
		assertEquals(320, video.getMeasuredWidth());
	}
}
