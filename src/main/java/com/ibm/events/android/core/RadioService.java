/*
 * Plays an audio stream from a service built around one MediaPlayer, which onCreate creates and
 * wires to this service's own callbacks. A client sets the stream URI through setStreamUri or the
 * start intent's data. startStreaming then takes audio focus and prepares the player
 * asynchronously. The callbacks move currentstate to starting in onPrepared and to playing on the
 * first buffering update. Every state change goes through onPlayerStateChange, which refreshes the
 * foreground notification, may show a rate-limited toast and broadcasts the state to
 * RadioStatusBroadcastReceiver listeners. Audio focus changes stop, restart or duck playback.
 */
package com.ibm.events.android.core;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Date;

public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, AudioManager.OnAudioFocusChangeListener 
{
	private LocalBinder mBinder;
	private MediaPlayer mMediaPlayer;
	private RadioServiceListener mRadioServiceListener;
	/**
	 * Read by startStreaming, so it must be set first through setStreamUri or a start intent's
	 * data; a null value throws there and only a toast results.
	 */
	public Uri mStreamUri;
	private StreamProxy proxy;
	
	
	/**
	 * The numbers do not follow the playback order, which runs initialized, preparing, starting,
	 * playing.
	 */
	public static final int STATE_INVALID = -1;
	public static final int STATE_UNINITIALIZED = 0;
	public static final int STATE_INITIALIZED = 3;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_STOPPED = 4;
	public static final int STATE_ERROR = 5;
	public static final int STATE_STARTING = 6;
	
	
	/**
	 * Transaction codes served by LocalBinder.onTransact.
	 */
	public static final int REQUEST_START = 1;
	public static final int REQUEST_STOP = 2;
	public static final int QUERY_STATE = 3;
	
	/**
	 * Minimum gap in milliseconds between conditional toasts; it is static, so every instance
	 * shares it.
	 */
	public static int toastinverval = 4000;
	private long lasttoasttime = 0;
	
	/**
	 * False while a start is under way or audio plays, so regaining focus does not restart a
	 * running stream.
	 */
	public boolean isStartable() {
		boolean value = true;
		switch (currentstate)
		{
			case STATE_PREPARING: value = false; break;
			case STATE_PLAYING: value = false; break;
			case STATE_STARTING: value = false; break;
		}
		return value;
	}
	
	/**
	 * STATE_STARTING is reported even once the player plays, so onBufferingUpdate can still see it
	 * and promote it. With no player the result is STATE_UNINITIALIZED, and a stopped player still
	 * in STATE_INVALID also gives STATE_UNINITIALIZED.
	 */
	public int queryPlayerState() {
		int value = STATE_UNINITIALIZED;
		if (mMediaPlayer !=null)
		{
			if (currentstate == STATE_STARTING)
				value = STATE_STARTING;
			else if (mMediaPlayer.isPlaying())
				value = STATE_PLAYING;
			else if (currentstate != STATE_INVALID)
				value = currentstate;
		}
		return value;
	}
	
	
	/**
	 * Starts invalid and becomes STATE_INITIALIZED in onCreate; only onPlayerStateChange writes
	 * it.
	 */
	public int currentstate = STATE_INVALID;
	
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	public boolean onUnbind(Intent intent) {

		// The foreground notification stays while preparing, starting or playing, so the stream
		// outlives its last client; in every other state it is removed.
		int state = queryPlayerState();	
		switch (state)
		{
			case STATE_PREPARING: break;
			case STATE_PLAYING: break;
			case STATE_STARTING: break;
			default: stopForeground(true); break;
		}
		
		return super.onUnbind(intent);
	}
	

	public void onPlayerStateChange(int state)
	{
		// Set first, so queryPlayerState and the broadcast below both see the new state.
		currentstate = state;
		doForegroundNotification(null,state);
		
		switch (state) {
		
			case STATE_PREPARING:	conditionalToast("Connecting ..."); break;
			case STATE_STARTING: conditionalToast("Buffering ..."); break;
		
		}
		
		RadioStatusBroadcastReceiver.sendStatusMessage(getApplicationContext(),state);
	}


	
	
	
	public void startStreaming() {
		try {

			// Shares the service lock with stopStreaming, so a start and a stop cannot interleave
			// their player reset and setup.
			synchronized(this) {

				AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
				int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				
				if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					ToastShort("Unable to acquire audo focus.");
				}
				else {
					
					// reset brings the player back to idle, which setDataSource needs after an
					// earlier stream was set, prepared or stopped.
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(mStreamUri.toString());
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					
					// Announced before prepareAsync, so the preparing state is already in place
					// when onPrepared or onError fires.
					onPlayerStateChange(STATE_PREPARING);
					
					mMediaPlayer.prepareAsync(); 
				}
				
			}
			
		}
		catch (Exception e)
		{
			// Any failure, such as a null URI or a rejected data source, lands here; currentstate
			// keeps whatever value was set before the failure.
			ToastShort("Unable to connect to audio stream.");
		}
	}
	
	/**
	 * A permanent focus loss passes true and gives up the focus registration; a transient loss
	 * passes false and keeps it, so playback restarts when focus returns.
	 */
	public void stopStreaming(boolean abandonfocus)
	{
		
		try {
			synchronized(this) {
				if (abandonfocus)
					abandonAudioFocus();
	
				// stop followed by reset leaves the player idle and ready for the next
				// startStreaming.
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				onPlayerStateChange(STATE_UNINITIALIZED);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * The full stop, used by REQUEST_STOP and by a permanent focus loss, also releases audio
	 * focus.
	 */
	public void stopStreaming() {
		stopStreaming(true);
	}
	
	
	
	

	
	/**
	 * Returns true only when the last toast is at least toastinverval ms old, and then refreshes
	 * lasttoasttime; from its start value of 0 the first conditional toast shows.
	 */
	protected synchronized boolean requestToast() {
		
		
		long currtime = new Date().getTime();
		// Example with toastinverval 4000 and the last toast at 10000: at 12000 the test 10000 >
		// 8000 blocks the toast. At 14000 the test 10000 > 10000 fails, so the toast shows.
		if (lasttoasttime > (currtime - toastinverval) ) {
			return false;
		}
		else {
			lasttoasttime = currtime;
			return true;
		}
	}
	
	protected boolean conditionalToast(String text){
		
		if(requestToast()){
		 ToastShort(text);
		 return true;
		}
		
		else
			return false;
	}
	
	
	protected void ToastShort(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	protected void ToastLong(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	
	/**
	 * Passes status broadcasts to one weakly held listener, so a registered receiver does not keep
	 * its listener alive.
	 */
	public static class RadioStatusBroadcastReceiver  extends BroadcastReceiver {
		public static final String ACTION_RADIOSTATUS = "com.ibm.events.android.RADIOSTATUS";
		public static final String RADIOSTATUS = "radiostatus";
		
		
		/**
		 * Null until setStatusListener runs; onReceive catches the exception thrown when it is
		 * null or its listener is gone.
		 */
		WeakReference<StatusListener> statusListenerReference = null;
		
		public RadioStatusBroadcastReceiver() {
			Log.d("RECEIVER", "created");
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
				Log.d("BROADCAST", "received");
				// A missing extra arrives as -1, the same value as STATE_INVALID.
				statusListenerReference.get().onRadioStatusChange(intent.getIntExtra(RADIOSTATUS, -1));
			}
			catch (Exception e) {

			}
		}
		
		
		public void setStatusListener(StatusListener l) {
			statusListenerReference = new WeakReference<StatusListener>(l);
		}
		
		public interface StatusListener {
			public void onRadioStatusChange(int i);
		}
		
		
		
		/**
		 * Errors are swallowed, so a state change never fails because of its broadcast.
		 */
		public static void sendStatusMessage(Context c, int status) {
			try {
				Intent intent = new Intent(ACTION_RADIOSTATUS);
				intent.putExtra(RADIOSTATUS, status);
				c.sendBroadcast(intent);
				Log.d("BROADCAST", "sent");
			}
			catch (Exception e) {
		
			}
		}
		
		/**
		 * With a handler, onReceive runs on that handler's thread; with null, it runs on the main
		 * thread.
		 */
		public void register(Context c, Handler handler) {
			try {
				IntentFilter filter = new IntentFilter(ACTION_RADIOSTATUS);
				c.registerReceiver(this, filter, null, handler);
			}
			catch (Exception e) {
			}
			
		}
		
		public void unregister(Context c) {
			c.unregisterReceiver(this);
			
		}
		
		
	}
	
	
	/**
	 * Local clients call getService for direct method calls, and onTransact serves the numeric
	 * request codes.
	 */
	public class LocalBinder extends Binder {
		

		/**
		 * Held weakly, so the binder does not keep the service reachable.
		 */
		private WeakReference<RadioService> mService;
		
		public LocalBinder(RadioService s) {
			mService = new WeakReference<RadioService>(s);
		}
		
		public RadioService getService() {
			return mService.get();
		}
		
		@Override
	    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	            throws RemoteException {

			
			boolean value = false;
			
			// Unknown codes return false; QUERY_STATE writes the state into the reply parcel.
			switch (code) {
				case REQUEST_START: getService().startStreaming(); value = true; break;
				case REQUEST_STOP: getService().stopStreaming(); value = true; break;
				// queryPlayerState here belongs to the enclosing service instance, not the one
				// behind the weak reference.
				case QUERY_STATE: reply.writeInt(queryPlayerState()); value = true; break;
			}
			
			return value;
		}
		
	
	}
	
	
	public interface RadioServiceListener {
		public void onError();
		public void onPlayStarting();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	
		mBinder = new LocalBinder(this);

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnInfoListener(this);
	
		// This first state change also starts the foreground notification and broadcasts
		// STATE_INITIALIZED.
		onPlayerStateChange(STATE_INITIALIZED);
	
	}
	
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onPlayerStateChange(STATE_ERROR);
		
		if (mRadioServiceListener !=null)
			mRadioServiceListener.onError();
		else
			ToastShort("Radio stream interrupted. ");
		
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set before start, so the first buffering update afterwards promotes the state to
		// playing.
		onPlayerStateChange(STATE_STARTING);	
		mMediaPlayer.start();
		if (mRadioServiceListener !=null)
			mRadioServiceListener.onPlayStarting();
	}
	
	public void setStreamUri(Uri uri) {
		mStreamUri = uri;
	}
	
	public void setRadioServiceListener(RadioServiceListener l) {
		mRadioServiceListener = l;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mBinder = null;
		mRadioServiceListener = null;
		// Teardown removes the notification and gives up focus, then resets, releases and clears
		// the player; after that, queryPlayerState reports STATE_UNINITIALIZED.
		stopForeground(true);
		abandonAudioFocus();
		
		if (mMediaPlayer!=null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
	}

	/**
	 * Only records the intent's data URI; playback waits for a startStreaming call.
	 * START_NOT_STICKY keeps the system from recreating the service after killing it.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent.getData()!= null)
				mStreamUri = intent.getData();
		}
		catch(Exception e) {
			ToastShort("Unable to start radio process.");
		}
		
		return START_NOT_STICKY;
	}

	public void doForegroundNotification(Intent intent, int status) {
		
		
		try {
			
			Notification notification = new Notification(android.R.drawable.ic_dialog_info, "this is the ticker", System.currentTimeMillis());

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, Activity.class), 0);

			notification.setLatestEventInfo(this, "title", "test", contentIntent);
			// Each call reuses the same notification id, so it updates one notification rather
			// than adding more.
			startForeground(666, notification);
		
		}
		catch (Exception e) {
			
		}
		
	}
	
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int what) {

		// first buffering update after start means playback is running
		if (queryPlayerState() ==STATE_STARTING)
		{
			onPlayerStateChange(STATE_PLAYING);
		}
			
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// End of the stream reports STATE_STOPPED.
		onPlayerStateChange(STATE_STOPPED);
		
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false leaves info events unhandled.
		return false;
	}
	

	@Override
	public void onAudioFocusChange(int focusChange) {
		
		switch (focusChange) {
			// Restores full volume and restarts only when isStartable allows it, so a stream
			// already playing is left alone.
			case AudioManager.AUDIOFOCUS_GAIN: 
			
				try {
					// MediaPlayer volume is a scalar from 0 to 1; full volume again after ducking.
					mMediaPlayer.setVolume(1f, 1f);
				    if (isStartable())	    	
				    	startStreaming();
				}
				catch (Exception e) {	
				}
				
			break;
			
			// A permanent loss stops fully and abandons focus.
			case AudioManager.AUDIOFOCUS_LOSS: 
				try {
					 stopStreaming();
				}
				catch (Exception e ) { }
     	break;
				
			// A transient loss keeps the focus registration, so the gain case can restart
			// playback.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: 
				try {
					 stopStreaming(false);
				}
				catch (Exception e ) { }
			break;
			
			
			
			// Ducking lowers the volume without stopping playback.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			
				try {	
					// Ducked volume of 0.75 against the full 1f set when focus returns.
					mMediaPlayer.setVolume(0.75f, 0.75f);
				}
				catch (Exception e) { }
				
			}
		
		
	}
			
	
	
	/**
	 * Removes this service as the focus listener; failures are ignored because both stopStreaming
	 * and onDestroy call it.
	 */
	public void abandonAudioFocus() {
		try {
			AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(this);
		}
		catch (Exception e) {}
	}
	
}
