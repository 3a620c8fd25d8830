/*
 * Checks the app start. With an active, version 1.0 main.xml and a geocheck that does not block,
 * start lands on HomeActivity, whose nine grid buttons carry the served home_* labels in order. An
 * inactive feed or a newer version instead stops the loading screen at an alert with the matching
 * message, and no further activity starts.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.GridView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The expected grid order below follows the order of these tags.
	 */
	private static final String LABELS = "<home_scores>Leaders</home_scores><home_teetimes>Tee Times</home_teetimes>"
			+ "<home_video>Clips</home_video><home_news>Stories</home_news><home_photos>Pictures</home_photos>"
			+ "<home_players>Field</home_players><home_tweets>Chatter</home_tweets><home_course>Holes</home_course>"
			+ "<home_radio>Audio</home_radio>";

	@Test
	public void loadingOpensHomeWithTheServedLabels() throws Exception {
		AppRunner.feeds("main.xml", "<settings><version>1.0</version><active>1</active>" + LABELS + "</settings>",
				"geocheck.xml", "<geoblock>false</geoblock>");
		Activity home = AppRunner.startApp();
		assertEquals(HomeActivity.class, home.getClass());
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		AppRunner.waitUntil(() -> grid.getChildCount() == 9);
		List<String> texts = AppRunner.texts(grid);
		// One grid child also holds the text AMEX, which is not a served label, so it is removed
		// before comparing.
		texts.remove("AMEX");
		assertEquals("[Leaders, Tee Times, Clips, Stories, Pictures, Field, Chatter, Holes, Audio]", texts.toString());
	}

	private static void assertStopsWith(String feed, int message) throws Exception {
		AppRunner.feeds("main.xml", feed);
		// Builds LoadingActivity directly, so the test can read its alert and confirm it started
		// no next activity.
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(loading.getString(message), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void deactivatedFeedStopsAtItsMessage() throws Exception {
		assertStopsWith("<settings><version>1.0</version><active>0</active>" + LABELS + "</settings>", R.string.msg_deactivated);
	}

	@Test
	public void newerVersionStopsAtTheUpgradeMessage() throws Exception {
		// A served version 2.5, against 1.0 in the passing case, leads to msg_upgrade.
		assertStopsWith("<settings><version>2.5</version><active>1</active>" + LABELS + "</settings>", R.string.msg_upgrade);
	}
}
