/*
 * Drives the video section against feeds served from a test folder. The first test checks how the
 * grid shows clips and streams, a stream item's Parcel round trip, and what each kind of grid tap
 * starts. It then checks that a live stream's pre-roll hands over to a live page, which closes
 * itself once the feed says the stream is off air. The second test gives the player a small
 * reference movie and checks that it plays the URL written inside, then that audio focus changes
 * pause and resume it.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Parcel;
import android.widget.GridView;
import android.widget.VideoView;

import com.ibm.events.android.core.VideoLiveItem;
import com.ibm.events.android.core.webview.WebViewEx;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * One clip and two streams. Only the Groups stream's live flag varies, only Groups has a
	 * pre-roll, and only Coverage carries a URL.
	 */
	private static String feed(boolean firstOnAir) {
		return "<videos><media-clip id=\"c1\"><shortTitle>Highlights</shortTitle><mediaUrl>http://localhost:8765/c1.mp4</mediaUrl>"
				+ "<mediaType>highlights</mediaType><duration>04:10</duration><formatted-date>June 17</formatted-date></media-clip>"
				+ "<stream channelId=\"1\" name=\"Groups\"><live>" + firstOnAir + "</live><show>true</show>"
				+ "<preRoll>http://localhost:8765/pre.mp4</preRoll></stream>"
				+ "<stream channelId=\"2\" name=\"Coverage\"><live>false</live><show>true</show>"
				+ "<url cdn=\"a\">http://localhost:8765/cov.m3u8</url></stream></videos>";
	}

	@Test
	public void gridOpensClipsStreamsAndTheScheduleAndTheLivePlayerEnds() throws Exception {
		// Home's geocheck has allowed live video.
		RuntimeEnvironment.getApplication().getSharedPreferences("geocheck", Context.MODE_MULTI_PROCESS)
				.edit().putString("message", "allow").commit();
		File dir = AppRunner.feeds("video.xml", feed(true));
		VideoActivity a = AppRunner.open(VideoActivity.class, new Intent()).get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		AppRunner.waitUntil(() -> grid.getChildCount() == 3);
		// The feed's duration 04:10 is shown as 4:10 min, with the minutes' leading zero dropped.
		assertEquals("[Highlights, Running Time: 4:10 min, Posted Time: June 17]", AppRunner.texts(grid.getChildAt(0)).toString());
		assertEquals("[Groups, LIVE]", AppRunner.texts(grid.getChildAt(1)).toString());
		assertEquals("[Coverage]", AppRunner.texts(grid.getChildAt(2)).toString());
		// A stream passed on in a Parcel keeps its URL; one without URLs still gives its fields.
		Parcel parcel = Parcel.obtain();
		((VideoLiveItem) grid.getItemAtPosition(2)).writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the first written byte instead of the
		// end.
		parcel.setDataPosition(0);
		assertEquals("http://localhost:8765/cov.m3u8", ((VideoLiveItem) VideoLiveItem.CREATOR.createFromParcel(parcel)).getUrl());
		VideoLiveItem groups = (VideoLiveItem) grid.getItemAtPosition(1);
		assertEquals(groups.getFieldCount(), groups.toVector().size());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// getNextStartedActivity removes the intent it returns, so later calls see only activities
		// started after this tap.
		Intent clip = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals("http://localhost:8765/c1.mp4", clip.getStringExtra("uri"));
		assertEquals("vod", clip.getStringExtra("type"));

		// Coverage is off air in this feed, and tapping it must show a dialog fragment tagged
		// dialog.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		AppRunner.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") instanceof IBMDialogFragment);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent live = shadowOf(a).getNextStartedActivity();
		assertEquals("live", live.getStringExtra("type"));
		MediaPlayerActivity player = AppRunner.open(MediaPlayerActivity.class, live).get();
		VideoView view = (VideoView) player.findViewById(R.id.videoView);
		// Waits until the player has registered the completion listener that is fired by hand
		// below.
		AppRunner.waitUntil(() -> shadowOf(view).getOnCompletionListener() != null);
		assertEquals("http://localhost:8765/pre.mp4", shadowOf(view).getVideoURIString());
		// Completing with a null player ends the pre-roll, which must start the live web page
		// activity.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		Intent flash = shadowOf(player).getNextStartedActivity();
		assertEquals(FlashPlayerWebViewActivity.class.getName(), flash.getComponent().getClassName());

		// The stream goes off air before the live page polls the feed.
		AppRunner.write(dir, "video.xml", feed(false).getBytes("UTF-8"));
		// The feed was rewritten before this page opens, so its first poll already sees Groups off
		// air.
		FlashPlayerWebViewActivity page = AppRunner.open(FlashPlayerWebViewActivity.class, flash).get();
		WebViewEx web = (WebViewEx) page.findViewById(android.R.id.primary);
		AppRunner.waitUntil(page::isFinishing);
		// The page must finish with result code 2 after loading the live player page it was sent
		// to.
		assertEquals(2, shadowOf(page).getResultCode());
		assertEquals("http://localhost:8765/player/live.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aReferenceMovieClipPlaysTheStreamItNames() throws Exception {
		String stream = "http://localhost:8765/clip.mp4";
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream mov = new java.io.DataOutputStream(bytes);
		// Builds the movie in memory as records, each a four-byte length followed by a
		// four-character tag; DataOutputStream writes the ints big-endian.
		mov.writeInt(0); mov.writeBytes("rmda");
		mov.writeInt(0); mov.writeBytes("rdrf"); mov.writeInt(0); mov.writeBytes("url ");
		// The length counts the URL plus the zero byte written after it: 30 characters give 31.
		mov.writeInt(stream.length() + 1); mov.writeBytes(stream); mov.writeByte(0);
		// These two records are 16 bytes each: 4 for the length, 4 for the tag and two 4-byte
		// ints; the last record is only its 8-byte header.
		mov.writeInt(16); mov.writeBytes("rmdr"); mov.writeInt(0); mov.writeInt(10000);
		mov.writeInt(16); mov.writeBytes("rmqu"); mov.writeInt(0); mov.writeInt(100);
		mov.writeInt(8); mov.writeBytes("rmcd");
		AppRunner.write(AppRunner.feeds(), "clip.mov", bytes.toByteArray());

		Intent clip = new Intent().putExtra(MediaPlayerActivity.URI, "http://localhost:8765/clip.mov").putExtra(MediaPlayerActivity.TYPE, "vod");
		MediaPlayerActivity player = AppRunner.open(MediaPlayerActivity.class, clip).get();
		VideoView view = (VideoView) player.findViewById(R.id.videoView);
		AppRunner.waitUntil(() -> shadowOf(view).getVideoURIString() != null);
		// The player must play the stream named inside the movie, not the movie URL it was given.
		assertEquals(stream, shadowOf(view).getVideoURIString());

		// A brief loss of audio focus pauses the clip, and it plays on when focus returns.
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		AudioManager am = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// After onPrepared the clip is started, and the player has asked for audio focus with the
		// listener taken below.
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
	}
}
