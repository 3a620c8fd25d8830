/*
 * Base for list fragments that reaches everything through its host: settings lookups, the window,
 * assets and system services go through getActivity(), and views go through getView(). The
 * subclass builds its view at every onStart, each resume runs a settings download when feedurl is
 * set, and onStop cancels the scheduled reload, even one that is already running. isvisible lets
 * toasts show only between onStart and onStop, and a page view is tracked only when the fragment
 * is first created.
 */
package com.ibm.events.android.core;

import android.app.AlertDialog;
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
import android.support.v4.app.ListFragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Properties;

public abstract class PersistListFragment extends ListFragment implements AppSettingsAcceptor, PersistThing {

	protected long mindownloaddelay=0;
	protected String feedurl=null;
	
	protected Handler downloadhandler = new Handler();
	protected long reloadinterval = 0;
	private boolean isvisible = false;
	
	protected DownloaderTask downloadertask = null;
	
	protected boolean firstload = true;
	
	public static final String ON_ITEM_CLICK = "onItemClick";
	public static final String TYPE_LIST = "list";	
	
	public static final String SET_SELECTION_FROM_ACTIVITY = "setSelectionFromActivity";
	
	
		
	public void onStart() {
		// Runs on every start, not once, so the subclass's setup must tolerate being repeated
		// after a stop.
		intinializeMyView();
		
		// Changes the host activity's window, not anything owned by the fragment.
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.format = PixelFormat.RGBA_8888;
		
		params.flags |= WindowManager.LayoutParams.FLAG_DITHER;
		getActivity().getWindow().setAttributes(params);
		super.onStart();
		isvisible=true;
	}
	
	public void onStop() {
		super.onStop();
		isvisible=false;
		
		// Cancels the reload stored by initiateDelayedDownload.
		clearPendingTask(null);
	}
	
	public void onResume() {
		
		// Runs before super.onResume, so a settings download starts on each resume.
		initiateDownloaderTask(null);
		super.onResume();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a fresh creation is tracked; restoring from saved state does not track again.
		if(savedInstanceState == null) {
			trackPageView();
		}
	}
	
	public String getTitleText() {
		return null;
	}
	
	/**
	 * Reports the concrete subclass with an empty label; the cast throws if the host's application
	 * is not a PersistApplication.
	 */
	protected void trackPageView() {
		((PersistApplication)getActivity().getApplication()).getMeasurementObject().doTrackPageView(getClass(), "");
	}	

	protected void debugPopup(String msg) {
		new AlertDialog.Builder(getActivity())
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
			// getView returns null before the fragment's view exists, and the exception is
			// swallowed, so call this only after the view is created.
			View myButton = getView().findViewById(buttonid);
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
	
	/**
	 * Empty defaults; acceptSettings still calls changeCurrentView(0) when the settings are
	 * accepted.
	 */
	public void changeCurrentView(int viewid) {}
	
	public void onButtonClick(int buttonid) {};
	
	public boolean hasNetworkConnection() {
		boolean haveConnectedWifi = false;
		
		try {
			ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo ninfo = cm.getActiveNetworkInfo();
	        // With no active network the info is null and the exception is caught, so the result
	        // is false.
	        haveConnectedWifi = ninfo.isConnected();
		} catch( Exception ex ) {
			// nothing
		}
        return haveConnectedWifi;
    }

	public void showToastMessage(String message, int duration) {
		if(isvisible)
			Toast.makeText(getActivity(), message, duration).show();	
	}
	
	public boolean isLandscape() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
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
			// A null title falls back to getTitleText, which returns null here.
			if(title==null)
				title = getTitleText();
			
			// A missing view or font asset returns null, possibly after the text was set.
			TextView tv = (TextView) getView().findViewById(resourceid);
			tv.setText(title);
			
			typeface = Typeface.createFromAsset(getActivity().getAssets(), typename);
			tv.setTypeface(typeface);
		} catch(Exception e) { 
			typeface=null;
		}
		return typeface;
	}
	
	public void setItemTypeface(int id, Typeface tf) {
		try {
			TextView tv = (TextView) getView().findViewById(id);
			tv.setTypeface(tf);
		} catch(Exception e) { 
		}
	}
	
	public void setItemTypeface(int id, String typefaceurl) {
		try {
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), typefaceurl);
			setItemTypeface(id, tf);
		} catch(Exception e) { 
		}
	}	
	
	public void acceptSettings(Properties settings) {
		String errormessage=null;
		
		// The first failing check picks the message key, and its text is read from the host's
		// settings through getSettingsString.
		if(!AppSettings.checkValidSettings(settings))
			errormessage="msg_settings_invalid";
		else if(!AppSettings.checkActive(settings))
			errormessage="msg_deactivated";
		else if(!AppSettings.checkVersion(settings, getActivity())) {
			errormessage="msg_upgrade";
		}
		
		if(errormessage==null) {
			// Settings are stored with the host activity as the Context, then the view switches to
			// 0.
			AppSettings.storeSettings(getActivity(), settings);
			changeCurrentView(0);
		} else 
			ActivityCancelMessage.show(getActivity(), getSettingsString(errormessage, null));
	}	
	
	public void acceptSettings(Parcelable settings) {
		
	}
	
	public String getEncryptionKey() {
		return getSettingsString("key_scores", null);
	}

	public String getFeedUrl(String type) {
		return (feedurl!=null)? getSettingsString(feedurl, null) : null;
	}
	

	public void initiateDelayedDownload(DownloaderTask task) {
		if(reloadinterval>0) {
			downloadertask = task;
			// Seconds to milliseconds: 20 becomes 20000.
			downloadhandler.postDelayed(task, reloadinterval * 1000);
		}
	}

	public void clearPendingTask(DownloaderTask task) {
		if(task!=null) {

			downloadhandler.removeCallbacks(task);

			AsyncTask.Status stat = ((AsyncTask)task).getStatus();

			// A task that is already running is cancelled as well, with interruption allowed.
			if(stat.equals(AsyncTask.Status.PENDING) || stat.equals(AsyncTask.Status.RUNNING))
				((AsyncTask)task).cancel(true);
		} 
		else {
			// A null argument falls back to the last scheduled task.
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
	
	public Object createFeedItemObject(String... params) {
		return null;
	}
	

	public String getSettingsString(String paramname, String defaultval) {
		try {
			// Delegates to the host activity; no host, or a host that is not a PersistThing,
			// leaves defaultval as the result.
			defaultval = ((PersistThing)getActivity()).getSettingsString(paramname,defaultval);
		} catch( Exception ex ) { 
			//nothing
		}
		return defaultval;
	}	
	
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		try {
			// Looks up the standard list id inside this fragment's view; before the view exists,
			// no listener is set.
			ListView lv = (ListView) getView().findViewById(android.R.id.list);
			lv.setOnScrollListener(listener);
		} catch(Exception e) {
		}
	}
	
}
