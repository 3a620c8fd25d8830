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
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.events.android.core.webview.WebViewExActivity;

import java.io.File;
import java.util.Properties;

/**
 * 
 * Class PersistWebViewExActivity.
 * 
 * A sub-class of WebViewExActivity that includes downloading of settings
 * (using DownloaderTask) and settings storage.
 */
public abstract class PersistWebViewExActivity extends WebViewExActivity implements AppSettingsAcceptor,PersistThing
{
	/** min delay between loading data from a feed into the activity */	
	protected long mindownloaddelay = 0;
	/** url of feed */
	protected String feedurl = null;

	/**
	 * Created on the thread that constructs the activity, so delayed downloads posted here run on
	 * that thread's looper.
	 */
	private Handler downloadhandler = new Handler();
	/** interval to reload the data in the list */
	protected long reloadinterval = 0;
	/**
	 * True only between onStart and onStop; showToastMessage checks it so no toast appears while
	 * the activity is hidden.
	 */
	private boolean isvisible = false;
	/** downloader task for loading feed */
	protected DownloaderTask downloadertask = null;

	/**
	 * 
	 * Method onCreate.
	 * 
	 * Initializes the view.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Runs after super.onCreate so the web view set up by the parent exists before this
		// subclass initializes its own view.
		intinializeMyView();
	}

	/**
	 * 
	 * Method onStart.
	 * 
	 * Make sure the pixel format and dithering are set.
	 */
	@Override
	protected void onStart() 
	{
		// Requests a 32-bit window format with dithering before super.onStart, so the window is
		// configured before it becomes visible.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.format = PixelFormat.RGBA_8888;        
		lp.flags |= WindowManager.LayoutParams.FLAG_DITHER;
		getWindow().setAttributes(lp);

		super.onStart();
		isvisible=true;
	}

	/**
	 * 
	 * Method onStop.
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
		isvisible=false;

		// Passing null cancels whatever task was last stored by initiateDelayedDownload, so no
		// reload fires after the activity is stopped.
		clearPendingTask(null);
	}

	/**
	 * 
	 * Method getEncryptionKey.
	 *
	 * @return String
	 * 
	 * Returns the key to be used to encrypt scores.
	 */
	@Override
	public String getEncryptionKey()
	{
		return getSettingsString("key_scores", null);
	}

	/**
	 * 
	 * Method getFeedUrl.
	 *
	 * @param pName -PARAM_DESCRIPTION
	 * @return String
	 * 
	 * Returns the URL of the feed based on the parameter that
	 * we were initialized with containing the name of the
	 * settings parameter where it is stored.
	 */
	@Override
	public String getFeedUrl(String pName)
	{
		String url = null;

		// The field holds a settings key, not a URL; the actual URL is looked up under that key
		// and is null when the key or setting is missing. pName is ignored.
		if (feedurl != null)
		{
			url = getSettingsString(feedurl, null);
		}
		
		return url;
	}

	/**
	 * 
	 * Method initiateDelayedDownload.
	 * 
	 * Delays running the DownloaderTask for loading the list
	 * pData by reloadinterval seconds.
	 * 
	 *
	 * @param pData -PARAM_DESCRIPTION
	 */
	@Override
	public void initiateDelayedDownload(DownloaderTask pData)
	{

		// A zero or negative interval disables periodic reloads and leaves the stored task
		// unchanged.
		if (reloadinterval > 0)
		{
			downloadertask = pData;
			// The interval is in seconds and postDelayed takes milliseconds; for example 60
			// becomes 60000.
			downloadhandler.postDelayed(pData, (reloadinterval*1000));
		}
	}

	/**
	 * 
	 * Method clearPendingTask.
	 * 
	 * Removes the postponed downloadertask and cancels it if it has not started yet.
	 *
	 * @param pTask -PARAM_DESCRIPTION
	 */
	public void clearPendingTask(DownloaderTask pTask)
	{
		// A non-null task is removed from the handler queue, and cancelled only if it has not
		// started yet; a running or finished task is left alone.
		if (pTask != null)
		{
			downloadhandler.removeCallbacks(pTask);
			// Assumes every DownloaderTask is also an AsyncTask; any other type throws
			// ClassCastException here.
			AsyncTask.Status stat = (((AsyncTask<?, ?, ?>)(pTask)).getStatus());
			if (stat.equals(AsyncTask.Status.PENDING))
			{
				((AsyncTask<?, ?, ?>)(pTask)).cancel(false);
			}
		}
		else
		{
			// With null, falls back to the last task stored by initiateDelayedDownload; if nothing
			// was stored it does nothing.
			if (downloadertask != null)
			{
				clearPendingTask(downloadertask);
			}
		}
	}

