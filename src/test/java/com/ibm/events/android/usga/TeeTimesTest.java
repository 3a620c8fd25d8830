/*
 * Checks the tee times screen, which has one tab per round. With the stub pairings feed, the first
 * two tabs are enabled and the last two are not, and tab 1 opens first. Each row shows group
 * number, time and player names. A PairingsItem written to and read back from a Parcel keeps its
 * players, and tapping a player starts the bio screen. A feed with default="4" opens on tab index
 * 3.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TabHost;

import com.ibm.events.android.core.PairingsItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeeTimesTest {

	@Test
	public void roundsOfTheFeedGetTabsAndPlayersOpenTheirBio() throws Exception {
		// Reads the stub pairings file as UTF-8 and serves it as pairings.xml.
		AppRunner.feeds("pairings.xml", new String(Files.readAllBytes(new File("stubs/feeds/pairings.xml").toPath()), "UTF-8"));
		TeeTimesActivity a = AppRunner.open(TeeTimesActivity.class, new Intent()).get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		AppRunner.waitUntil(() -> list.getChildCount() == 1);

		assertEquals(true, tabs.getTabWidget().getChildTabViewAt(0).isEnabled());
		assertEquals(true, tabs.getTabWidget().getChildTabViewAt(1).isEnabled());
		assertEquals(false, tabs.getTabWidget().getChildTabViewAt(2).isEnabled());
		assertEquals(false, tabs.getTabWidget().getChildTabViewAt(3).isEnabled());
		// The screen opens on tab index 1, which lists a single group.
		assertEquals(1, tabs.getCurrentTab());
		assertEquals("[1, 12:30 PM, Jim Furyk, Ernie Els, Webb Simpson]", AppRunner.texts(list.getChildAt(0)).toString());
		// A group passed on in a Parcel keeps its players.
		Parcel parcel = Parcel.obtain();
		((PairingsItem) list.getItemAtPosition(0)).writeToParcel(parcel, 0);
		// Rewinds to 0 so the constructor reads from the start of what writeToParcel wrote.
		parcel.setDataPosition(0);
		PairingsItem copy = new PairingsItem(parcel);
		assertEquals("Webb Simpson", copy.mPlayers.get(2).getField(PairingsItem.PairingsPlayer.Fields.name));

		tabs.setCurrentTab(0);
		// Tab 0 lists two groups.
		AppRunner.waitUntil(() -> list.getChildCount() == 2);
		assertEquals("[2, 7:11 AM *, Jim Furyk, Ernie Els]", AppRunner.texts(list.getChildAt(1)).toString());

		// player2 in the second row opens bio 1005.
		list.getChildAt(1).findViewById(R.id.player2).performClick();
		Intent bio = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerBioWebViewActivity.class.getName(), bio.getComponent().getClassName());
		assertEquals("http://localhost:8765/bios/1005.html", bio.getBundleExtra(Intent.EXTRA_INTENT).getString("url"));
	}

	@Test
	public void aFourthDefaultRoundOpensOnItsTab() throws Exception {
		// The feed has only rounds 1 and 4, with default="4", and the screen still opens on tab
		// index 3.
		AppRunner.feeds("pairings.xml", "<pairings default=\"4\"><round id=\"1\"><day>Thursday</day><group><number>1</number><tee>1</tee>"
				+ "<time>7:00 AM</time><player><name>Webb Simpson</name><country>USA</country><id>1001</id></player></group></round>"
				+ "<round id=\"4\"><day>Sunday</day><group><number>1</number><tee>1</tee>"
				+ "<time>1:50 PM</time><player><name>Jim Furyk</name><country>USA</country><id>1004</id></player></group></round></pairings>");
		TeeTimesActivity a = AppRunner.open(TeeTimesActivity.class, new Intent()).get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// Waiting for 1:50 PM, the round 4 time, shows that the default round's group is listed
		// rather than round 1's.
		AppRunner.waitUntil(() -> list.getChildCount() == 1 && AppRunner.texts(list.getChildAt(0)).contains("1:50 PM"));
		assertEquals(3, ((TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTab());
	}
}
