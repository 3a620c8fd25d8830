/*
 * Both tests use the sample feeds from AppRunner.sampleFeeds. On an xlarge landscape
 * configuration, list taps on the players, news and course screens fill a detail pane in the same
 * activity. With the com.google.android.tv feature set, the news, players, scores and course
 * screens are checked in their TV layouts. There, a hole tap starts CourseDetailActivity.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.events.android.core.webview.WebViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The two-pane layouts of xlarge screens and the layouts that Google TV swaps in. */
@RunWith(RobolectricTestRunner.class)
public class TabletAndTvTest {

	private static WebViewEx pane(FragmentActivity a) {
		// The pane is the fragment with id mywebfragment, whose view holds the web view at
		// android.R.id.primary.
		return (WebViewEx) a.getSupportFragmentManager().findFragmentById(R.id.mywebfragment).getView().findViewById(android.R.id.primary);
	}

	private static void showsInPane(FragmentActivity a, String url) {
		// Waits rather than asserts, since the pane loads some time after the tap.
		AppRunner.waitUntil(() -> url.equals(shadowOf(pane(a)).getLastLoadedUrl()));
	}

	private static ListView list(FragmentActivity a, int rows) {
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// Waits for at least rows children, because the list may show more rows than the test
		// needs.
		AppRunner.waitUntil(() -> list.getChildCount() >= rows);
		return list;
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
	public void xlargeScreensShowTheBioTheArticleAndTheHoleBesideTheList() throws Exception {
		AppRunner.sampleFeeds();
		TeeTimesActivity times = AppRunner.open(TeeTimesActivity.class, new Intent()).get();
		// player2 in the first tee-time row starts PlayersActivity, and that screen's pane then
		// opens bio 1005.
		list(times, 1).getChildAt(0).findViewById(R.id.player2).performClick();
		Intent players = shadowOf(times).getNextStartedActivity();
		assertEquals(PlayersActivity.class.getName(), players.getComponent().getClassName());
		PlayersActivity bios = AppRunner.open(PlayersActivity.class, players).get();
		showsInPane(bios, "http://localhost:8765/bios/1005.html");
		ListView names = list(bios, 5);
		// Row 4 of the names list shows bio 1004 in the same pane, without starting another
		// activity.
		names.performItemClick(names.getChildAt(4), 4, 4);
		showsInPane(bios, "http://localhost:8765/bios/1004.html");

		NewsActivity news = AppRunner.open(NewsActivity.class, new Intent()).get();
		ListView articles = list(news, 2);
		articles.performItemClick(articles.getChildAt(1), 1, 1);
		showsInPane(news, "http://localhost:8765/news/mcdowell.html");

		CoursesActivity course = AppRunner.open(CoursesActivity.class, new Intent()).get();
		ListView holes = list(course, 3);
		holes.performItemClick(holes.getChildAt(1), 1, 1);
		View detail = course.findViewById(R.id.detailfragment);
		// Tapping row 1 fills the hole detail fragment, whose holeno then reads 2.
		AppRunner.waitUntil(() -> "2".equals(((TextView) detail.findViewById(R.id.holeno)).getText().toString()));
	}

	@Test
	public void googleTvScreensOpenWithTheirTvLayouts() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("com.google.android.tv", true);
		AppRunner.sampleFeeds();
		NewsActivity news = AppRunner.open(NewsActivity.class, new Intent()).get();
		assertEquals("Simpson wins the U.S. Open", AppRunner.texts(list(news, 2).getChildAt(0)).get(0));
		news.findViewById(R.id.sponsorshipLogo).performClick();
		AppRunner.waitUntil(() -> news.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment dialog = (DialogFragment) news.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.dialog_info).getVisibility());

		// The first two rows of the players list are the E header and Ernie Els.
		assertEquals("[E, Ernie Els]", AppRunner.texts(list(AppRunner.open(PlayersActivity.class, new Intent()).get(), 2)).subList(0, 2).toString());
		LeaderboardActivity scores = AppRunner.open(LeaderboardActivity.class, new Intent()).get();
		// The ldr_player view in the first leaderboard row must be visible in this layout.
		assertEquals(View.VISIBLE, list(scores, 1).getChildAt(0).findViewById(R.id.ldr_player).getVisibility());

		CoursesActivity course = AppRunner.open(CoursesActivity.class, new Intent()).get();
		ListView holes = list(course, 3);
		holes.performItemClick(holes.getChildAt(1), 1, 1);
		// Without the xlarge qualifiers, the hole tap starts CourseDetailActivity instead of
		// filling a pane.
		CourseDetailActivity hole = AppRunner.open(CourseDetailActivity.class, shadowOf(course).getNextStartedActivity()).get();
		AppRunner.waitUntil(() -> hole.findViewById(R.id.hole_info).getVisibility() == View.VISIBLE);
		assertEquals("2", ((TextView) hole.findViewById(R.id.holeno)).getText().toString());
	}
}
