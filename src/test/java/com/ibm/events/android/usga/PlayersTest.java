/*
 * Checks the player list built from a four-player feed. Players are sorted by last name under
 * one-letter header rows, and the player with an empty last name is not shown. A tapped row starts
 * the bio screen with a URL built from the player id, and a playerid extra preselects that
 * player's row.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

	/**
	 * Player 303 has an empty lname and does not appear in any of the expected rows.
	 */
	private static final String FEED = "<players>"
			+ "<player id=\"301\" lname=\"Woods\" fname=\"Tiger\"/>"
			+ "<player id=\"302\" lname=\"Furyk\" fname=\"Jim\"/>"
			+ "<player id=\"303\" lname=\"\" fname=\"Nameless\"/>"
			+ "<player id=\"304\" lname=\"Fowler\" fname=\"Rickie\"/>"
			+ "</players>";

	private static ListView open(Intent intent) throws Exception {
		AppRunner.feeds("players.xml", FEED);
		PlayersActivity a = AppRunner.open(PlayersActivity.class, intent).get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// Five rows are expected: the headers F and W plus three named players.
		AppRunner.waitUntil(() -> list.getChildCount() == 5);
		return list;
	}

	@Test
	public void listsPlayersByLastNameUnderLetterRowsAndOpensTheBio() throws Exception {
		ListView list = open(new Intent());
		List<String> texts = AppRunner.texts(list);
		assertEquals("[F, Rickie Fowler, Jim Furyk, W, Tiger Woods]", texts.toString());

		// Row 2 is Jim Furyk (after F and Rickie Fowler), so the bio URL ends in his id, 302.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent bio = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		assertEquals(PlayerBioWebViewActivity.class.getName(), bio.getComponent().getClassName());
		assertEquals("http://localhost:8765/bios/302.html", bio.getBundleExtra(Intent.EXTRA_INTENT).getString("url"));
	}

	@Test
	public void playerNamedByTheIntentIsSelected() throws Exception {
		ListView list = open(new Intent().putExtra("playerid", "301"));
		// Tiger Woods (id 301) sits at position 4, after F, Fowler, Furyk and W.
		assertEquals(4, list.getCheckedItemPosition());
	}
}
