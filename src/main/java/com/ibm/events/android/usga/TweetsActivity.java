/*
 * Hosts a single TweetsFragment under the tag "main", sets up the top bar with the tweets layout,
 * and wires the logo buttons. The application cache is cleaned each time the activity stops. Every
 * fragment gets the same init info, with type "type_frag".
 */
package com.ibm.events.android.usga;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ibm.events.android.core.PersistFragmentActivity;

import java.util.Properties;

public class TweetsActivity extends UsgaPersistActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Failures in setting up the top bar are ignored, so the view lookups below may fail and
		// be caught in turn.
		try
		{
			((UsgaApplication) this.getApplication()).customizeTopBar(this,getTitleText(), R.layout.tweets, R.layout.actionbar_text,true);
		}
		catch(Exception e)
		{}
		try
		{
			findViewById(R.id.sponsorshipLogo).setNextFocusRightId(R.id.amexLogo);
		}
		catch(Exception e)
		{}
		try
		{
			registerButtonListener(R.id.sponsorshipLogo);
			// The home button gets a listener only when there is no action bar.
			if(canDoActionBar() == false)
			{
				registerButtonListener(android.R.id.home);
			}
			registerButtonListener(R.id.amexLogo);
		}
		catch (Exception e)
		{
		}

		FragmentManager fragMgr = getSupportFragmentManager();
		FragmentTransaction xact = fragMgr.beginTransaction();
		// After recreation the FragmentManager restores the existing fragment, so a new one is
		// added only when none is found, which avoids duplicates.
		if (fragMgr.findFragmentByTag("main") == null)
		{
			xact.add(R.id.fragment, new TweetsFragment(), "main").commit();
		}

	}

	@Override
	public String getTitleText()
	{
		return "Tweets";
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Properties getFragmentInitInfo(Fragment f)
	{
		Properties ret = new Properties();
		ret.setProperty("type", "type_frag");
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
	}

	@Override
	public void onButtonClick(int buttonid)
	{
		super.onButtonClick(buttonid);
	}
	@Override
	protected void onStop()
	{
		// cleanCache runs after the superclass stop, on every stop of this activity.
		super.onStop();
		((UsgaApplication)this.getApplication()).cleanCache(this);
	}
}
