/*
 * Robolectric tests that run the feed handlers through the downloader tasks that own them.
 * Settings, radio and golf player XML is written to temp files and read with loadItemsFromFile.
 * The leaderboard feed is served by AppRunner and fetched from a local URL, which also checks the
 * round header that LeaderboardDownloaderTask adds.
 */
package com.ibm.events.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcelable;

import com.ibm.events.android.usga.AppRunner;
import com.ibm.events.android.usga.LoadingActivity;
import com.ibm.events.android.usga.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The missing feed handlers and the leaderboard task, through the downloader tasks that use them. */
@RunWith(RobolectricTestRunner.class)
public class FeedHandlersTest {

	private PersistActivity acceptor;

	@Before
	public void setUp() {
		// The activity is built without running its lifecycle and serves only as the settings
		// acceptor.
		acceptor = Robolectric.buildActivity(LoadingActivity.class).get();
	}

	/**
	 * Writes the XML as UTF-8 to a new temp file.
	 */
	private static File xml(String content) throws Exception {
		File f = File.createTempFile("feed", ".xml");
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void mainFeedKeepsLeafElementsAsOneSettingsItem() throws Exception {
		Vector<Parcelable> items = new SettingsDownloaderTask(acceptor, 0).loadItemsFromFile(xml(
				"<settings><version>1.5</version><active>1</active><group><home_news> News </home_news><empty/></group></settings>"));
		assertEquals(1, items.size());
		Properties p = (Properties) items.get(0);
		assertEquals("1.5", p.getProperty("version"));
		// The text " News " is trimmed before it is stored.
		assertEquals("News", p.getProperty("home_news"));
		// group's text was cleared by its children, and empty has no text, so neither becomes a
		// property.
		assertFalse(p.containsKey("group"));
		assertFalse(p.containsKey("empty"));
		assertTrue(AppSettings.checkActive(p));
	}

	@Test
	public void radioFeedGivesOneRadioItem() throws Exception {
		Vector<Parcelable> items = new RadioDownloaderTask(acceptor, 0).loadItemsFromFile(xml(
				"<radio><radioIsOn_0>true</radioIsOn_0><url>http://host/stream</url></radio>"));
		assertEquals(1, items.size());
		RadioDownloaderTask.RadioItem radio = (RadioDownloaderTask.RadioItem) items.get(0);
		assertEquals("true", radio.getProperty("radioIsOn_0"));
		assertEquals("http://host/stream", radio.getProperty("url"));
	}

	@Test
	public void golfPlayersAreSortedWithLetterRowsAndBioUrls() throws Exception {
		// Woods and Fowler have their names as attributes, Furyk as child elements. Nobody has an
		// empty last name and is left out. Sorting gives F with Fowler (22) and Furyk (11), then W
		// with Woods (33), each letter as its own row.
		Vector<Parcelable> items = new GolfPlayersDownloaderTask(acceptor, 0).loadItemsFromFile(xml("<players>"
				+ "<player id=\"33\" lname=\"Woods\" fname=\"Tiger\"/>"
				+ "<player id=\"11\"><last>Furyk</last><first>Jim</first></player>"
				+ "<player id=\"44\" lname=\"\" fname=\"Nobody\"/>"
				+ "<player id=\"22\" lname=\"Fowler\" fname=\"Rickie\"><link>http://host/own.html</link></player>"
				+ "</players>"));
		StringBuilder rows = new StringBuilder();
		for (Parcelable p : items) {
			GolfPlayerItem g = (GolfPlayerItem) p;
			rows.append(g.isAlpha() ? "[" + g.getAlpha() + "]" : g.getField(TennisPlayerItem.Fields.mPlayerID)).append(' ');
		}
		assertEquals("[F] 22 11 [W] 33 ", rows.toString());
		// Furyk has no link, so his bio URL is built from the player bios base URL and his id.
		assertEquals("http://localhost:8765/bios/11.html", ((GolfPlayerItem) items.get(2)).getField(TennisPlayerItem.Fields.mBioUrl));
		// Fowler's own link wins over the built one.
		assertEquals("http://host/own.html", ((GolfPlayerItem) items.get(1)).getField(TennisPlayerItem.Fields.mBioUrl));
	}

	@Test
	public void leaderboardTaskPutsTheRoundBeforeTheDecodedRows() throws Exception {
		// The row is encoded with this key, as the handler expects.
		String key = acceptor.getString(R.string.key_scores);
		AppRunner.feeds("scores.xml", "<leaderboard><d>1110|</d>"
				+ "<p>" + AppRunner.encodeRow(key, "", "1", "77", "Ann Lee", "-4", "F", "-9") + "</p>"
				+ "<url_fifthround>http://localhost:8765/playoff.html</url_fifthround></leaderboard>");
		Vector<Parcelable> items = new LeaderboardDownloaderTask(acceptor, 0).loadItemsFromURL("http://localhost:8765/scores.xml");
		// One round header plus one player row.
		assertEquals(2, items.size());
		LeaderboardItem.RoundIdentifierItem round = (LeaderboardItem.RoundIdentifierItem) items.get(0);
		// The round label and the playoff URL come from the d and url_fifthround elements of the
		// feed.
		assertEquals("ROUND 3", round.getField(LeaderboardItem.RoundIdentifierItem.Fields.mRound));
		assertTrue(round.isPlayoff());
		assertEquals("http://localhost:8765/playoff.html", round.getPlayoffUrl());
		LeaderboardItem row = (LeaderboardItem) items.get(1);
		assertEquals("Ann Lee", row.getDisplayName());
		assertEquals("-9", row.getField(LeaderboardItem.Fields.mTotalScore));
	}
}
