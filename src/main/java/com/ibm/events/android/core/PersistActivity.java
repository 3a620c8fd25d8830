/*
 * Base activity that fetches app settings on every resume, applies them once they arrive, and
 * offers shared screen helpers. A download starts only when feedurl holds a settings key. Reloads
 * are posted on downloadhandler, and the newest one is kept in downloadertask so that onStop can
 * withdraw it. Settings values are read through the application's AppSettings. isvisible is true
 * only between onStart and onStop, and it gates toasts. The helpers set fonts, toggle visibility,
 * test orientation and network, clear the cache and release image bitmaps.
 */
package com.ibm.events.android.core;

import android.app.Activity;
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
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Properties;

public abstract class PersistActivity extends Activity implements PersistThing,AppSettingsAcceptor {
	
	/**
	 * Both delays are 0 by default. reloadinterval is in seconds and is multiplied by 1000 for
	 * postDelayed, and a value of 0 or below turns periodic reloads off.
	 */
	protected long mindownloaddelay = 0;
	protected long reloadinterval = 0;
	/**
	 * A settings key, not an address: getFeedUrl resolves it through getSettingsString, and null
	 * turns downloads off.
	 */
	protected String feedurl = null;
	protected Handler downloadhandler = new Handler();
	private boolean isvisible = false;
	/**
	 * The task passed most recently to initiateDelayedDownload, used by clearPendingTask(null).
	 */
	protected DownloaderTask downloadertask = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // track the page view only on a fresh start, not when the
        // activity is recreated from a saved state
        if(savedInstanceState == null) {
        	trackPageView();
        }
        intinializeMyView();
    }

	@Override
	protected void onResume() {
		// The download starts before super.onResume, so settings are re-fetched each time the
		// activity returns to the foreground.
		initiateDownloaderTask(null);
		
		super.onResume();
	}

	protected void trackPageView() {
		((PersistApplication)getApplication()).getMeasurementObject().doTrackPageView(this,"");
	}
	
	@Override
	public String getEncryptionKey() {
		// Null when the "key_scores" entry is absent or the settings lookup throws.
		return getSettingsString("key_scores",null);
	}

	@Override
	public String getFeedUrl(String datatype) {
		String url = null;
		if(feedurl != null) {
			url = getSettingsString(feedurl,null);
		}
		return url;
	}

	/* 
	 * onButtonClick()
	 * Called with the id of a view registered through
	 * registerButtonListener(buttonid) when that view is clicked.
	 */
	public abstract void onButtonClick(int buttonid);
	
	@Override
	public void initiateDelayedDownload(DownloaderTask newdownloadertask) {
		// Example: reloadinterval 30 posts the task to run after 30000 ms. With 0 nothing is
		// posted and downloadertask is left as it was.
		if(reloadinterval > 0) {
			downloadertask = newdownloadertask;
			downloadhandler.postDelayed(newdownloadertask, reloadinterval * 1000);
		}
	}

	@Override
	public void initiateDownloaderTask(String type) {
		if(feedurl != null) {
			DownloaderTask newdownloadertask = new SettingsDownloaderTask(this, mindownloaddelay);
			// run() is called directly on this thread rather than being posted to downloadhandler.
			newdownloadertask.run();
		}
	}

	/**
	 * With a task: removes its queued posts, then cancels it only while its AsyncTask status is
	 * PENDING. With null it falls back to downloadertask, and if that is also null it does
	 * nothing. A task that is not an AsyncTask makes the cast throw.
	 */
	public void clearPendingTask(DownloaderTask newdownloadertask) {
		if(newdownloadertask != null) {
			downloadhandler.removeCallbacks(newdownloadertask);
			AsyncTask.Status stat = ((AsyncTask)newdownloadertask).getStatus();
			if(stat.equals(AsyncTask.Status.PENDING)) {
				((AsyncTask)newdownloadertask).cancel(true);
			}
		}
		else if(downloadertask != null) {
			clearPendingTask(downloadertask); 
		}
	}

	@Override public void acceptSettings(Parcelable settings) {}

	@Override
	protected void onStart() {
		WindowManager.LayoutParams params = getWindow().getAttributes();

		// Requests a 32-bit RGBA window with dithering before super.onStart.
		params.format = PixelFormat.RGBA_8888;
		params.flags |= WindowManager.LayoutParams.FLAG_DITHER;

		getWindow().setAttributes(params);
		super.onStart();
		isvisible = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isvisible = false;
		// Runs after isvisible is cleared, so a stopped activity keeps no queued reload.
		clearPendingTask(null);
	}

	@Override
	public Object createFeedItemObject(String... params) {
		return null;
	}
	
	@Override	
	public void acceptSettings(Properties settings) {
		String errormessage = null;
		if(!AppSettings.checkValidSettings(settings)) {errormessage = "msg_settings_invalid";}
		else if(!AppSettings.checkActive(settings)) {errormessage = "msg_deactivated";}
		else if(!AppSettings.checkVersion(settings,this)) {errormessage = "msg_upgrade";}
		if(errormessage == null) {
			AppSettings.storeSettings(this,settings);
			changeCurrentView(0);
		}
		else {
			ActivityCancelMessage.show(this,getSettingsString(errormessage,null));
		}
	}
	
	protected void debugPopup(String message) {
		new AlertDialog.Builder(this)
		.setMessage(message)
		.setCancelable(true)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface arg0) {}
		}).show();

	}
	
	@Override
	public void registerButtonListener(int buttonid) {
		try {
			View myButton = findViewById(buttonid);
			if(myButton != null) {
		    	myButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onButtonClick(buttonid);	    		
					}	    	
		    	});
			}
		}
		catch (Exception e) {}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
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
	public String getSettingsString(String paramname,String defaultval) {
		try {
			// If getApplication() is not a PersistApplication, or the lookup throws, the caller's
			// defaultval is returned unchanged.
			defaultval = ((PersistApplication)getApplication()).getAppSettings().getSettingsString(this,paramname,defaultval);
		} catch (Exception e) {
		}
		return defaultval;
	}

	@Override
	public boolean hasNetworkConnection() {
		boolean nc = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ninfo = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo is null when no network is active. The resulting exception is
			// caught, so the method returns false.
			nc = ninfo.isConnected();
		}
		catch (Exception e) {}
		return nc;
	}
	
	@Override
	public void showToastMessage(String message,int length) {
		// A toast requested outside onStart..onStop is dropped.
		if(isvisible) {
			Toast.makeText(this,message,length).show();
		}
	}
	
	public static void blastCache(Context context) {
		  try {
		      File dir = context.getCacheDir();
		      File[] children = dir.listFiles();
		      // Only direct children are deleted, with no recursion, so a non-empty subdirectory
		      // stays. A null listing throws and is swallowed.
		      for(File child : children) { if(child.exists()) child.delete(); }
		  }
		  catch (Exception e) {
		      
		  }
	}
	
	protected void switchVisibility(View view) {
		int v = view.getVisibility();
		// VISIBLE becomes INVISIBLE, while INVISIBLE or GONE becomes VISIBLE, so repeated toggles
		// never return a view to GONE.
		switch(v) {
		case View.VISIBLE:
			v = View.INVISIBLE;
			break;
		case View.INVISIBLE:
		case View.GONE:
			v = View.VISIBLE;
			break;
		}
		view.setVisibility(v);
	}
	
	public boolean isLandscape() {
		WindowManager winmanager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	    Display display = winmanager.getDefaultDisplay(); 
	    // A square display counts as portrait.
	    return (display.getWidth() > display.getHeight());
	}
	
	public boolean isPortrait() {
		return !isLandscape();
	}
	
	@Override
	public Typeface setTitleAndFont(String titletext,String typename,int resourceid) {
		Typeface tf = null;
		try {
			// A null title falls back to getTitleText(). If loading the font fails after setText,
			// the text stays changed and null is returned.
			if(titletext == null) {titletext=getTitleText();}
			TextView title = (TextView)findViewById(resourceid);
			// set text
			title.setText(titletext);
			// set font type
			tf = Typeface.createFromAsset(getAssets(), typename);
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
		    TextView desc = (TextView)findViewById(id);
			desc.setTypeface(tf);
		}
		catch(Exception e) {}
	}
	
	@Override
	public void setItemTypeface(int id,String typeurl) {
		try {
		    Typeface tf = Typeface.createFromAsset(getAssets(), typeurl);
		    // The Typeface is built from the assets path, then applied through the Typeface
		    // overload.
		    setItemTypeface(id,tf);
		}
		catch(Exception e) {}
	}
	
	public void unBindResources(View view) {
		if (view instanceof ImageView) {
			try {
				ImageView bg = (ImageView)view;
				Drawable d = bg.getDrawable();
				if(d instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable)d;
					// A recycled bitmap cannot be drawn again, so the view must not be shown
					// afterwards.
					bitmapDrawable.getBitmap().recycle();
				}
				// When the ImageView has no drawable, this call throws and is caught, so the two
				// clears below are skipped.
				bg.getDrawable().setCallback(null);
				bg.setImageDrawable(null);
				bg.setBackgroundDrawable(null);
			}
			catch (Exception e) {}
		}
		else 
			if (view instanceof ViewGroup) {
				// Walks the tree depth-first, and only ImageView leaves are released.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unBindResources(((ViewGroup) view).getChildAt(i));
				}
			}
	}
}
