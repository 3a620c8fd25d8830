package com.ibm.events.android.usga;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.QTRefItem;

import java.util.Properties;

/**
 * Full-screen player that plays an optional pre-roll clip, then the main clip. Live streams hand
 * off to a flash player when playback ends.
 */
public class MediaPlayerActivity extends PersistFragmentActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
  public static final String TYPE_LIVE = "live";
  public static final String TYPE_VOD = "vod";
  public static final String URI = "uri";
  public static final String PREROLL_URI = "prerolluri";
  public static final String TYPE = "type";
  public static final String ID = "id";
  public static final String AD_COMPLETE = "preroll_complete";
  public static final String SAVED_POS = "saved_pos";

  // the audio manager
  private AudioManager am = null;
  
  // member variables unavailable in activity restarts
  private String uri = null;
  private String prerolluri = null;
  private String type = null;
  private String id = null;
  private int savedVideoPos = 0;
  private VideoView videoView = null;
  private boolean prerollComplete = false;

  // our focus change listners
  AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
      @Override
      public void onAudioFocusChange(int focusChange)
      {
          // Transient loss pauses playback, and a later gain resumes it. Permanent loss stops it
          // and gives up focus, so no further callbacks come.
          if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) 
          {
              // Pause playback
              videoView.pause();
          } 
          else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) 
          {
              // Resume playback 
              videoView.start();
          } 
          else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) 
          {
              am.abandonAudioFocus(afChangeListener);
              videoView.stopPlayback();
          }
      }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // read the arguments, or restore the saved state
    if(savedInstanceState == null)
    {
      // get the arguments
      Intent intent = this.getIntent();
      Bundle bundle = intent.getExtras();

      this.uri = bundle.getString(MediaPlayerActivity.URI);
      this.prerolluri = bundle.getString(MediaPlayerActivity.PREROLL_URI);
      this.type = bundle.getString(MediaPlayerActivity.TYPE);
      this.id = bundle.getString(MediaPlayerActivity.ID);
      
      // assume not complete at start
      this.savedVideoPos = 0;
      this.prerollComplete = false;
    }
    else
    {
      this.uri = savedInstanceState.getString(MediaPlayerActivity.URI);
      this.prerolluri = savedInstanceState.getString(MediaPlayerActivity.PREROLL_URI);
      this.type = savedInstanceState.getString(MediaPlayerActivity.TYPE);
      this.id = savedInstanceState.getString(MediaPlayerActivity.ID);
      this.savedVideoPos = savedInstanceState.getInt(MediaPlayerActivity.SAVED_POS);
      this.prerollComplete = savedInstanceState.getBoolean(MediaPlayerActivity.AD_COMPLETE);
    }

    // full screen without title, then call super
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);

    // get the audio manager
    this.am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
    
    // get the contentview
    this.setContentView(R.layout.mediaplayer);
    this.videoView = (VideoView)this.findViewById(R.id.videoView);

    // check the uri, if it is null, then show an error instead of a player
    if(this.uri == null) this.showErrorMessage();

    // show the progress bar
    this.showProgressBar();
    
    // if we have a preroll url and it is not complete, then show it
    if(this.prerolluri != null && "".equalsIgnoreCase(this.prerolluri) == false && this.prerollComplete == false)
    {
      this.doMediaPlayerIntent(this.prerolluri, true);
    }

    else this.doMediaPlayerIntent(this.uri, false);
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();

    // if this is a live stream, finish the activity
    if(this.type == null || MediaPlayerActivity.TYPE_LIVE.equals(this.type)) this.finish();

    // call track page resume
    this.trackPageResume();
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    
    // first resume, then
    try 
    { 
      VideoView videoview = (VideoView)this.findViewById(R.id.videoView);
      PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
      
      // if there was a valid video position, then continue to come back to it
      if(this.savedVideoPos > 0 && pm.isScreenOn()) 
      {
        videoview.resume();
        this.showProgressBar();
      }
    }
    catch(Exception ex) {}
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onPause()
   */
  @Override
  protected void onPause()
  {
    super.onPause();

    // save the video position and then pause playing
    try 
    { 
      this.saveVideoPosition();
      videoView.stopPlayback();
     }
    catch(Exception ex) {}
  }
  
  /*
   * (non-Javadoc)
   * @see android.app.Activity#onStop()
   */
  @Override
  protected void onStop()
  {
    super.onStop();

    // if screen is on, release the audio focus
    try
    {
      PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
      // With the screen off, focus is kept so playback is not dropped when the device just locks;
      // onDestroy always releases it.
      if(pm.isScreenOn()) this.am.abandonAudioFocus(this.afChangeListener);
    }
    catch(Exception ex) {}
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.events.android.core.PersistFragmentActivity#onDestroy()
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    try { this.am.abandonAudioFocus(this.afChangeListener); }
    catch(Exception ex) {}
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    // save out the constructor arguments
    if(uri != null) outState.putString(MediaPlayerActivity.URI, this.uri);
    if(this.prerolluri != null) outState.putString(MediaPlayerActivity.PREROLL_URI, this.prerolluri);
    if(this.type != null) outState.putString(MediaPlayerActivity.TYPE, this.type);
    if(this.id != null) outState.putString(MediaPlayerActivity.ID, this.id);
    outState.putBoolean(MediaPlayerActivity.AD_COMPLETE, this.prerollComplete);

    // and the last video position
    this.saveVideoPosition();
    outState.putInt(MediaPlayerActivity.SAVED_POS, this.savedVideoPos);
  }

  @Override
  public void intinializeMyView()
  {
    // there is no myview to initialize
  }

  @Override
  public void trackPageView()
  {
    // protect all
    try
    {
      ((PersistApplication)this.getApplication()).getMeasurementObject().doTrackPageView(QTRefItem.UnspecifiedVideoPlayer.class, this.uri);
    }
    catch(Exception ex) {}
  }

  public void trackPageResume()
  {
    try
    {
      ((PersistApplication)this.getApplication()).getMeasurementObject().doTrackResume(QTRefItem.UnspecifiedVideoPlayer.class);
    }
    catch(Exception ex) {}
  }

  // some helper functions
  public void showProgressBar()
  {
    ((ProgressBar)this.findViewById(R.id.progressBar)).setProgress(0);
    ((ProgressBar)this.findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
  }

  // hide the progress bar
  public void hideProgressBar()
  {
    ((ProgressBar)this.findViewById(R.id.progressBar)).setProgress(100);
    ((ProgressBar)this.findViewById(R.id.progressBar)).setVisibility(View.GONE);
  }

  // play a video
  public void doMediaPlayerIntent(final String intentUrl, final boolean first)
  {
    try
    {
      // A ".mov" is a reference movie; it is resolved to a stream URL off the UI thread, then
      // passed back into this method. It must then end in ".mp4", or the player closes.
      if(intentUrl.endsWith(".mov"))
      {
        new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            String streamurl = QTRefItem.parseRefMovie(intentUrl, MediaPlayerActivity.this.getApplicationContext());
            MediaPlayerActivity.this.doMediaPlayerIntent(streamurl, first);
          }
        }).start();
      }
      
      else if(intentUrl.endsWith(".mp4"))
      {
        MediaPlayerActivity.this.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            try
            {
              // and start the URI
              MediaPlayerActivity.this.videoView.setVideoURI(Uri.parse(intentUrl));
              MediaPlayerActivity.this.videoView.requestFocus();
              
              // if it was the pre-roll, continue on completion, else finish the activity
              if(first) MediaPlayerActivity.this.videoView.setOnCompletionListener(MediaPlayerActivity.this);
              else 
              {
                // add controller
                MediaPlayerActivity.this.videoView.setMediaController(new MediaController(MediaPlayerActivity.this));
                MediaPlayerActivity.this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                  @Override
                  public void onCompletion(MediaPlayer mp) { MediaPlayerActivity.this.finish(); }
                });
              }
              
              // this is the prepared listener
              MediaPlayerActivity.this.videoView.setOnPreparedListener(MediaPlayerActivity.this);
            }
            catch(Exception ex) { MediaPlayerActivity.this.showErrorMessage(); }
          }
        });
      }
      else
      {
        this.showErrorMessage();
        return;
      }
    }

    catch(Exception ex) { this.showErrorMessage(); }
  }

  // show an error message
  public void showErrorMessage()
  {
    // finish
    this.finish();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.events.android.core.PersistActivity#getTitleText()
   */
  @Override
  public String getTitleText()
  {
    return("");
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.events.android.core.PersistFragmentActivity#getFragmentInitInfo(android.support.v4.app.Fragment)
   */
  @Override
  public Properties getFragmentInitInfo(Fragment fragment)
  {
    return(null);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.events.android.core.PersistActivity#changeCurrentView(int)
   */
  @Override
  public void changeCurrentView(int index)
  {
    // we need not do anything here
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.events.android.core.PersistActivity#onButtonClick(int)
   */
  @Override
  public void onButtonClick(int buttonid)
  {
    // we need not do anything here
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.events.android.core.PersistFragmentActivity#onFragmentMessage(android.support.v4.app.Fragment, com.ibm.events.android.core.PersistFragmentActivity.FragmentMessage)
   */
  @Override
  public void onFragmentMessage(Fragment fragment, PersistFragmentActivity.FragmentMessage message)
  {
    // we need not do anything here
  }

  /*
   * (non-Javadoc)
   * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
   */
  @Override
  public void onCompletion(MediaPlayer mp)
  {
    // if we have a preroll ad, play the original vod
    if(MediaPlayerActivity.TYPE_VOD.equals(this.type))
    {
      this.prerollComplete = true;

      // and show the progress bar
      this.showProgressBar();

      // now start the proper video url playing
      this.doMediaPlayerIntent(this.uri, false);
    }
    
    // if we have a flash package, use it
    else if(MediaPlayerActivity.TYPE_LIVE.equals(this.type))
    {
      // get the flash player intent, and start activity
      Intent flashplayer = FlashPlayerWebViewActivity.createFlashPlayerIntent(this, this.id);
      this.startActivityForResult(flashplayer, VideoFragment.FLASH_RESULT_CODE);
    }
  }
  
  /*
   * (non-Javadoc)
   * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
   */
  @Override
  public void onPrepared(MediaPlayer mp)
  {
    // protect all
    try
    {
      // hide the progress bar
      this.hideProgressBar();
          
      // request audio focus
      int result = this.am.requestAudioFocus(this.afChangeListener,
          AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
      
      // if the screen is off, then dont kick off the player
      PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
      KeyguardManager km = (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE);
      // Playback and the seek are held back while the screen is off or the keyguard is up, so
      // audio does not start behind the lock screen.
      boolean keyguardrestricted = (pm.isScreenOn() == false || km.inKeyguardRestrictedInputMode());
      
      // start now
      if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && keyguardrestricted == false) 
      {
        this.videoView.start();
      }
      
      // check where we should be seeking
      Handler handler = new Handler();
      if(keyguardrestricted == false)
      {
        // The seek to the saved position is posted 10 ms later, not run at once; the position is
        // then reset to 0 so saveVideoPosition records a new one next time.
        handler.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            MediaPlayerActivity.this.videoView.seekTo(MediaPlayerActivity.this.savedVideoPos);
            MediaPlayerActivity.this.savedVideoPos = 0;
          }
        }, 10);
      }
    }
    
    catch(Exception ex) {}
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The flash player's STOP_STREAMING result is passed on to this activity's caller.
    if(requestCode == VideoFragment.FLASH_RESULT_CODE && resultCode == FlashPlayerWebViewActivity.STOP_STREAMING)
    {
      this.setResult(FlashPlayerWebViewActivity.STOP_STREAMING);
    }
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.events.android.core.PersistThing#getSettingsString(java.lang.String, java.lang.String)
   */
  @Override
  public String getSettingsString(String paramname, String defaultval)
  {
    try { defaultval = ((PersistApplication)this.getApplication()).getAppSettings().getSettingsString(this, paramname, defaultval); }
		catch(Exception ex) {}
		return(defaultval);
  }
  
  private void saveVideoPosition()
  {
    // Only overwrite when no position is pending; a value not yet used by onPrepared must survive
    // repeated pause and save calls.
    try { if(this.savedVideoPos <= 0) this.savedVideoPos = this.videoView.getCurrentPosition(); }
    catch(Exception ex) {}
  }
}
