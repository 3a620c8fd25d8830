/*
 * Runs the leaderboard home-screen widget end to end under Robolectric. Creating the widget calls
 * Provider.onUpdate, which queues a start of Service. Robolectric only records started services,
 * so the test takes the queued Intent and starts the service itself. Service downloads the scores
 * feed, and publishProgress turns the first delivered LeaderboardItem into the widget's text. A
 * second update, made with the stub_leaderboard preference set, is expected to show buildStub's
 * view instead.
 */
package com.ibm.events.android.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ibm.events.android.usga.AppRunner;
import com.ibm.events.android.usga.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The leaderboard widget, through a provider and service as a caller writes them. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardWidgetTest {

	public static class Provider extends BaseAppWidgetProvider {
		@Override
		public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
			super.onUpdate(context, manager, ids);
			// This service start is what later fills the widget; without it widgetText stays empty
			// and the first wait times out.
			startService(context);
		}
		protected Class getServiceClass() { return Service.class; }
		protected PendingIntent createPendingIntent(Context context) { return null; }
	}

	public static class Service extends BaseWidgetService {
		public Service() { feedurl = "feed_scores"; }
		protected void buildStub(Context context) {
			RemoteViews views = new RemoteViews(getPackageName(), android.R.layout.simple_list_item_1);
			views.setTextViewText(android.R.id.text1, "stub");
			updateWidget(views);
		}
		protected RemoteViews publishProgress(PVector<Parcelable> items) {
			RemoteViews views = new RemoteViews(getPackageName(), android.R.layout.simple_list_item_1);
			LeaderboardItem leader = (LeaderboardItem) items.get(0);
			// The text is the position, the display name and the vector's ROUND property,
			// separated by spaces; an absent property adds an empty string, so the row then ends
			// in a space.
			views.setTextViewText(android.R.id.text1, leader.getPosition() + " " + leader.getDisplayName() + " " + items.getProperty(LeaderboardFeedHandler.ROUND, ""));
			return views;
		}
		protected BaseDefaultHandler newHandler() { return new LeaderboardFeedHandlerWidget(this); }
		protected Class getProvider() { return Provider.class; }
		protected Parcelable newErrorItem(String message) { LeaderboardItem i = new LeaderboardItem(); i.setErrorMessage(message); return i; }
		public int getCacheTime() { return 0; }
		/**
		 * Every cache type maps to the same file in the service's cache directory.
		 */
		public File getCacheFile(String type) { return new File(getCacheDir(), "widget.xml"); }
		public void acceptSettings(java.util.Properties settings) { }
		public void acceptSettings(Parcelable item) { }
		public void initiateDelayedDownload(DownloaderTask task) { }
		public void initiateDownloaderTask(String key) { }
	}

	/**
	 * Reads the view that Robolectric inflated for the widget id; text1 starts empty, so any
	 * non-empty value means the service has updated it.
	 */
	private static String widgetText(int id) {
		return ((TextView) shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id)
				.findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void widgetShowsTheServedLeaderOrItsStub() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String key = app.getString(R.string.key_scores);
		// The row is encoded with the key_scores string resource, and the expected text below
		// depends on the row decoding to position 1 and Ann Lee.
		AppRunner.feeds("scores.xml", "<leaderboard><d>1100|</d><p>" + AppRunner.encodeRow(key, "", "1", "9", "Ann Lee", "-2", "F", "-6") + "</p></leaderboard>");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(Provider.class, android.R.layout.simple_list_item_1);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// onStart with start id 1 begins the download, and the wait below polls until the widget
		// text is no longer empty.
		Robolectric.buildService(Service.class, start).create().get().onStart(start, 1);
		AppRunner.waitUntil(() -> widgetText(id).length() > 0);
		assertEquals("1 Ann Lee ROUND 2", widgetText(id));

		app.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS).edit().putString("stub_leaderboard", "Coming soon").commit();
		new Provider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { id });
		start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(Service.class, start).create().get().onStart(start, 2);
		// This is asserted without waiting, so the stub view is expected to be pushed during
		// onStart itself.
		assertEquals("stub", widgetText(id));
	}
}
