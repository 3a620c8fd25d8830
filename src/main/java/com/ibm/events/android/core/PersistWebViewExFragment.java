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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.events.android.core.webview.WebViewExFragment;

import java.io.File;
import java.util.Properties;

/**
 * 
 * Class PersistWebViewExFragment.
 * 
 * A sub-class of WebViewExFragment that includes downloading of settings
 * (using DownloaderTask) and settings storage.
 */
public abstract class PersistWebViewExFragment extends WebViewExFragment implements AppSettingsAcceptor,PersistThing
{
	/** min delay between loading data from a feed into the activity */	
	protected long mindownloaddelay = 0;
	/** url of feed */
	protected String feedurl = null;

	/**
	 * Created on the thread that constructs the fragment, so delayed downloads posted here run on
	 * that thread's looper.
	 */
	private Handler downloadhandler = new Handler();
	/** interval to reload the data in the list */
	protected long reloadinterval = 0;
	/**
	 * True only between onStart and onStop; showToastMessage checks it so no toast appears while
	 * the fragment is hidden.
	 */
	private boolean isvisible = false;
	/** downloader task for loading feed */
	protected DownloaderTask downloadertask = null;

	public static final String TYPE_WEB="web";

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
    	View v = super.onCreateView(inflater, container, savedInstanceState);
		// Runs after super.onCreateView so the inflated view exists before this subclass
		// initializes it.
		intinializeMyView();
    	return v;
    }
    
	/**
	 * 
	 * Method onStart.
	 * 
	 * Make sure the pixel format and dithering are set.
	 */
	@Override
	public void onStart() 
	{
		// Changes the host activity's window, so the 32-bit format and dithering apply to the
		// whole activity, not only this fragment.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.format = PixelFormat.RGBA_8888;        
		lp.flags |= WindowManager.LayoutParams.FLAG_DITHER;
		getActivity().getWindow().setAttributes(lp);

		super.onStart();
		isvisible = true;
	}

	/**
	 * 
	 * Method onStop.
	 */
	@Override
	public void onStop() 
	{
		super.onStop();
		isvisible = false;

		// Passing null cancels whatever task was last stored by initiateDelayedDownload, so no
		// reload fires after the fragment is stopped.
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

		// The field holds a settings key, not a URL; the URL is looked up under that key and is
		// null when the key or setting is missing.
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

		if (reloadinterval > 0)
		{
			downloadertask = pData;
			// The interval is in seconds and postDelayed takes milliseconds; for example 30
			// becomes 30000.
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
		// A non-null task is removed from the queue and cancelled only if it has not started yet;
		// running tasks continue.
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
	 * Trigger the initial downloader task.
	 */
	@Override
	public void onResume() 
	{
		// Unlike the activity version, page tracking is not done here; it happens in
		// onActivityCreated.
		initiateDownloaderTask(null);

		super.onResume();
	}

	/**
	 * 
	 * Method onCreate.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

	  
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Tracks the page view only on first creation, so rotation or other recreation with saved
		// state is not counted again.
		if (savedInstanceState == null)
		{
			trackPageView();		
		}
	}
	
    /**
     * 
     * Method trackPageView.
     * 
     *
     */
    public void trackPageView()
    {
    	try
    	{
			((PersistApplication) getActivity().getApplication()).
				getMeasurementObject().doTrackPageView(this.getClass(), mWebView.url_save);
    	}
    	catch(Exception e)
    	{
    		//Do nothing quietly
    	}
    }
	
	/**
	 * 
	 * Method onSaveInstanceState.
	 *
	 * @param outState -PARAM_DESCRIPTION
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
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
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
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
	 * @param resourceid -PARAM_DESCRIPTION
	 */
	@Override
	public void registerButtonListener(final int resourceid)
	{
		try
		{
			// Throws and is ignored if called before the fragment has a view, because getView is
			// null then.
			View myButton = getView().findViewById(resourceid);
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
	 * Method getCacheFile.
	 *
	 * @param pName -PARAM_DESCRIPTION
	 * @return File
	 */
	@Override
	public File getCacheFile(String pName)
	{
		return null;
	}

	/**
	 * 
	 * Method getCacheTime.
	 *
	 * @return int
	 */
	@Override
	public int getCacheTime()
	{
		return 0;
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
		String retval = pDefault;

		try
		{
			// Settings come from the host activity, so the default is returned if it is detached
			// or not a PersistThing.
			retval = ((PersistThing)getActivity()).getSettingsString(pName, pDefault);
		}
		catch(Exception e)
		{
			//Ignore this
		}
		
		return retval;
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
		else if (AppSettings.checkVersion(pSettings, getActivity()) == false)
		{
			errormessage = "msg_upgrade";
		}
	
		//If there was no error message, accept it,
		//else show the error message
		if (errormessage == null)
		{
			//Just forcing the cached application settings to be updated
			AppSettings.storeSettings(getActivity(), pSettings);
			
			//Force a re-load
			changeCurrentView(0);
		}
		else
		{
			//Display the error message
			ActivityCancelMessage.show(getActivity(), getSettingsString(errormessage, null));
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
			ConnectivityManager connectivitymanager = (ConnectivityManager)(getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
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
			Toast.makeText(getActivity(), pMessage, pLength).show();	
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
		Display d = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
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
				mytext = getTitleText();
			}
			
			// Null view or missing TextView throws and the method returns null; the title is not
			// changed.
			TextView tv = (TextView)((getView()).findViewById(pTextViewId));

			tv.setText(mytext);
			//Now load the font
			myTypeface = Typeface.createFromAsset(getActivity().getAssets(), pFontPath);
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
			TextView tv = (TextView)(getView().findViewById(pItemId));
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
			Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), pTypefaceUrl);
			
			setItemTypeface(pItemId, myTypeface);
		}
		catch(Exception e)
		{
			//Ignore errors
		}
	}

}
