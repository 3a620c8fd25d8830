/*
 * Runs the radio screen against a RadioServiceUsga built by Robolectric and handed out as the
 * binder for any bind to that service. The feed's radioIsOn_0 flag decides whether the play
 * control responds. state() reads the button and on-air labels as one string, so each wait checks
 * both. The first test follows one service through play, audio focus changes and stop while
 * watching its foreground notification. The other two tests cover an off-air feed and sending a
 * question through an ACTION_SEND intent aimed at the resolved Twitter client.
 */
package com.ibm.events.android.usga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

	/**
	 * The same URL serves as the service's start data, the media info key and the feed's url, so
	 * all three must stay equal.
	 */
	private static final String STREAM = "http://localhost:8765/live.mp3";

	private static String feed(boolean on) {
		// on becomes the text true or false inside radioIsOn_0.
		return "<radio><radioIsOn_0>" + on + "</radioIsOn_0><url>" + STREAM + "</url></radio>";
	}

	private static String state(RadioActivity a) {
		// Joins both labels with a slash. For example, "PLAY/ON AIR" means the button offers play
		// while the station is on air.
		return ((TextView) a.findViewById(R.id.radio_playpausetext)).getText() + "/"
				+ ((TextView) a.findViewById(R.id.radio_onofftext)).getText();
	}

	/** The host's part: the stream's media info, and the service's binder handed to the bind. */
	private static RadioServiceUsga hostService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, RadioServiceUsga.class).setData(Uri.parse(STREAM));
		// create() followed by startCommand(0, 1) runs the service's start path with the stream
		// URI before anything binds to it.
		RadioServiceUsga service = Robolectric.buildService(RadioServiceUsga.class, start).create().startCommand(0, 1).get();
		// Once playing, the stream reports its buffer to the service, its buffering listener.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
		// MediaInfo(600000, 0) describes a 600000 ms stream with no preparation delay. 100 ms into
		// playback, the scheduled event reports 10 percent buffered to the service.
		info.scheduleEventAtOffset(100, (mp, shadow) -> service.onBufferingUpdate(mp, 10));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), info);
		// Any bind to RadioServiceUsga now returns this service's own binder, so the screen drives
		// the same instance the asserts inspect.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioServiceUsga.class), service.onBind(start));
		return service;
	}

	@Test
	public void playAndStopDriveTheServiceTheScreenAndTheNotification() throws Exception {
		RadioServiceUsga service = hostService();
		AppRunner.feeds("radio.xml", feed(true));
		ActivityController<RadioActivity> screen = AppRunner.open(RadioActivity.class, new Intent());
		RadioActivity a = screen.get();
		// The screen must show the station on air and the play button ready before anything is
		// clicked.
		AppRunner.waitUntil(() -> state(a).equals("PLAY/ON AIR"));
		// Status updates still reach the button after a pause that does not stop the screen.
		screen.pause().resume();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The first started service intent carries the stream URL as its data.
		assertEquals(STREAM, started.getDataString());

		// Clicking play flips the button to STOP and makes the service foreground with an ongoing
		// notification.
		a.findViewById(R.id.radio_playpause).performClick();
		AppRunner.waitUntil(() -> state(a).equals("STOP/ON AIR"));
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertTrue((shadowOf(service).getLastForegroundNotification().flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);

		// A brief loss of audio focus keeps the focus request, so the stream restarts when focus
		// returns; a permanent loss gives the focus up.
		AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
		// The listener passed with the last focus request is called directly to simulate focus
		// changes.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertNull(shadowOf(am).getLastAbandonedAudioFocusListener());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		// Once focus returns after the transient loss, the button still reads STOP.
		AppRunner.waitUntil(() -> state(a).equals("STOP/ON AIR"));
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertTrue(shadowOf(am).getLastAbandonedAudioFocusListener() == focus);
		// After the permanent loss, the button goes back to PLAY.
		AppRunner.waitUntil(() -> state(a).equals("PLAY/ON AIR"));

		a.findViewById(R.id.radio_playpause).performClick();
		AppRunner.waitUntil(() -> state(a).equals("STOP/ON AIR"));
		a.findViewById(R.id.radio_playpause).performClick();
		AppRunner.waitUntil(() -> state(a).equals("PLAY/ON AIR"));
		// A further play and stop cycle ends with the service out of the foreground.
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void radioOffLeavesTheControlOff() throws Exception {
		AppRunner.feeds("radio.xml", feed(false));
		RadioActivity a = AppRunner.open(RadioActivity.class, new Intent()).get();
		// With radioIsOn_0 false the screen shows OFF AIR, and the click below changes nothing.
		AppRunner.waitUntil(() -> state(a).equals("PLAY/OFF AIR"));
		a.findViewById(R.id.radio_playpause).performClick();
		assertEquals("PLAY/OFF AIR", state(a));
	}

	@Test
	public void questionsNeedTextAndGoToTheTwitterClient() throws Exception {
		// Registers a Twitter compose activity for text/plain ACTION_SEND, so the question's
		// intent can be aimed at that package.
		ResolveInfo client = new ResolveInfo();
		client.activityInfo = new ActivityInfo();
		client.activityInfo.packageName = "com.twitter.android";
		client.activityInfo.name = "com.twitter.android.ComposeActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), client);
		AppRunner.feeds("radio.xml", feed(false));
		RadioActivity a = AppRunner.open(RadioActivity.class, new Intent()).get();

		a.findViewById(R.id.tweet_submit).performClick();
		// An empty text box shows this toast and starts nothing.
		assertEquals("You must enter text to tweet", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.tweet_text)).setText("Who leads?");
		a.findViewById(R.id.tweet_submit).performClick();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.twitter.android", sent.getPackage());
		assertEquals("Who leads?", sent.getStringExtra(Intent.EXTRA_TEXT));
		// After sending, a RadioFollowFragment appears under the tag tweet.
		AppRunner.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("tweet") instanceof RadioFollowFragment);
	}
}
