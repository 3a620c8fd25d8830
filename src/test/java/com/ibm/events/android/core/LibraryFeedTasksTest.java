/*
 * Runs the library's downloader tasks against small feeds served from a temporary folder and
 * checks the items each one delivers. Caller implements the acceptor interfaces a task needs: it
 * points every feed lookup at one localhost URL, answers settings from its Properties, and appends
 * each delivered item, Properties or Parcelable, to one list. Caller.run starts a task and polls
 * the main looper until the expected number of deliveries has arrived. Several runs end with an
 * item whose isNullItem is true, and the count passed to run includes it.
 */
package com.ibm.events.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.ibm.events.android.usga.AppRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library's feed tasks, each run as a caller runs it, with its feed served on localhost. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFeedTasksTest {

	/** A caller's acceptor: settings from a map, items collected in order. */
	static class Caller implements AppSettingsAcceptor, PersistThing {
		final Properties settings = new Properties();
		/**
		 * Both acceptSettings overloads append here, so Properties and Parcelable deliveries share
		 * one ordering.
		 */
		final List<Object> items = new ArrayList<Object>();
		String feed;
		/**
		 * Counts initiateDelayedDownload calls; the messaging test expects exactly one per polled
		 * run.
		 */
		int scheduled;

		/**
		 * Settings arrive as id, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		 * on the last id.
		 */
		Caller(String feed, String... settingPairs) {
			this.feed = "http://localhost:8765/" + feed;
			for (int i = 0; i < settingPairs.length; i += 2)
				settings.setProperty(settingPairs[i], settingPairs[i + 1]);
		}

		public void acceptSettings(Properties p) { items.add(p); }
		public void acceptSettings(Parcelable item) { items.add(item); }
		public int getCacheTime() { return 0; }
		/**
		 * Each call makes a new empty temporary file, so no earlier download is ever found there;
		 * if creation fails, the method returns null.
		 */
		public File getCacheFile(String url) {
			try { return File.createTempFile("feed", ".xml"); } catch (Exception e) { return null; }
		}
		public String getSettingsString(String id, String defaultval) { return settings.getProperty(id, defaultval); }
		public String getFeedUrl(String key) { return feed; }
		public void initiateDelayedDownload(DownloaderTask task) { scheduled++; }
		public void initiateDownloaderTask(String key) { }
		public Object createFeedItemObject(String... values) {
			// A null array or a null first value gives an empty Match. Otherwise the first value
			// is the raw row, parsed with the key_scores setting, or an empty string if that
			// setting is unset.
			return values == null || values[0] == null ? new Match() : new Match(values[0], getSettingsString("key_scores", ""));
		}
		public String getEncryptionKey() { return getSettingsString("key_scores", null); }
		public boolean hasNetworkConnection() { return true; }
		public void showToastMessage(String message, int duration) { }
		public void changeCurrentView(int viewid) { }
		public Typeface setTitleAndFont(String title, String typename, int resourceid) { return null; }
		public void setItemTypeface(int id, Typeface tf) { }
		public void setItemTypeface(int id, String typefaceurl) { }
		public String getTitleText() { return null; }
		public void intinializeMyView() { }
		public void onButtonClick(int buttonid) { }
		public void registerButtonListener(int buttonid) { }

		/** Runs the task as its caller does and waits for count deliveries. */
		List<Object> run(DownloaderTask task, int count) {
			// waitUntil idles the main looper, polls every 20 ms and throws AssertionError after
			// 15 seconds. The returned list is the live one, so later deliveries can still extend
			// it.
			task.run();
			AppRunner.waitUntil(() -> items.size() >= count);
			return items;
		}
	}

	/** The row class a tennis caller supplies. */
	static class Match extends TennisScoreItem {
		Match() { }
		Match(String row, String key) { super(row, key); }
		public void setLayoutText(ViewGroup layout, ViewGroup textLayout) { }
		public void setLayoutWinner(ViewGroup layout) { }
	}

	@Test
	public void tennisScoresAndPlayers() throws Exception {
		// The encoding key 3719 matches the key_scores setting given to the caller below, which
		// createFeedItemObject passes to each Match. Court 1 and the two player names sit at the
		// positions the assertions read as courtID, player1AName and player2AName.
		String row = AppRunner.encodeRow("3719", "", "E1", "Court 1", "M7", "", "", "", "1", "A", "Ann Lee", "11", "", "", "Bo Kim", "22");
		AppRunner.feeds("scores.xml", "<s><h>1340582400|i</h><m>" + row + "</m></s>",
				"players.xml", "<players><player id=\"p1\" lname=\"Lee\" fname=\"Ann\" sex=\"F\"/>"
						+ "<player id=\"p2\" lname=\"Kim\" fname=\"Bo\" sex=\"M\"><link>http://host/kim</link></player>"
						+ "<player id=\"p3\" lname=\"Ko\" fname=\"Al\" sex=\"M\"/></players>");
		Caller scores = new Caller("scores.xml", "key_scores", "3719");
		// Two deliveries are awaited: the parsed match, then the empty end item.
		List<Object> items = scores.run(new TennisScoresDownloaderTask(scores, 0), 2);
		Match match = (Match) items.get(0);
		assertEquals("Court 1", match.courtID);
		assertEquals("Ann Lee", match.player1AName);
		assertEquals("Bo Kim", match.player2AName);
		assertTrue(((Match) items.get(1)).isNullItem());
		// A player image whose download breaks off is not left in the cache.
		File image = File.createTempFile("player", ".jpg");
		// droppingServer announces a 0x400-byte chunk but sends ten bytes and closes. Because
		// createTempFile made the file first, its absence afterwards shows the partial file was
		// deleted.
		assertEquals(false, match.loadImageFromURL(TennisScoreItem.TENNIS_PLAYER_1A, AppRunner.droppingServer(), image, true));
		assertEquals(false, image.exists());

		// With a sex filter the letter rows and the end marker still arrive; a player without a
		// link gets a bio URL built from the base.
		Caller players = new Caller("players.xml", "baseurl_playerbios", "http://host/bios");
		// Under filter M, Kim and Ko pass and Lee does not. Even so, the test expects five items:
		// a K letter row, the two men, an L letter row and an end item.
		TennisPlayersDownloaderTask men = new TennisPlayersDownloaderTask(players, 0, "M");
		items = players.run(men, 5);
		// Once the task is FINISHED no further delivery can follow, so the size check is exact.
		AppRunner.waitUntil(() -> men.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertEquals(5, items.size());
		assertEquals("K", ((TennisPlayerItem) items.get(0)).getAlpha());
		TennisPlayerItem kim = (TennisPlayerItem) items.get(1), ko = (TennisPlayerItem) items.get(2);
		assertEquals("http://host/kim", kim.getField(TennisPlayerItem.Fields.mBioUrl));
		// Ko has no link element, so the URL is built from the baseurl_playerbios setting, a
		// slash, the id p3 and .html.
		assertEquals("http://host/bios/p3.html", ko.getField(TennisPlayerItem.Fields.mBioUrl));
		assertEquals("L", ((TennisPlayerItem) items.get(3)).getAlpha());
		assertTrue(((TennisPlayerItem) items.get(4)).isNullItem());
	}

	@Test
	public void liveVideoStreamsAndSmilBitrates() throws Exception {
		AppRunner.feeds("live.xml", "<streams><stream name=\"Court 1\"><live>true</live><show>true</show>"
				+ "<url cdn=\"a\">http://host/c1.m3u8</url><url cdn=\"b\">http://host/c1b.m3u8</url>"
				+ "<geoblock>false</geoblock></stream><stream name=\"Court 2\"><live>false</live></stream></streams>");
		Caller c = new Caller("live.xml");
		// Three deliveries are awaited: Court 1, Court 2 and a third item that the test does not
		// inspect.
		List<Object> items = c.run(new LiveVideoDownloaderTask(c, 0), 3);
		LiveVideoItem stream = (LiveVideoItem) items.get(0);
		assertEquals("true", stream.getField(LiveVideoItem.Fields.live));
		assertEquals("http://host/c1.m3u8", stream.getUrl());
		Parcel parcel = Parcel.obtain();
		stream.writeToParcel(parcel, 0);
		// Rewinding is needed because after writing the parcel position sits at its end, and the
		// read would start there.
		parcel.setDataPosition(0);
		LiveVideoItem copy = LiveVideoItem.CREATOR.createFromParcel(parcel);
		assertEquals("Court 1", copy.getField(LiveVideoItem.Fields.name));
		assertEquals("http://host/c1.m3u8", copy.getUrl());
		assertEquals("a", copy.urls.get(0).cdn);
		assertEquals("b", copy.urls.get(1).cdn);
		assertEquals("http://host/c1b.m3u8", copy.urls.get(1).url);
		// A stream without a url element can be hashed and turned into a vector.
		LiveVideoItem bare = (LiveVideoItem) items.get(1);
		// Court 2 has no url elements, and building the HashSet calls hashCode on every item, this
		// one included.
		assertTrue(new java.util.HashSet<Object>(items).contains(bare));
		assertEquals(LiveVideoItem.Fields.values().length, bare.toVector().size());

		SmilItemVector smil = new SmilItemVector();
		smil.setProperty("base", "http://host/vod");
		for (String rate : new String[] { "300", "1500", "800" }) {
			SmilItem item = new SmilItem();
			item.setField(SmilItem.Fields.mUrl, "v" + rate + ".mp4");
			item.setField(SmilItem.Fields.mBitrate, rate);
			smil.add(item);
		}
		// For a target of 1000, the 1500 rate is above it and 800 is the highest rate at or below
		// it; its file is joined to the base with a slash.
		assertEquals("http://host/vod/v800.mp4", smil.getUrlForBitrateTarget(1000, false));
		// No rate is at or below 100. With the flag set to true, the lookup is expected to fall
		// back to the lowest rate, 300; with false it gives null.
		assertEquals("http://host/vod/v300.mp4", smil.getUrlForBitrateTarget(100, true));
		assertNull(smil.getUrlForBitrateTarget(100, false));
	}

	@Test
	public void liveUpdatesShowEachDayOnce() throws Exception {
		AppRunner.feeds("updates.xml", "<updates><update order=\"1\" date=\"Jun 14\"><text>Play begins</text><time>7:00</time></update>"
				+ "<update order=\"2\" date=\"Jun 14\"><text>Leader at -3</text><time>9:00</time></update>"
				+ "<update order=\"3\" date=\"Jun 15\"><text>Round 2</text><time>7:00</time></update></updates>");
		Caller c = new Caller("updates.xml");
		// Four deliveries are awaited: the three updates and a fourth item that the test does not
		// inspect.
		List<Object> items = c.run(new LiveUpdateDownloaderTask(c, 0), 4);
		assertEquals("Play begins", ((LiveUpdateItem) items.get(0)).text);
		assertEquals("Jun 14", ((LiveUpdateItem) items.get(0)).date);
		// The second update shares the first one's day, so its date is expected to be null; the
		// third starts a new day and keeps its date.
		assertNull(((LiveUpdateItem) items.get(1)).date);
		assertEquals("Jun 15", ((LiveUpdateItem) items.get(2)).date);
		// An update without a date can be compared.
		assertEquals(1, items.indexOf(items.get(1)));
	}

	@Test
	public void atomTweetsBecomeTweetItems() throws Exception {
		AppRunner.feeds("atom.xml", "<feed><title>Open tweets</title><entry><title>ann: Birdie</title><content>Birdie on &lt;b&gt;18&lt;/b&gt;</content>"
				+ "<published>2012-06-17T19:45:00-07:00</published><author><name>Ann Lee</name></author>"
				+ "<link type=\"text/html\" href=\"http://twitter.com/ann/statuses/42\"/>"
				+ "<link type=\"image/jpeg\">http://host/ann.jpg</link></entry></feed>");
		Caller c = new Caller("atom.xml");
		// The anonymous subclass swaps in TweetsListFeedHandler to read the Atom layout served
		// here.
		List<Object> items = c.run(new TweetsDownloaderTask(c, 0) {
			@Override
			protected BaseDefaultHandler newHandler(AppSettingsAcceptor acceptor) {
				return new TweetsListFeedHandler(acceptor);
			}
		}, 1);
		TweetItem tweet = (TweetItem) items.get(0);
		// The user name is the part of the entry title before the colon.
		assertEquals("ann", tweet.getField(TweetItem.Fields.mUserName));
		assertEquals("Ann Lee", tweet.getField(TweetItem.Fields.mName));
		// The escaped b tags in the content are expected to be removed.
		assertEquals("Birdie on 18", tweet.getField(TweetItem.Fields.mMessage));
		// The tweet id is the last path segment of the text/html link's href.
		assertEquals("42", tweet.getField(TweetItem.Fields.mTweetId));
		assertEquals("http://host/ann.jpg", tweet.getField(TweetItem.Fields.mIconUrl));
		// This is the published time in epoch milliseconds, with the -07:00 offset applied: the
		// UTC instant is seven hours later, 1339987500 seconds.
		assertEquals("1339987500000", tweet.getField(TweetItem.Fields.mTimeStamp));
	}

	@Test
	public void photoGalleriesAndTheChosenGallerysPhotos() throws Exception {
		AppRunner.feeds("galleries.xml", "<galleries><gallery id=\"g1\"><title>Day 1</title><count>2</count>"
				+ "<photos><photo id=\"a\"><title>inner</title></photo></photos></gallery>"
				+ "<gallery id=\"g2\"><title>Day 2</title></gallery></galleries>",
				"photos.xml", "<galleries><gallery id=\"g1\"><photo id=\"a\"><image-url>http://host/a.jpg</image-url></photo></gallery>"
						+ "<gallery id=\"g2\"><photo id=\"b\"><image-url>http://host/b.jpg</image-url><caption>B</caption></photo></gallery></galleries>");
		Caller galleries = new Caller("galleries.xml");
		// Three deliveries are awaited: Day 1, Day 2 and a third item left unchecked. The nested
		// photo title "inner" must not replace Day 1.
		List<Object> items = galleries.run(new PhotoGalleryItemDownloaderTask(galleries, 0), 3);
		assertEquals("Day 1", ((PhotoGalleryItem) items.get(0)).getField(PhotoGalleryItem.Fields.title));
		assertEquals("Day 2", ((PhotoGalleryItem) items.get(1)).getField(PhotoGalleryItem.Fields.title));

		Caller photos = new Caller("photos.xml");
		// Only gallery g2's photo is expected, then the end item; photo a of gallery g1 is
		// skipped.
		items = photos.run(new PhotoItemDownloaderTask(photos, 0, "g2"), 2);
		assertEquals("http://host/b.jpg", ((PhotoItem) items.get(0)).getField(PhotoItem.Fields.mImageUrl));
		assertEquals("B", ((PhotoItem) items.get(0)).getField(PhotoItem.Fields.mCaption));
		assertTrue(((PhotoItem) items.get(1)).isNullItem());
		// The next run, a copy of the task, reads the same gallery.
		Caller next = new Caller("photos.xml");
		// newInstance builds the copy for the next caller, and it must keep the gallery id g2,
		// because no id is passed to it.
		items = next.run(new PhotoItemDownloaderTask(next, 0, "g2").newInstance(next, 0), 2);
		assertEquals("http://host/b.jpg", ((PhotoItem) items.get(0)).getField(PhotoItem.Fields.mImageUrl));
	}

	@Test
	public void genericListKeepsVisibleItems() throws Exception {
		AppRunner.feeds("menu.xml", "<items><item name=\"Scores\" activity=\"Leaderboard\" visible=\"true\"/>"
				+ "<item name=\"Hidden\" visible=\"0\"/><item name=\"Site\" url=\"http://host/\"/></items>");
		Caller c = new Caller("menu.xml");
		// Hidden, with visible set to 0, is dropped. Site has no visible attribute and is kept,
		// and the end item follows it.
		List<Object> items = c.run(new GenericListItemDownloaderTask(c, 0), 3);
		assertEquals("Scores", ((GenericListItem) items.get(0)).getDisplayName());
		assertEquals("Site", ((GenericListItem) items.get(1)).getDisplayName());
		assertTrue(((GenericListItem) items.get(2)).isNullItem());
	}

	@Test
	public void dynamicMessagingDeliversTheServedText() throws Exception {
		AppRunner.feeds("message.txt", "Play is suspended");
		Caller c = new Caller("message.txt");
		DynMessagingDownloaderTask task = new DynMessagingDownloaderTask(c, 0);
		Properties message = (Properties) c.run(task, 1).get(0);
		assertEquals("dynamicmessaging", message.getProperty("type"));
		assertEquals("Play is suspended", message.getProperty("message"));
		// A polled run asks for exactly one next run.
		AppRunner.waitUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertEquals(1, c.scheduled);
	}

	@Test
	public void courseLandmarksResolveAgainstTheSite() throws Exception {
		AppRunner.feeds("landmarks.xml", "<landmarks><landmark landmarkIdx=\"5\"><holeDesc>Clubhouse</holeDesc>"
				+ "<thumbnail src=\"img/club.jpg\"/><mediumlink src=\"v/club.mp4\"/></landmark></landmarks>");
		Caller c = new Caller("landmarks.xml", "baseurl_site", "http://host/site/");
		// Two deliveries are awaited: the landmark and a second item left unchecked.
		List<Object> items = c.run(new GolfLandmarkItemDownloaderTask(c, 0), 2);
		GolfCourseLandmarkItem landmark = (GolfCourseLandmarkItem) items.get(0);
		assertEquals("Clubhouse", landmark.getField(GolfCourseLandmarkItem.Fields.title));
		assertEquals("http://host/site/img/club.jpg", landmark.getThumbnailUrl());
		assertTrue(landmark.hasVideo());
		assertEquals("http://host/site/v/club.mp4", landmark.getVideoUrl());
		// Without a site base a relative image gives way to the other orientation's absolute one.
		landmark.setField(GolfCourseLandmarkItem.Fields.baseurl, "");
		landmark.setField(GolfCourseLandmarkItem.Fields.imageurlport, "img/port.jpg");
		landmark.setField(GolfCourseLandmarkItem.Fields.imageurlland, "http://host/land.jpg");
		// The portrait image img/port.jpg is relative and the base is empty, so the absolute
		// landscape URL is returned instead.
		assertEquals("http://host/land.jpg", landmark.getImageUrl(android.content.res.Configuration.ORIENTATION_PORTRAIT));
	}

	@Test
	public void youtubeEntriesBecomeVideoItems() throws Exception {
		AppRunner.feeds("youtube.xml", "<feed xmlns:media=\"http://search.yahoo.com/mrss/\"><media:thumbnail url=\"http://host/channel.jpg\"/><entry><id>tag:yt:1</id>"
				+ "<media:title>Final putt</media:title><media:player url=\"https://host/watch?v=1\"/>"
				+ "<media:thumbnail url=\"http://host/1.jpg\" time=\"00:00:01\"/></entry></feed>");
		Caller c = new Caller("youtube.xml");
		// There is one delivery, and the feed-level thumbnail before the entry must not become the
		// item's thumbnail.
		List<Object> items = c.run(new YoutubeDownloaderTask(c, 0), 1);
		VideoItem video = (VideoItem) items.get(0);
		assertEquals("Final putt", video.getDisplayName());
		// The player URL is served with https and is expected back with http.
		assertEquals("http://host/watch?v=1", video.getField(VideoLiveItem.Fields.mediaurl));
		assertEquals("http://host/1.jpg", video.getField(VideoLiveItem.Fields.mediumthumb));
	}
}
