/*
 * Checks the leaderboard screen. feed() builds a scores feed with three player rows encoded
 * through AppRunner.encodeRow using the app's key_scores string, a status in <d>, and an optional
 * playoff page in url_fifthround. The tests cover row order and the bio link, and how the
 * adapter's bufferedFavorites follow items across copyItems refreshes. They also cover the toggle
 * that swaps the list fragment and PlayoffDlgFragment under the tag main, and the list coming back
 * when a reload ends the playoff.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.events.android.core.FavoritesController;
import com.ibm.events.android.core.LeaderboardItem;
import com.ibm.events.android.core.webview.WebViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	/**
	 * In these tests, status 1100 makes the screen read ROUND 2, while status 11111 together with
	 * a playoff page brings up the playoff. An empty playoff string leaves url_fifthround blank.
	 */
	private static String feed(String status, String playoff) {
		String key = RuntimeEnvironment.getApplication().getString(R.string.key_scores);
		// The number after each position is the player id used in the bio URL, for example 12 for
		// Bo Kim; the other values are the texts the row shows.
		return "<leaderboard><d>" + status + "|</d>"
				+ "<p>" + AppRunner.encodeRow(key, "", "T1", "11", "Ann Lee", "-2", "F", "-5") + "</p>"
				+ "<p>" + AppRunner.encodeRow(key, "", "T1", "12", "Bo Kim", "-1", "14", "-5") + "</p>"
				+ "<p>" + AppRunner.encodeRow(key, "", "3", "13", "Cy Dee", "+1", "F", "+2") + "</p>"
				+ "<url_fifthround>" + playoff + "</url_fifthround></leaderboard>";
	}

	private static ListView list(LeaderboardActivity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	@Test
	public void listsPlayersInFeedOrderAndOpensTheBio() throws Exception {
		AppRunner.feeds("scores.xml", feed("1100", ""));
		LeaderboardActivity a = AppRunner.open(LeaderboardActivity.class, new Intent()).get();
		// list(a) can be null until the list's view exists, hence the null check before counting
		// rows.
		AppRunner.waitUntil(() -> list(a) != null && list(a).getChildCount() == 3);

		assertEquals("ROUND 2", ((TextView) a.findViewById(R.id.round)).getText().toString());
		assertEquals("[T1, Ann Lee, -2, F, -5]", AppRunner.texts(list(a).getChildAt(0)).toString());
		assertEquals("[T1, Bo Kim, -1, 14, -5]", AppRunner.texts(list(a).getChildAt(1)).toString());
		assertEquals("[3, Cy Dee, +1, F, +2]", AppRunner.texts(list(a).getChildAt(2)).toString());
		// With no playoff URL, the toggle stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.playoff_toggle).getVisibility());

		// Row 1 is Bo Kim, id 12.
		list(a).performItemClick(list(a).getChildAt(1), 1, 1);
		Intent bio = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerBioWebViewActivity.class.getName(), bio.getComponent().getClassName());
		String url = bio.getBundleExtra(Intent.EXTRA_INTENT).getString("url");
		assertEquals("http://localhost:8765/bios/12.html", url);
		PlayerBioWebViewActivity page = AppRunner.open(PlayerBioWebViewActivity.class, bio).get();
		AppRunner.waitUntil(() -> url.equals(shadowOf((WebViewEx) page.findViewById(android.R.id.primary)).getLastLoadedUrl()));
	}

	/**
	 * Builds an adapter whose items carry only an id, in the given order, so copyItems can be
	 * driven without a feed.
	 */
	private static LeaderboardListArrayAdapter<LeaderboardItem> rows(LeaderboardActivity a, String... ids) {
		java.util.List<LeaderboardItem> items = new java.util.ArrayList<LeaderboardItem>();
		for (String id : ids) {
			LeaderboardItem item = new LeaderboardItem();
			item.setField(LeaderboardItem.Fields.mID, id);
			items.add(item);
		}
		return new LeaderboardListArrayAdapter<LeaderboardItem>(a, 0, items);
	}

	@Test
	public void bufferedFavouritesFollowTheRowsThroughRefreshes() throws Exception {
		AppRunner.feeds("scores.xml", feed("1100", ""));
		LeaderboardActivity a = AppRunner.open(LeaderboardActivity.class, new Intent()).get();
		// Player 11 is made a favourite before the adapter is built; the assert below shows the
		// new adapter then buffers exactly one favourite.
		FavoritesController.setPlayerFavorite(a, "11", true, null);
		LeaderboardListArrayAdapter<LeaderboardItem> shown = rows(a, "11", "12");
		assertEquals(1, shown.bufferedFavorites.size());

		// A refresh that swaps the rows moves the favourite to the row that now holds it.
		shown.copyItems(rows(a, "12", "11"));
		assertEquals(1, shown.bufferedFavorites.size());
		// Compares identity, not equality: the buffered entry must be the very item now at
		// position 1, which holds id 11.
		assertTrue(shown.bufferedFavorites.get(0) == shown.getItem(1));

		// A refresh that drops the favourite's row drops it from the buffer.
		shown.copyItems(rows(a, "12"));
		assertEquals(0, shown.bufferedFavorites.size());
	}

	@Test
	public void playoffShowsTheToggleWhichSwapsTheListAndThePlayoffPage() throws Exception {
		AppRunner.feeds("scores.xml", feed("11111", "playoff.html"));
		LeaderboardActivity a = AppRunner.open(LeaderboardActivity.class, new Intent()).get();
		// The first playoff round brings up the playoff page by itself.
		AppRunner.waitUntil(() -> main(a) instanceof PlayoffDlgFragment);
		View toggle = a.findViewById(R.id.playoff_toggle);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		WebViewEx web = (WebViewEx) main(a).getView().findViewById(android.R.id.primary);
		AppRunner.waitUntil(() -> "http://localhost:8765/playoff.html".equals(shadowOf(web).getLastLoadedUrl()));

		// Each click swaps the fragment tagged main, and the toggle stays visible while the
		// playoff lasts.
		toggle.performClick();
		AppRunner.waitUntil(() -> main(a) instanceof LeaderboardListFragment && list(a) != null && list(a).getChildCount() == 3);
		assertEquals(View.VISIBLE, toggle.getVisibility());

		toggle.performClick();
		AppRunner.waitUntil(() -> main(a) instanceof PlayoffDlgFragment);
		// isAdded confirms the playoff fragment came back attached to the activity.
		assertTrue(main(a).isAdded());
	}

	@Test
	public void theListComesBackWhenThePlayoffEnds() throws Exception {
		// Keeps the returned directory so scores.xml can be overwritten later in the test.
		java.io.File dir = AppRunner.feeds("scores.xml", feed("11111", "playoff.html"));
		LeaderboardActivity a = AppRunner.open(LeaderboardActivity.class, new Intent()).get();
		AppRunner.waitUntil(() -> main(a) instanceof PlayoffDlgFragment);

		// The next reload of the scores feed, 30 seconds on, brings a round that is no longer a
		// playoff.
		AppRunner.write(dir, "scores.xml", feed("1100", "").getBytes("UTF-8"));
		AppRunner.waitUntil(() -> {
			// Each poll moves the main looper 31 seconds on, past the reload interval, so the
			// rewritten feed gets read.
			shadowOf(a.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
			return main(a) instanceof LeaderboardListFragment && list(a) != null && list(a).getChildCount() == 3;
		});
		assertEquals(View.GONE, a.findViewById(R.id.playoff_toggle).getVisibility());
	}

	/**
	 * Both the list and the playoff fragment are placed under the tag main, so this returns
	 * whichever one is shown.
	 */
	private static Fragment main(LeaderboardActivity a) {
		return a.getSupportFragmentManager().findFragmentByTag("main");
	}
}
