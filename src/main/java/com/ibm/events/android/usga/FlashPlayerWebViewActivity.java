package com.ibm.events.android.usga;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.DownloaderTask;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.VideoDownloaderTask;
import com.ibm.events.android.core.VideoLiveItem;

import java.io.File;
import java.net.URL;

/**
 * Full-screen activity for a live video stream; it holds audio focus while visible and finishes
 * when the stream is reported as not live.
 */
public class FlashPlayerWebViewActivity extends GenericWebViewActivity
{
	public static final String VIDEOID="videoid";
	public static final int STOP_STREAMING=2;

	protected String videoid=null;
	
	private AudioManager am=null;

	
	  /**
	   * A listener for the audio focus.  Audio focus is abandoned when it is lost permanently;
	   * other focus changes are ignored.
	   */
	  AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
	      // Only a permanent loss gives up focus; short losses and ducking leave playback running.
	      public void onAudioFocusChange(int focusChange) 
	      {
	          if (focusChange == AudioManager.AUDIOFOCUS_LOSS) 
	          {
	              am.abandonAudioFocus(afChangeListener);
	          }
	      }
	  };
	



	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
	    // These fields are set before super.onCreate because the base class reads them while it is
	    // created.
	    feedurl="feed_video";
		layout=R.layout.flashplayer;
		initialscale="";
		
		// Window features must be requested before content is set, hence before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

	    setContentView(layout);

	    // Set the reload interval, falling back to 30 if the setting is missing or invalid
	    try 
	    {
	    	// Anything missing or not a number falls back to 30.
	    	reloadinterval=Integer.parseInt(getSettingsString("time_reload_live_video",null));   
		}
	    catch (Exception e) {reloadinterval=30;}	    	
		
		am=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Volume control stream set to audio
		// To ensure the volume control is sent through to the audiofocus change listener
		setVolumeControlStream(AudioManager.STREAM_MUSIC);


	    FragmentManager fragMgr=getSupportFragmentManager();

        FragmentTransaction xact=fragMgr.beginTransaction();

		// A restored fragment is reused rather than added a second time.
		if( fragMgr.findFragmentByTag("main")==null )
		{
	        xact.add(R.id.fragment,new FlashPlayerWebFragment(),"main");
		}
		
		xact.commit();
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Request audio focus for playback
		am.requestAudioFocus(afChangeListener,
		// Use the music stream.
		AudioManager.STREAM_MUSIC,
		// Request permanent focus.
		AudioManager.AUDIOFOCUS_GAIN);
	}	
	

	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		try
		{
			// Looks under R.id.fragment, where onCreate adds the fragment; if none is found the
			// exception is swallowed and nothing restarts.
			FlashPlayerWebFragment fpwf=(FlashPlayerWebFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
			fpwf.onRestart();    		
		}
		catch (Exception e)
		{
		}
	}
	
	
	
	@Override
	protected void onStop()
	{
	  super.onStop();
	  
	  // Release audio focus
	  try
	  {
		 am.abandonAudioFocus(afChangeListener);
	  }
	  catch (Exception e)
	  {
	  }
	}  
	

	@Override
	public String getTitleText()
	{
		return null;
	}


	protected Bundle loadMyParameters(Bundle savedInstanceState)
	{
		Bundle myinfo=null;
		
		url=getSettingsString("url_flashplayer","");
	    initialscale="";
	    showprogress="true";

		if( savedInstanceState==null)
		{
			// On a fresh start the extras must carry the bundle built by createFlashPlayerIntent;
			// without it getString throws.
			myinfo=getIntent().getBundleExtra(Intent.EXTRA_INTENT);
			videoid=myinfo.getString(VIDEOID);
		}
		else
		{
			videoid=savedInstanceState.getString(VIDEOID);
		}
		
		return myinfo;
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// An empty or null id is not saved, so a restore then reads null.
		if( videoid!=null && !videoid.equals("") ) outState.putString(VIDEOID,videoid);
	}

	
	@Override
	public void onFragmentMessage(Fragment f,PersistFragmentActivity.FragmentMessage fm)
	{
		if( f instanceof FlashPlayerWebFragment)
		{
			// All three requests are answered with the same url_flashplayer setting; only
			// GET_VIDEO_URL goes on to the base class as well.
			if( fm.message.equals(FlashPlayerWebFragment.GET_CONFIG))
			{
				//fragment is asking for the config file name
				fm.response=getSettingsString("url_flashplayer","");
				
				return;
			}
			else if( fm.message.equals(FlashPlayerWebFragment.GET_ADTAG))
			{
				fm.response=getSettingsString("url_flashplayer","");
				
				return;
			}
			else if( fm.message.equals(FlashPlayerWebFragment.GET_VIDEO_URL))
			{
				fm.response=getSettingsString("url_flashplayer","");
			}
		}
			
		super.onFragmentMessage(f,fm);
	}
	
	
	@Override
	public void initiateDownloaderTask(String type)
	{
		// Without a network a message is shown and no download starts.
		if( !hasNetworkConnection() )
		{
			ActivityCancelMessage.show(this,getSettingsString("msg_no_net",null));
		}
		else
		if( feedurl!=null )
		{
			DownloaderTask task=new VideoDownloaderTask(this,mindownloaddelay);
			task.run();
		}
	}


	@Override
	public void initiateDelayedDownload(DownloaderTask task)
	{
		super.initiateDelayedDownload(task);
	}


	public File getCacheFile(String tag)
	{
		File file=null;
		
		try
		{
			URL u=new URL(getSettingsString(feedurl,null));
			File cachedir=this.getCacheDir();
			String[] fname=u.getFile().split("/");
			
			// The cache name is the class name plus the last path segment of the feed url; with a
			// bad url the exception is swallowed and null is returned.
			file=new File(cachedir,this.getClass().getName()+"."+fname[fname.length-1]);
		}
		catch (Exception e)
		{
		}
		
		return file;
	}
	
	
	public int getCacheTime()
	{
		// Zero cache time, so live status is not served from an old file.
		return 0;
	}


	@Override
	public void acceptSettings(Parcelable settings)
	{
		if( settings instanceof VideoLiveItem)
		{
			// If this is the video we care about, check if it's live, if not then display a msg
			VideoLiveItem item=(VideoLiveItem) settings;
			
			// Settings for other videos are ignored; the id comes first in equals, so an item with
			// no id throws.
			if( item.getField(VideoLiveItem.Fields.id).equals(videoid))
			{
				if( !item.isLive()) displayNotLiveDialog();
			}
		}
	}
	

	/**
	 * Ends the player once the stream is no longer live.
	 */
	private void displayNotLiveDialog()
	{
		// Tells the caller, through STOP_STREAMING, that playback ended because the stream
		// stopped.
		setResult(STOP_STREAMING);
		finish();
	}

	
	/**
	 * Method to create an intent to show the flash player fragment.
	 * @param c
	 * @param videoid
	 * @return
	 */
	public static Intent createFlashPlayerIntent(Context c,String videoid)
	{
		Bundle b=new Bundle();
		
		b.putString("url","");
		b.putString(FlashPlayerWebViewActivity.VIDEOID,videoid);
		b.putString("title","");

		b.putString("showprogress","true");	
		b.putString("initialscale","0");
		
		Intent i=new Intent(c,FlashPlayerWebViewActivity.class);
		
		i.putExtra(Intent.EXTRA_INTENT,b);
		
		return i;
	}


	/**
	 * Start a new activity with a fresh view 
	 * @param c
	 * @param videoid
	 */
	public static void startNewActivity(Context c,String videoid)
	{
		Intent i=createFlashPlayerIntent(c,videoid);
		
		// Kept out of history and recents so leaving the player does not bring back an ended
		// stream.
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
		c.startActivity(i);
	}
}
