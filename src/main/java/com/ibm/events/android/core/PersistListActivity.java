/*
 * Base for list screens: the subclass builds its view in onCreate, every resume reports a page
 * view and runs a settings download when feedurl is set, and onStop removes the reload scheduled
 * by initiateDelayedDownload. The private Handler, downloadertask and isvisible carry state
 * between these lifecycle calls, and isvisible lets toasts show only between onStart and onStop.
 * Settings come from the application's AppSettings, with the given default returned on any
 * failure.
 */
package com.ibm.events.android.core;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Properties;

public abstract class PersistListActivity extends ListActivity implements AppSettingsAcceptor, PersistThing {

	protected long mindownloaddelay=0;
	protected String feedurl=null;
	
	/**
	 * Both initiateDelayedDownload and clearPendingTask use this handler, so a reload posted here
	 * can be removed here.
	 */
	private Handler downloadhandler = new Handler();
	protected long reloadinterval = 0;
	private boolean isvisible = false;
	
	protected DownloaderTask downloadertask = null;
	
	protected boolean firstload = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass builds its view right after super.onCreate, before onStart.
		intinializeMyView();

	}
        protected void onStart() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.format = PixelFormat.RGBA_8888;
		
		params.flags |= WindowManager.LayoutParams.FLAG_DITHER;
		getWindow().setAttributes(params);
		super.onStart();
		// From here until onStop, showToastMessage actually shows toasts.
		isvisible=true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isvisible=false;
		clearPendingTask(null);
	}
	
	/**
	 * Reports a page view with an empty label on every resume, including returns from other
	 * screens; the cast throws if the application is not a PersistApplication.
	 */
	@Override
	protected void onResume() {
		((PersistApplication)getApplication()).getMeasurementObject().doTrackPageView(this, "");
		initiateDownloaderTask(null);
		super.onResume();
	}

	protected void debugPopup(String msg) {
		new AlertDialog.Builder(this)
		.setMessage(msg)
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
		
		// The first failing check picks the message key; later checks are skipped.
		if(!AppSettings.checkValidSettings(settings))
			errormessage="msg_settings_invalid";
		else if(!AppSettings.checkActive(settings))
			errormessage="msg_deactivated";
		else if(!AppSettings.checkVersion(settings, this)) {
			errormessage="msg_upgrade";
		}
		
		if(errormessage==null) {
			AppSettings.storeSettings(this, settings);
			changeCurrentView(0);
		} else 
			ActivityCancelMessage.show(this, getSettingsString(errormessage, null));
	}

	public abstract void onButtonClick(int buttonid);

	public abstract void changeCurrentView(int viewid);
	
	public String getEncryptionKey() {
		return getSettingsString("key_scores", null);
	}

	public String getFeedUrl(String type) {
		return (feedurl!=null)? getSettingsString(feedurl, null) : null;
	}
	

	public void initiateDelayedDownload(DownloaderTask task) {
		if(reloadinterval>0) {
			downloadertask = task;
			// reloadinterval is in seconds, so 60 posts the task to run after 60000 ms.
			downloadhandler.postDelayed(task, reloadinterval * 1000);
		}
	}

	public void clearPendingTask(DownloaderTask task) {
		if(task!=null) {

			downloadhandler.removeCallbacks(task);

			// Only a task that has not started is cancelled; a running one finishes.
			AsyncTask.Status stat = ((AsyncTask)task).getStatus();

			if(stat.equals(AsyncTask.Status.PENDING))
				((AsyncTask)task).cancel(false);
		} 
		else {
			// With a null argument the last scheduled task is cleared; if none was scheduled,
			// nothing happens.
			if(downloadertask!=null) 
				clearPendingTask(downloadertask);
		}

	}
		
	public void initiateDownloaderTask(String type) {
		if(feedurl!=null) {
			SettingsDownloaderTask task = new SettingsDownloaderTask(this, mindownloaddelay);
			// run executes directly on the calling thread.
			task.run();
		}
	}
	
	public File getCacheFile(String postfix) {
		return null;
	}

	public int getCacheTime() {
		return 0;
	}
	
	public String getSettingsString(String paramname, String defaultval) {
		try {
			// Any failure leaves the given default as the result.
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
	        // With no active network the info is null and the exception is caught, so the result
	        // is false.
	        haveConnectedWifi = ninfo.isConnected();
		} catch( Exception ex ) {}
        return haveConnectedWifi;
    }

	public void showToastMessage(String message, int duration) {
		if(isvisible)
			Toast.makeText(this, message, duration).show();	
	}

	public boolean isLandscape() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// A square display counts as portrait.
		return (display.getWidth() > display.getHeight());
	}

	public boolean isPortrait() {
		return !isLandscape();
	}
	
	public Typeface setTitleAndFont(String title, String typename, int resourceid) {
		Typeface typeface;
		
		try {
			// getTitleText comes from PersistThing and is left to subclasses.
			if(title==null)
				title = getTitleText();
			
			// A missing view or font asset returns null, possibly after the title was set.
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
}
