/*
 * Shows one news article full screen. The URL comes from the launching intent's EXTRA_INTENT
 * bundle on a fresh start, or from saved state after the activity is recreated. It is handed to
 * the web fragment when that fragment asks for "getInitialURL". The app cache is cleaned each time
 * the activity stops.
 */
package com.ibm.events.android.usga;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistListFragment;
import com.ibm.events.android.core.PersistWebViewExFragment;

import java.util.Properties;

public class NewsWebViewActivity extends UsgaPersistActivity
{
	private String url="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// On a fresh start, this expects the Bundle that NewsActivity puts under EXTRA_INTENT,
		// with the URL under key "url".
		if(savedInstanceState==null)
		{
			Intent intent=getIntent();
			Bundle b=intent.getBundleExtra(Intent.EXTRA_INTENT);
			url=b.getString("url");
		}
		else
		{
			// An empty url is not saved, so after recreation this returns null in that case.
			url=savedInstanceState.getString("url");
		}
		
		try
		{
			UsgaApplication app=(UsgaApplication)getApplication();
			app.customizeTopBar(this, getTitleText(), R.layout.genericwebfragment, R.layout.actionbar_text, true);
		}
		catch(Exception e)
		{
		}
		
		try
		{
			View v=findViewById(R.id.sponsorshipLogo);
			v.setNextFocusRightId(R.id.amexLogo);
		}
		catch(Exception e)
		{
		}
		
		try
		{
			registerButtonListener(R.id.sponsorshipLogo);
			if(!canDoActionBar())
			{
				registerButtonListener(android.R.id.home);
			}
			registerButtonListener(R.id.amexLogo);
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		if((url!=null)&&(!url.equals("")))
		{
			outState.putString("url", url);
		}
	}

	@Override
	public String getTitleText() 
	{
		return "News";
	}

	@Override
	public Properties getFragmentInitInfo(Fragment f)
	{
		Properties ret=new Properties();
		if(f instanceof PersistListFragment)
		{
			ret.setProperty("type", "list");
		}
		else if(f instanceof PersistWebViewExFragment)
		{
			ret.setProperty("type", "web");
		}
		return ret;
	}

	@Override
	public void intinializeMyView()
	{
	}
	
	@Override
	public void changeCurrentView(int viewid)
	{	
	}

	@Override
	public void onFragmentMessage(Fragment f, PersistFragmentActivity.FragmentMessage fm)
	{
		if(f instanceof PersistWebViewExFragment)
		{
			if(fm.message.equals("getInitialURL"))
			{
				// The URL is marked exclusive and a progress indicator is requested, mirroring
				// what NewsActivity sends for its detail pane.
				fm.response=url;
				fm.setProperty("exclusive", "true");
				fm.setProperty("showprogress", "true");
			}
			else if(fm.message.equals("showprogress"))
			{
				// Supplies the text the fragment shows while the page loads.
				fm.response="Loading...";
			}
		}
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	    UsgaApplication app=(UsgaApplication)getApplication();
	    // Runs on every stop, not only when the activity finishes.
	    app.cleanCache(this);
  	}
}
