/*
 * Shows a live radio play/stop control and keeps it in step with a separately running radio
 * service. A downloader task fetches the radio feed and hands its properties to acceptSettings,
 * which sets whether the stream is on and what its URL is; the fragment then starts and binds the
 * service with that URL. Start, stop and state queries go over the bound IBinder as transact
 * codes, while a registered broadcast receiver reports status changes; both paths end in
 * onRadioStatusChange, which maps service states onto playbuttonstate and redraws the button.
 * Button state and availability are saved to shared preferences on pause and restored on start.
 */
package com.ibm.events.android.usga;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.DownloaderTask;
import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistFragment;
import com.ibm.events.android.core.RadioDownloaderTask;
import com.ibm.events.android.core.RadioService;

import java.io.File;
import java.net.URL;
import java.util.Properties;

/**
 * This is the Radio connector object. It fetches the radio url from the
 * properties feed and then creates and connects to RadioServiceUsga. It is
 * responsible for all the intents and binds to the RadioService instance.
 */
public class RadioFragment extends PersistFragment
		implements
			ServiceConnection,
			RadioService.RadioStatusBroadcastReceiver.StatusListener {

	// these constants are what icon and color the play button is showing
	public final static int PLAYBUTTONSTATUS_INVALID = 0;
	public final static int PLAYBUTTONSTATUS_PLAYING = 1;
	public final static int PLAYBUTTONSTATUS_STOPPED = 2;
	public final static int PLAYBUTTONSTATUS_BUFFERING = 3;
	/**
	 * This class never stores DISABLED in playbuttonstate; getPlaybuttonStatus reports it whenever
	 * radioavailable is false.
	 */
	public final static int PLAYBUTTONSTATUS_DISABLED = 4;

	// this is if the radio url is available or not... default is always false
	private boolean radioavailable = false;

	// the current play button state... when service is bound to activity this
	// is set to the services state.
	private int playbuttonstate = PLAYBUTTONSTATUS_INVALID;

	/**
	 * Stream URL from the feed's url property. It stays null until a feed carrying one arrives,
	 * and connectToService passes it to the service as the intent data.
	 */
	private String radiourl1 = null;
	RadioActivity me = (RadioActivity) getActivity();

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected. While it is null,
	 * startStream, stopStream and queryPlayerState throw inside their try blocks and change
	 * nothing.
	 */
	IBinder binder = null;

	/**
	 * Created once with the fragment and reused: onStart attaches this fragment as listener and
	 * registers the receiver, and onStop detaches and unregisters it.
	 */
	private RadioService.RadioStatusBroadcastReceiver receiver = new RadioService.RadioStatusBroadcastReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feedurl = "feed_radio";
		// time_reload_radio is the reload period in seconds. A missing or non-numeric setting
		// falls back to 30, which initiateDelayedDownload turns into a 30000 ms delay.
		try {
			reloadinterval = Integer.parseInt(
					getSettingsString("time_reload_radio", null));
		} catch (Exception e) {
			reloadinterval = 30;
		}

		// always connect to the service when created
		connectToService();

	}

	@Override
	public void intinializeMyView() {
	}

	@Override
	public void onButtonClick(int buttonid) {
		switch (buttonid) {
			case R.id.radio_playpause :
				// Starts only when the feed says the radio is on and nothing is playing or
				// buffering. STATE_PREPARING then shows the buffering icon at once, before the
				// service reports anything; a tap while off air and stopped does nothing.
				if (radioavailable && !isPlaying()) {
					startStream();
					onRadioStatusChange(RadioService.STATE_PREPARING);
				} else {
					if (isPlaying()) {
						stopStream();
						onRadioStatusChange(RadioService.STATE_STOPPED);
					}
				}
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.radio_fragment, container, false);
	}

	@Override
	public void initiateDownloaderTask(String type) {
		if (!hasNetworkConnection()) {
			ActivityCancelMessage.show(getActivity(),
					getSettingsString("msg_no_net", null));
		} else if (feedurl != null) {
			downloadertask = new RadioDownloaderTask(this, mindownloaddelay);
			downloadertask.run();
		}
	}

	/**
	 * Checks playbuttonstate to see if it is playing or buffering
	 * 
	 * @return true when playing or buffering
	 */
	public boolean isPlaying() {
		// Reads the raw state rather than getPlaybuttonStatus, so buffering counts as playing even
		// when radioavailable is false.
		switch (playbuttonstate) {
			case PLAYBUTTONSTATUS_PLAYING :
			case PLAYBUTTONSTATUS_BUFFERING :
				return true;
			default :
				return false;
		}
	}

	/**
	 * Gets properties object from RadioDownloaderTask. It init the
	 * radiourl1,radioavailable values and updates the radio state
	 */
	@Override
	public void acceptSettings(Properties settings) {
		try {
			// A settings object carrying an error property is ignored, and the previous
			// availability and URL stay.
			if (settings.getProperty("error") == null) {
				// If radioIsOn_0 is absent, equals throws, the catch below swallows it, and none
				// of the later steps run.
				radioavailable = settings.getProperty("radioIsOn_0")
						.equals("true");
				this.radiourl1 = settings.getProperty("url");
				if (radiourl1 == null) {
					radioavailable = false;
				}
				// When the feed turns the radio off mid-stream, the stream is stopped and the
				// button forced to stopped before the redraw.
				if (!radioavailable && isPlaying()) {
					stopStream();
					onRadioStatusChange(RadioService.STATE_STOPPED);
				}
				updateRadioStatus();
			}
		} catch (Exception e) {
		}
	}

	public void startStream() {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			// The request parcel is empty; the transaction code alone selects the action.
			binder.transact(RadioService.REQUEST_START, in, out, 0);
			updatePlayButtonState();
			((PersistApplication) getActivity().getApplication())
					.getMeasurementObject()
					.doTrackPageView(RadioServiceUsga.class, radiourl1);
		} catch (Exception e) {
		}
		// Recycling sits outside the try, so both parcels go back to the pool even when the
		// transaction fails or binder is null.
		in.recycle();
		out.recycle();

	}

	public void stopStream() {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			binder.transact(RadioService.REQUEST_STOP, in, out, 0);
			updatePlayButtonState();
			((PersistApplication) getActivity().getApplication())
					.getMeasurementObject()
					.doTrackPageView(RadioServiceUsga.class, "Stop");
		} catch (Exception e) {
		}
		in.recycle();
		out.recycle();
	}

	/**
	 * This updates the radio UI state
	 */
	private void updateRadioStatus() {
		updatePlayButtonState();
		// onCreate may have tried to connect before any URL was known. Once the feed supplies one
		// and no binder exists, the service is started and bound again with that URL.
		if (binder == null && radiourl1 != null) {
			connectToService();
		}
	}

	@Override
	public File getCacheFile(String tag) {
		File ret = null;
		try {
			// The cache name joins the runtime class name and the last path segment of the feed
			// URL. For example, a path ending in /feeds/radio.xml gives the class name followed by
			// .radio.xml, inside the app cache directory. A missing or malformed feed URL leaves
			// the result null.
			URL u = new URL(getSettingsString(feedurl, null));
			File cachedir = getActivity().getCacheDir();
			String[] fname = u.getFile().split("/");
			ret = new File(cachedir, getClass().getName() + "."
					+ fname[fname.length - 1]);
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public int getCacheTime() {
		return 0;
	}

	@Override
	public void onPause() {
		// State is saved here, while the receiver registered in onStart still runs; onStop drops
		// it, so a pause alone keeps the status updates coming.
		saveRadioState();
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		receiver.setStatusListener(this);
		receiver.register(getActivity(), downloadhandler);
		// Saved state is restored first. loadRadioState then asks the bound service, if there is
		// one, and its answer overrides the saved value before the button is drawn.
		loadRadioState();
		updatePlayButtonState();
		try {
			registerButtonListener(R.id.radio_playpause);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		// Unregistering and unbinding sit in separate try blocks, so a failed unregister does not
		// skip the unbind.
		receiver.setStatusListener(null);
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		try {
			super.onStop();
			clearPendingTask(null);
			getActivity().unbindService(this);
		} catch (Exception e) {
		}
	}

	/**
	 * This updates the button infor based on the play state
	 */
	public void updatePlayButtonState() {
		int playicon = R.drawable.radio_onairplayicon;
		int playbuttonimage = R.drawable.radio_button_off_selector;
		int towerimage = R.drawable.radio_toweron;
		int playtextcolor = Color.parseColor("#93BB71");
		int watchradiocolor = Color.parseColor("#93BB71");
		String playtext = "PLAY";
		String watchradiotext = "ON AIR";
		String broadcastinfo = "PLAY THE LIVE ESPN BROADCAST NOW";

		// The defaults below are the stopped look. The switch overrides parts of it per status:
		// DISABLED swaps to off-air art and text, and BUFFERING empties the play text and shows
		// the buffer icon, which setPlayButtonState animates. STOPPED and INVALID take the default
		// branch with its own text color.
		switch (getPlaybuttonStatus()) {
			case PLAYBUTTONSTATUS_PLAYING :
				playicon = R.drawable.radio_stopicon;
				playbuttonimage = R.drawable.radio_button_on_selector;
				towerimage = R.drawable.radio_toweron;
				playtextcolor = Color.parseColor("#5D5D5D");
				watchradiocolor = Color.parseColor("#93BB71");
				playtext = "STOP";
				watchradiotext = "ON AIR";
				break;
			case PLAYBUTTONSTATUS_BUFFERING :
				playicon = R.drawable.img_buffer_1;
				playbuttonimage = R.drawable.radio_button_on_selector;
				towerimage = R.drawable.radio_toweron;
				watchradiocolor = Color.parseColor("#93BB71");
				playtext = "";
				watchradiotext = "ON AIR";
				break;
			case PLAYBUTTONSTATUS_DISABLED :
				playicon = R.drawable.radio_offairplayicon;
				playbuttonimage = R.drawable.radio_button_off;
				towerimage = R.drawable.radio_toweroff;
				playtextcolor = Color.parseColor("#5D5D5D");
				watchradiocolor = Color.parseColor("#5D5D5D");
				watchradiotext = "OFF AIR";
				broadcastinfo = "LIVE ESPN COVERAGE BEGINS JUNE 14";
				break;
			default :
				playtextcolor = Color.parseColor("#9ecd76");
				break;
		}

		setPlayButtonState(playicon, playbuttonimage, towerimage, playtextcolor,
				watchradiocolor, playtext, watchradiotext, broadcastinfo);

	}

	public int getPlaybuttonStatus() {
		// Availability wins over the player state, so an off-air feed shows DISABLED even if the
		// service reports playing.
		if (!radioavailable) {
			return PLAYBUTTONSTATUS_DISABLED;
		} else {
			return playbuttonstate;
		}
	}

	public void saveRadioState() {
		try {
			// The service is asked first, so the saved value reflects its current state. Without a
			// binder, the stored playbuttonstate is saved as it is; the file is keyed by the
			// runtime class name.
			queryPlayerState();
			SharedPreferences sp = getActivity().getSharedPreferences(
					this.getClass().getName(), Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor ed = sp.edit();
			ed.putInt("playbuttonstate", playbuttonstate);
			ed.putBoolean("radioavailable", radioavailable);
			ed.commit();
		} catch (Exception e) {
		}
	}

	public void loadRadioState() {
		try {
			SharedPreferences sp = getActivity().getSharedPreferences(
					this.getClass().getName(), Context.MODE_MULTI_PROCESS);
			// Missing keys give INVALID and unavailable, which getPlaybuttonStatus shows as
			// DISABLED.
			playbuttonstate = sp.getInt("playbuttonstate",
					PLAYBUTTONSTATUS_INVALID);
			radioavailable = sp.getBoolean("radioavailable", false);
			queryPlayerState();
		} catch (Exception e) {
		}
	}

	/**
	 * This connects to the radioservice
	 */
	public void connectToService() {
		try {
			// The URL travels as the intent data. bindService with flags 0 does not create the
			// service, so startService comes first to create it and keep it running beyond the
			// binding.
			Intent intent = new Intent(getActivity(), RadioServiceUsga.class);
			intent.setData(Uri.parse(radiourl1));
			getActivity().startService(intent);
			getActivity().bindService(intent, this, 0);
		} catch (Exception e) {
		}
	}

	public void setPlayButtonState(int playbuttonicon, int playbuttonimage,
			int towerimage, int playtextcolor, int onairtextcolor,
			String playtext, String onairtext, String bottomlinetext) {

		try {

			Typeface font = Typeface.createFromAsset(
					getActivity().getAssets(),
					"fonts/MemoPro-Regular.otf");

			// All view lookups share one try block. If getView() is null, because there is no view
			// yet or it is already destroyed, or if any id is missing, the rest of the update is
			// skipped.
			ImageView iv = (ImageView) getView()
					.findViewById(R.id.radio_playpauseicon);
			iv.setImageResource(playbuttonicon);
			// The buffering icon is recognised by its drawable id and gets the rotation; any other
			// icon clears the animation so it does not keep turning.
			if (playbuttonicon == R.drawable.img_buffer_1) {
				Animation loadingrotator = AnimationUtils
						.loadAnimation(getActivity(), R.anim.rot);
				iv.startAnimation(loadingrotator);
			} else {
				iv.clearAnimation();
			}

			LinearLayout ll = (LinearLayout) getView()
					.findViewById(R.id.radio_playpause);
			ll.setBackgroundResource(playbuttonimage);

			TextView tv = (TextView) getView()
					.findViewById(R.id.radio_playpausetext);
			tv.setText(playtext);
			tv.setTextColor(playtextcolor);
			tv.setTypeface(font);

			tv = (TextView) getView().findViewById(R.id.radio_onofftext);
			tv.setText(onairtext);
			tv.setTextColor(onairtextcolor);
			tv.setTypeface(font);

			ImageView iv1 = (ImageView) getView().findViewById(R.id.radio_tower);
			iv1.setImageResource(towerimage);

			tv = (TextView) getView().findViewById(R.id.radio_broadcastinfo);
			tv.setText(bottomlinetext);

			tv.setTypeface(font);

		} catch (Exception e) {
		}
	}

	@Override
	public void initiateDelayedDownload(DownloaderTask task) {
		// A period of 0 or less disables periodic reloading. Otherwise seconds become milliseconds
		// (30 gives 30000), and the task is stored in downloadertask.
		if (reloadinterval > 0) {
			downloadertask = task;
			downloadhandler.postDelayed(task, (reloadinterval) * 1000);
		}
	}

	@Override
	public String getTitleText() {
		return "Radio";
	}

	public void queryPlayerState() {
		Parcel in = Parcel.obtain();
		Parcel out = Parcel.obtain();
		try {
			binder.transact(RadioService.QUERY_STATE, in, out, 0);
			int state = out.readInt();
			onRadioStatusChange(state);
		} catch (Exception e) {
		}
		in.recycle();
		out.recycle();

	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Stores the binder and syncs the button with whatever the service is already doing, such
		// as a stream kept alive while the fragment was gone.
		binder = service;
		queryPlayerState();
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		binder = null;
		// A lost service maps to stopped.
		onRadioStatusChange(RadioService.STATE_INVALID);
	}

	/**
	 * Maps the radio service status onto the play button state
	 */
	@Override
	public void onRadioStatusChange(int state) {
		// Service states other than these keep the current state.
		switch (state) {
			case RadioService.STATE_INVALID :
			case RadioService.STATE_UNINITIALIZED :
			case RadioService.STATE_INITIALIZED :
			case RadioService.STATE_STOPPED :
			case RadioService.STATE_ERROR :
				playbuttonstate = PLAYBUTTONSTATUS_STOPPED;
				break;
			case RadioService.STATE_PLAYING :
				playbuttonstate = PLAYBUTTONSTATUS_PLAYING;
				break;
			case RadioService.STATE_PREPARING :
			case RadioService.STATE_STARTING :
				playbuttonstate = PLAYBUTTONSTATUS_BUFFERING;
				break;
		}
		updatePlayButtonState();
	}
}
