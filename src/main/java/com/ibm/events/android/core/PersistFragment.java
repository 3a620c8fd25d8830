/*
 * Fragment counterpart of PersistActivity, with the same settings-download lifecycle: start on
 * resume, schedule through downloadhandler and withdraw on stop. Settings lookups go to the host
 * activity, which must implement PersistThing. View lookups go through getView() and context
 * through getActivity(), so most helpers work only while the fragment is attached and has a view.
 * Failures in these helpers are swallowed and yield null, false or a default.
 */
package com.ibm.events.android.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Properties;

public abstract class PersistFragment extends Fragment implements AppSettingsAcceptor, PersistThing {

	
	/**
	 * reloadinterval is in seconds, and a value of 0 or below posts no reload. feedurl is a
	 * settings key, and null turns downloads off.
	 */
	protected long mindownloaddelay = 0;
	protected long reloadinterval = 0;
	protected String feedurl = null;
	protected Handler downloadhandler = new Handler();
	protected DownloaderTask downloadertask = null;
	protected boolean firstload = true;
	public final static String TYPE_FRAG = "type_frag";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page views are tracked only on a fresh creation, not when the fragment is restored from
        // saved state.
        if(savedInstanceState == null) {
        	trackPageView();
        }
    }
	
	@Override
	public void onStop() {
		super.onStop();
		// Withdraws the stored reload task so nothing fires after the fragment stops.
		clearPendingTask(null);
	}
	
	@Override
	public void onResume() {
		// A settings download starts on every resume, before super.onResume.
		initiateDownloaderTask(null);
		super.onResume();
	}
	
	protected void debugPopup(String message) {
		new AlertDialog.Builder(getActivity())
		.setMessage(message)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface arg0) {}
		}).show();
	}
	
	@Override
	public void acceptSettings(Properties settings) {
		String errormessage = null;
		// Validity, active state and version are checked in that order. The first failure picks
		// the message key, shown through ActivityCancelMessage on the host activity.
		if(!AppSettings.checkValidSettings(settings)) {errormessage = "msg_settings_invalid";}
		else if(!AppSettings.checkActive(settings)) {errormessage = "msg_deactivated";}
		else if(!AppSettings.checkVersion(settings,getActivity())) {errormessage = "msg_upgrade";}
		if(errormessage == null) {
			AppSettings.storeSettings(getActivity(),settings);
			changeCurrentView(0);
		}
		else {
			ActivityCancelMessage.show(getActivity(),getSettingsString(errormessage,null));
		}
	}
	
	@Override public void acceptSettings(Parcelable settings) {}

	@Override
	public void changeCurrentView(int viewtype) {
	}

	@Override
	public String getEncryptionKey() {
		return getSettingsString("key_scores",null);
	}

	@Override
	public abstract String getTitleText();

	@Override
	public String getFeedUrl(String datatype) {
		String url = null;
		if(feedurl != null) {
			url = getSettingsString(feedurl,null);
		}
		return url;
	}

	@Override
	public void initiateDelayedDownload(DownloaderTask newdownloadertask) {
		if(reloadinterval > 0) {
			downloadertask = newdownloadertask;
			// Example: reloadinterval 30 runs the task after 30000 ms, and downloadertask keeps
			// only the newest task.
			downloadhandler.postDelayed(newdownloadertask, reloadinterval * 1000);
		}
	}
	public void clearPendingTask(DownloaderTask newdownloadertask) {
		// Removes queued posts, then cancels a PENDING or RUNNING task. cancel(true) may interrupt
		// a running one. A FINISHED task is left alone, and null falls back to downloadertask.
		if(newdownloadertask != null) {
			downloadhandler.removeCallbacks(newdownloadertask);
			AsyncTask.Status stat = ((AsyncTask)newdownloadertask).getStatus();
			if(stat.equals(AsyncTask.Status.PENDING) || stat.equals(AsyncTask.Status.RUNNING)) {
				((AsyncTask)newdownloadertask).cancel(true);
			}
		}
		else if(downloadertask != null) {
			clearPendingTask(downloadertask);
		}
	}

	@Override
	public void initiateDownloaderTask(String type) {
		if(feedurl != null) {
			DownloaderTask newdownloadertask = new SettingsDownloaderTask(this, mindownloaddelay);
			newdownloadertask.run();
		}
	}


	@Override
	public File getCacheFile(String cacheIdentifier) {
		return null;
	}

	@Override
	public int getCacheTime() {
		return 0;
	}

	@Override
	public Object createFeedItemObject(String... params) {
		return null;
	}



	@Override
	public abstract void onButtonClick(int buttonid);

	@Override
	public String getSettingsString(String paramname,String defaultval) {
		try {
			// If the host is not a PersistThing, or the fragment is detached, the exception is
			// caught and defaultval is returned.
			defaultval = ((PersistThing)getActivity()).getSettingsString(paramname,defaultval);
		} catch (Exception e) {
		}
		return defaultval;
	}

	protected void trackPageView() {
		((PersistApplication)getActivity().getApplication()).getMeasurementObject().doTrackPageView(getClass(),"");
	}
	
    @Override
	public void registerButtonListener(int buttonid) {
		try {
			// getView() is null before the view is created or after it is destroyed. The exception
			// is then swallowed and no listener is set.
			View myButton = getView().findViewById(buttonid);
			if(myButton != null) {
		    	myButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onButtonClick(buttonid);	    		
					}	    	
		    	});
			}
		}
		catch (Exception e) {
		}
	}
	
	public boolean isLandscape() {
		WindowManager winmanager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
	    Display display = winmanager.getDefaultDisplay(); 
	    return (display.getWidth() > display.getHeight());
	}
	
	public boolean isPortrait() {
		return !isLandscape();
	}
	
	@Override
	public boolean hasNetworkConnection() {
		boolean nc = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ninfo = cm.getActiveNetworkInfo();
			nc = ninfo.isConnected();
		}
		catch (Exception e) {}
		return nc;
	}
	
	@Override
	public void showToastMessage(String message,int length) {
		// Unlike the activity version, there is no started-state check.
		Toast.makeText(getActivity(), message, length).show();
	}
	
	@Override
	public Typeface setTitleAndFont(String titletext,String typename,int resourceid) {
		Typeface tf = null;
		try {
			// A null title falls back to getTitleText(), and the view is searched only inside the
			// fragment's own layout. Any failure returns null.
			if(titletext == null) {titletext=getTitleText();}
			TextView title = (TextView)getView().findViewById(resourceid);
			// set text
			title.setText(titletext);
			// set font type
			tf = Typeface.createFromAsset(getActivity().getAssets(), typename);
			title.setTypeface(tf);
			// return font type
		}
		catch(Exception e) {
			tf = null;
		}
		return tf;
	}
	
	@Override
	public void setItemTypeface(int id,Typeface tf) {
		try {
			TextView desc = (TextView)getView().findViewById(id);
			desc.setTypeface(tf);
		}
		catch(Exception e) {}
	}
	
	@Override
	public void setItemTypeface(int id,String typeurl) {
		try {
		    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), typeurl);
		    setItemTypeface(id,tf);
		}
		catch(Exception e) {}
	}
	
}