	/**
	 * 
	 * Method initiateDownloaderTask.
	 * 
	 * Initiates a downloader task to load fresh settings from the feed.
	 * 
	 *
	 * @param pCaller
	 */
	@Override
	public void initiateDownloaderTask(String pCaller)
	{
		// Without a feed key nothing is downloaded, so acceptSettings is never called from here.
		if (feedurl != null)
		{
			// A local variable, not the field, so the stored delayed task is not replaced by this
			// immediate run.
			DownloaderTask downloadertask = 
				new SettingsDownloaderTask(this, mindownloaddelay);
			downloadertask.run();
		}
	}

	/**
	 * 
	 * Method onResume.
	 * 
	 * Trigger the measurement tracker and the initial downloader task.
	 */
	@Override
	protected void onResume() 
	{
		// Tracking failures, including a web view with no URL yet, are swallowed so they cannot
		// stop the download below.
		try
		{
				((PersistApplication) getApplication()).getMeasurementObject().doTrackPageView(this, mWebView.getUrl().toString());
		}
		catch(Exception e)
		{
		}
		// Starts a fresh settings download every time the activity resumes.
		initiateDownloaderTask(null);

		super.onResume();
	}

	/**
	 * 
	 * Method onSaveInstanceState.
	 *
	 * @param outState -PARAM_DESCRIPTION
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 
	 * Method debugPopup.
	 *
	 * @param pMessage -PARAM_DESCRIPTION
	 */
	protected void debugPopup(String pMessage)
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(pMessage);
		adb.setOnCancelListener(
				new android.content.DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface arg0) {
					}
				}
		);

		adb.show();		
	}
	
	/**
	 * 
	 * Method registerButtonListener.
	 * 
	 * Registers the generic listener (onButtonClick) with the
	 * specified button.
	 * 
	 * This is only useful for Buttons NOT within the WebView.
	 *
	 * @param resourceid -PARAM_DESCRIPTION
	 */
	@Override
	public void registerButtonListener(final int resourceid)
	{
		try
		{
			View myButton = findViewById(resourceid);

			//If present, register the listener for the button clicking.
			if (myButton != null)
			{
				myButton.setOnClickListener
				(
						new View.OnClickListener()					
						{

							@Override
							public void onClick(View v) {
								onButtonClick(resourceid);
							}
						
						}
				);
			}
		}
		catch(Exception e)
		{
			//Do nothing quietly
		}
	}

	/**
	 * 
	 * Method getSettingsString.
	 *
	 * @param pName -PARAM_DESCRIPTION
	 * @param pDefault -PARAM_DESCRIPTION
	 * @return String
	 */
	@Override
	public String getSettingsString(String pName, String pDefault)
	{
		// Any failure, such as an application that is not a PersistApplication, falls back to
		// pDefault.
		String retval = pDefault;
		
		try
		{
			retval = ((PersistApplication) getApplication()).getAppSettings().getSettingsString(this, pName, pDefault);
		}
		catch(Exception e)
		{
		}
		
		return retval;
	}
	
	@Override
	public File getCacheFile(String pName)
	{
		// Returns no cache file and zero cache time, so this class provides no cache.
		return null;
	}

	@Override
	public int getCacheTime()
	{
		return 0;
	}
	
	/**
	 * 
	 * Method acceptSettings.
	 *
	 * @param pSettings -PARAM_DESCRIPTION
	 */
	@Override
	public void acceptSettings(Parcelable pSettings) 
	{
		//Not used
	}
	
	/**
	 * 
	 * Method acceptSettings.
	 *
	 * @param pSettings -PARAM_DESCRIPTION
	 */
	@Override
	public void acceptSettings(Properties pSettings) 
	{
		String errormessage = null;
		
		//Check the settings are (1) present; (2) activated; (3) up to date
		if (AppSettings.checkValidSettings(pSettings) == false)
		{
			errormessage = "msg_settings_invalid";
		}
		else if (AppSettings.checkActive(pSettings) == false)
		{
			errormessage = "msg_deactivated";
		}
		else if (AppSettings.checkVersion(pSettings, this) == false)
		{
			errormessage = "msg_upgrade";
		}
	
		//If there was no error message, accept it,
		//else show the error message
		if (errormessage == null)
		{
			//Just forcing the cached application settings to be updated
			AppSettings.storeSettings(this, pSettings);
			
			// Redraws the view only once the new settings are stored.
			changeCurrentView(0);
		}
		else
		{
			//Display the error message
			ActivityCancelMessage.show(this, getSettingsString(errormessage, null));
		}
	}
	
	/**
	 * Class method to determine if we currently have a network connection.
	 * Method hasNetworkConnection.
	 *
	 * @return boolean
	 */
	@Override
	public boolean hasNetworkConnection()
	{
		boolean isconnected = false;
		
		try
		{
			ConnectivityManager connectivitymanager = (ConnectivityManager)(getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo connectioninfo = connectivitymanager.getActiveNetworkInfo();
			// Throws and yields false when there is no active network, since getActiveNetworkInfo
			// then returns null.
			isconnected = connectioninfo.isConnected();
		}
		catch(Exception e)
		{
			//Ignore anything
		}
		
		return isconnected;
	}
	
	/**
	 * 
	 * Method showToastMessage.
	 *
	 * @param pMessage -PARAM_DESCRIPTION
	 * @param pLength -PARAM_DESCRIPTION
	 * 
	 * Display a popup toast ONLY if still in view.
	 */
	@Override
	public void showToastMessage(String pMessage, int pLength)
	{
		if (isvisible)
		{
			Toast.makeText(this, pMessage, pLength).show();	
		}
	}
	
	/**
	 * 
	 * Method isLandscape.
	 *
	 * @return boolean
	 */
	public boolean isLandscape()
	{
		Display d = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// A square display counts as portrait, because only strictly greater width is landscape.
		return d.getWidth() > d.getHeight();
	}

	/**
	 * 
	 * Method isPortrait.
	 *
	 * @return boolean
	 */
	public boolean isPortrait()
	{
		return !isLandscape();
	}
	
	/**
	 * 
	 * Method setTitleAndFont.
	 * 
	 * Change the app title and display it in the appropriate font.
	 * 
	 *
	 * @param title -PARAM_DESCRIPTION
	 * @param pFontPath -PARAM_DESCRIPTION
	 * @param pTextViewId -PARAM_DESCRIPTION
	 * @return Typeface
	 */
	@Override
	public Typeface setTitleAndFont(String title, String pFontPath, int pTextViewId)
	{
		Typeface myTypeface = null;
		String mytext;

		try
		{
			if (title != null)
			{
				mytext = title;
			}
			else
			{
				// A null title falls back to getTitleText.
				mytext = getTitleText();
			}
			
			TextView tv = (TextView)findViewById(pTextViewId);

			// The text is set before the font loads, so a missing font asset still leaves the new
			// title shown; null is returned then.
			tv.setText(mytext);
			//Now load the font
			myTypeface = Typeface.createFromAsset(getAssets(), pFontPath);
			tv.setTypeface(myTypeface);
		}
		catch (Exception e)
		{
			myTypeface = null;
		}
		
		return myTypeface;
	}

	@Override
	public void setItemTypeface(int pItemId, Typeface pTypeface)
	{
		try
		{
			TextView tv = (TextView)(findViewById(pItemId));
			tv.setTypeface(pTypeface);
		}
		catch(Exception e)
		{
			//Ignore errors
		}
	}
	
	@Override
	public void setItemTypeface(int pItemId, String pTypefaceUrl)
	{
		try
		{
			//Now load the font
			Typeface myTypeface = Typeface.createFromAsset(getAssets(), pTypefaceUrl);
			
			// A font that fails to load leaves the item's typeface unchanged.
			setItemTypeface(pItemId, myTypeface);
		}
		catch(Exception e)
		{
			//Ignore errors
		}
	}
	
}
