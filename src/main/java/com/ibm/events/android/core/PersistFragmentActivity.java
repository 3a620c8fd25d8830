/*
 * Base for fragment-hosting screens: on creation it may track a page view and has the subclass
 * build its view, on each resume it starts a settings download when a feed key is set, and on stop
 * it removes the download scheduled by initiateDelayedDownload. The stored downloadertask, the
 * Handler and isvisible carry state between these lifecycle calls, and isvisible lets toasts show
 * only between onStart and onStop. Attached fragments are kept as weak references so the activity
 * can list them, report their resumes and exchange FragmentMessage objects with them through the
 * abstract message hooks. Settings lookups go through the application's AppSettings.
 */
package com.ibm.events.android.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class PersistFragmentActivity extends FragmentActivity implements AppSettingsAcceptor, PersistThing {

	/**
	 * Minimum delay handed to each SettingsDownloaderTask; feedurl holds the name of a setting
	 * whose value is the feed address, and null turns downloading off.
	 */
	protected long mindownloaddelay=0;
	protected String feedurl=null;
	
	protected Handler downloadhandler = new Handler();
	/**
	 * Reload period in seconds; 0 or less means initiateDelayedDownload schedules nothing.
	 */
	protected long reloadinterval = 0;
	private boolean isvisible = false;
	
	/**
	 * Last task scheduled by initiateDelayedDownload, which is the one clearPendingTask(null)
	 * removes.
	 */
	protected DownloaderTask downloadertask = null;
	
	public static final String FRAG_TYPE = "type";
	
	/**
	 * Payload exchanged between this activity and its fragments through onFragmentMessage; details
	 * is created lazily by setProperty, so getProperty works whether or not any property was set.
	 */
	public static class FragmentMessage {
		public String response;
		
		public Parcelable item;
		public String message;
		public Properties details;
		
		public FragmentMessage() {}
		
		public FragmentMessage(Parcelable newItem) {
			item = newItem;
		}
		
		public FragmentMessage(String newMessage) {
			message = newMessage;
		}
		
		public FragmentMessage(Parcelable newItem, String newMessage) {
			item = newItem;
			message = newMessage;
		}
		
		public FragmentMessage(Parcelable newItem, String newMessage, Properties newDetails) {
			item = newItem;
			message = newMessage;
			details = newDetails;
		}
		
		public String getProperty(String pname) {
			return getProperty(pname, null);
		}
		
		/**
		 * Returns defvalue both when no details exist and when the key is absent.
		 */
		public String getProperty(String pname, String defvalue) {
			return (details!=null)? details.getProperty(pname, defvalue) : defvalue;
		}
		
		public void setProperty(String pname, String value) {
			if(details==null)
				details = new Properties();
			
			details.setProperty(pname, value);
		}
	}
	
	/**
	 * Weak references let detached fragments be garbage collected; entries whose fragment is gone
	 * stay in the list, but getFragments skips them.
	 */
	List<WeakReference<Fragment>> fragList = new ArrayList<WeakReference<Fragment>>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a fresh start rather than a recreation from saved state, so the page
		// view is not tracked again when the activity is rebuilt.
		if(savedInstanceState==null)
			trackPageView();
		
		intinializeMyView();

	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the settings download starts on every return to the
		// foreground.
		initiateDownloaderTask(null);
		super.onResume();
	}

	protected void trackPageView() {
	}
	
	public String getTitleText() {
		return null;
	}
	
	public String getEncryptionKey() {
		return getSettingsString("key_scores", null);
		
	};		
	

	/**
	 * type is ignored; the result is the setting named by feedurl, or null when feedurl or that
	 * setting is missing.
	 */
	public String getFeedUrl(String type) {
		return (feedurl!=null)? getSettingsString(feedurl, null) : null;
	}
	
	public void initiateDelayedDownload(DownloaderTask task) {
		if(reloadinterval>0) {
			downloadertask = task;
			// postDelayed takes milliseconds, so a reloadinterval of 30 posts the task to run
			// after 30000 ms.
			downloadhandler.postDelayed(task, reloadinterval * 1000);
		}
	}
	
	public void initiateDownloaderTask(String type) {
		if(feedurl!=null) {
			DownloaderTask task = new SettingsDownloaderTask(this, mindownloaddelay);
			// run is called directly, so the task body executes on the calling thread rather than
			// through the handler.
			task.run();
		}
	}
	
	public void clearPendingTask(DownloaderTask task) {
		if(task!=null) {
			downloadhandler.removeCallbacks(task);
	
			// The task must also be an AsyncTask; only a PENDING task is cancelled, without
			// interruption, so a task that has already started keeps running.
			AsyncTask.Status stat = ((AsyncTask)task).getStatus();
			
			if(stat.equals(AsyncTask.Status.PENDING))
				((AsyncTask)task).cancel(false);
		} 
		else {
			// A null argument falls back to the stored task, so onStop can clear whatever was last
			// scheduled; if nothing was scheduled, nothing happens.
			if(downloadertask!=null) 
				clearPendingTask(downloadertask);
		}		
	}
	
	protected void onStart() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Requests a 32-bit RGBA window surface with dithering before the activity becomes
		// visible.
		params.format = PixelFormat.RGBA_8888;
		
		params.flags |= WindowManager.LayoutParams.FLAG_DITHER;
		getWindow().setAttributes(params);
		super.onStart();
		// From here until onStop, showToastMessage actually shows toasts.
		isvisible=true;
	}
	
	public Object createFeedItemObject(String... params) {
		return null;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isvisible=false;
		// Removes the scheduled reload so it does not fire while the screen is hidden.
		clearPendingTask(null);
	}	
	
	
	protected void debugPopup(String msg) {
		// Cancelable dialog; the empty cancel listener means dismissing it has no further effect.
		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setCancelable(true)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				
				
			}
		})
		.show();	
	}
	

	public abstract void intinializeMyView();

	public void registerButtonListener(final int buttonid)
	{
		try {
			// If the view is missing, no listener is set; clicks on a found view go to
			// onButtonClick with the same id.
			View myButton = findViewById(buttonid);
			if( myButton != null )
			{
				myButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Perform action on click
						onButtonClick(buttonid);
					}
				});
			}
		} catch( Exception ex ) {
			// nothing
		}
	}
	public void acceptSettings(Parcelable settings) {
		
	}	
	
	public void acceptSettings(Properties settings) {
		String errormessage=null;
		
		// The checks run in order and the first failure picks the message key; for example,
		// inactive settings yield msg_deactivated and the version is never checked.
		if(!AppSettings.checkValidSettings(settings))
			errormessage="msg_settings_invalid";
		else if(!AppSettings.checkActive(settings))
			errormessage="msg_deactivated";
		else if(!AppSettings.checkVersion(settings, this)) {
			errormessage="msg_upgrade";
		}
		
		// On success the settings are stored and the subclass switches to view 0; on failure
		// nothing is stored and the key is looked up in the current settings for the text
		// ActivityCancelMessage shows.
		if(errormessage==null) {
			AppSettings.storeSettings(this, settings);
			changeCurrentView(0);
		} else 
			ActivityCancelMessage.show(this, getSettingsString(errormessage, null));
	}	
	
	public abstract void onButtonClick(int buttonid);

	public abstract void changeCurrentView(int viewid);
	
	public File getCacheFile(String postfix) {
		return null;
	}

	public int getCacheTime() {
		return 0;
	}
	
	public String getSettingsString(String paramname, String defaultval) {
		try {
			// Any failure, such as an application that is not a PersistApplication, leaves
			// defaultval as the result.
			defaultval = ((PersistApplication)getApplication()).getAppSettings().getSettingsString(this, paramname,defaultval);
		} catch( Exception ex ) {
			// nothing
		}
		return defaultval;
	}

	public boolean hasNetworkConnection() {
		boolean haveConnectedWifi = false;
		
		try {
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo ninfo = cm.getActiveNetworkInfo();
	        // getActiveNetworkInfo returns null when there is no active network, and the resulting
	        // exception is caught, so the method returns false; any connected network type counts.
	        haveConnectedWifi = ninfo.isConnected();
		} catch( Exception ex ) {}
        return haveConnectedWifi;
    }

	public void showToastMessage(String message, int duration) {
		if(isvisible)
			Toast.makeText(this, message, duration).show();	
	}
	
	public static void blastCache(Context context) {
		try {
			// Only direct entries of the cache directory are deleted, and File.delete removes a
			// directory only when it is empty; a null listing ends in the catch.
			File[] cachefiles = context.getCacheDir().listFiles();
			
			for (File f : cachefiles) {
				if(f.exists())
					f.delete();
			}
		} catch( Exception ex ) {
			// nothing
		}
	}

	public boolean isLandscape() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// A square display counts as portrait; for example, 800x480 is landscape and 480x800 is
		// portrait.
		return (display.getWidth() > display.getHeight());
	}

	public boolean isPortrait() {
		return !isLandscape();
	}
	
	public Typeface setTitleAndFont(String title, String typename, int resourceid) {
		Typeface typeface;
		
		try {
			// A null title falls back to getTitleText, which returns null in this class.
			if(title==null)
				title = getTitleText();
			
			// A missing view or font asset ends in the catch with a null return; the text may
			// already be set when the font fails.
			TextView tv = (TextView) findViewById(resourceid);
			tv.setText(title);
			
			typeface = Typeface.createFromAsset(getAssets(), typename);
			tv.setTypeface(typeface);
		} catch(Exception e) { 
			typeface=null;
		}
		return typeface;
	}

	public void setItemTypeface(int id, Typeface tf) {
		try {
			TextView tv = (TextView) findViewById(id);
			tv.setTypeface(tf);
		} catch(Exception e) { 
		}
	}
	
	public void setItemTypeface(int id, String typefaceurl) {
		try {
			Typeface tf = Typeface.createFromAsset(getAssets(), typefaceurl);
			setItemTypeface(id, tf);
		} catch(Exception e) { 
		}
	}
	
	public abstract void onFragmentMessage(Fragment f, FragmentMessage message);
	public abstract Properties getFragmentInitInfo(Fragment f);
	
	public void onAttachFragment(Fragment fragment) {
		// Each attach adds an entry, so a fragment attached again appears again.
		fragList.add(new WeakReference<Fragment>(fragment));
	}
	
	public ArrayList<Fragment> getFragments() {
		ArrayList<Fragment> ret = new ArrayList<Fragment>();
		for (WeakReference<Fragment> ref : fragList) {
			Fragment f = ref.get();
			if(f!=null) ret.add(f);
		}
		return ret;
	}
	
	/**
	 * The ids follow the order of getFragments.
	 */
	public ArrayList<Integer> getFragmentIds() {
		ArrayList<Integer> ret = new ArrayList<Integer>();
		ArrayList<Fragment> frags = getFragments();
		
		for (Fragment f : frags) {
			ret.add(f.getId());
		}
		
		return ret;
	}
	
	protected void onRestart() {
		super.onRestart();
		
		// After a return from the stopped state, each live fragment's resume is reported; each
		// report has its own try, so one failure does not skip the rest.
		ArrayList<Fragment> frags = getFragments();
		
		for (Fragment f : frags) {
			try {
				trackFramgentResume(f);
			} catch(Exception e) {
			}
		}
		
	}
	
	public void trackFramgentResume(Fragment f) {
		try {
			((PersistApplication)getApplication()).getMeasurementObject().doTrackResume(f);
		} catch(Exception e) {
			// do nothing
		}
	}
	
	/**
	 * Walks the view tree depth first and clears the image of every ImageView; call it only when
	 * these views will not be drawn again, because a recycled bitmap cannot be drawn.
	 */
	public void unBindResources(View view) {
		
		if(view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			
			try {
				Drawable drawable = imageView.getDrawable();
				if (drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					// Recycling frees the bitmap's pixel memory now instead of at garbage
					// collection.
					bitmapDrawable.getBitmap().recycle();
				}
				// Clearing the callback detaches the drawable from the view before the image and
				// background are removed.
				if (drawable != null)
					drawable.setCallback(null);
				imageView.setImageDrawable(null);
				imageView.setBackgroundDrawable(null);
			} catch(Exception e) {
			}
		} 
		else if(view instanceof ViewGroup) {
			try {	
				// An exception in one child stops the walk over the remaining children of this
				// group.
				for(int i=0;i<((ViewGroup)view).getChildCount();i++) {
					unBindResources(((ViewGroup)view).getChildAt(i));
				}
			} catch (Exception e) {
			}
		}
		

	}
	
}
