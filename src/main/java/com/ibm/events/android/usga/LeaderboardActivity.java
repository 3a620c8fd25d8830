/*
 * Hosts the scores screen by putting a leaderboard list fragment in the R.id.mylistfragment
 * container under the tag "main", and swaps that slot between the list and a playoff dialog
 * fragment. The list fragment reports back through onFragmentMessage, which records the last
 * clicked row, returns its id for reselection and answers once whether the playoff view should
 * open automatically. The clicked row's id survives recreation through the saved-state key
 * id_defaultscoreitem.
 */
package com.ibm.events.android.usga;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ibm.events.android.core.LeaderboardItem;
import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistListFragment;

import java.util.Properties;

public class LeaderboardActivity extends UsgaPersistActivity
{
	protected LeaderboardItem defaultitem=null;
	/**
	 * Set true on each creation and cleared by the first get_auto_playoff query, so the playoff
	 * view can open automatically at most once per activity instance.
	 */
	private boolean autoLoadPlayoff;
	/**
	 * URL of the last playoff view shown, kept so the toggle button, which passes null, can reopen
	 * it.
	 */
	private String playoffUrl=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDefaultItem(savedInstanceState);
		// Each setup step has its own try block, so a missing view or a listener failure does not
		// stop the rest of creation.
		try {
			((UsgaApplication)getApplication()).customizeTopBar(this, getTitleText(), R.layout.leaderboard, R.layout.actionbar_text, true);
		} catch (Exception e) {}
		try {
			View v = findViewById(R.id.sponsorshipLogo);
			v.setNextFocusRightId(R.id.amexLogo);
		} catch (Exception e) {}
		
		try{
			registerButtonListener(R.id.sponsorshipLogo);
			if (!canDoActionBar())			
				registerButtonListener (android.R.id.home);
			registerButtonListener(R.id.amexLogo);
			registerButtonListener(R.id.playoff_toggle);
		} catch (Exception e) {}
		
		FragmentManager fragMgr =  this.getSupportFragmentManager();
	    FragmentTransaction xact = fragMgr.beginTransaction();
	    // After recreation the fragment manager restores "main" itself, so a new list fragment is
	    // added only on a first start.
	    if (fragMgr.findFragmentByTag("main") == null)
	    {
	    	xact.add (R.id.mylistfragment, new  LeaderboardListFragment(), "main").commit();
	    }
	    autoLoadPlayoff=true;
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);	
	}
	/**
	 * Throws for invalid or small devices, returns false for a normal device in portrait, and
	 * returns true otherwise; for example, a normal phone held upright gives false, and any other
	 * size class gives true.
	 */
	public static boolean canDisplayScorecard (Activity context) throws Exception
	{
		boolean rc = true;
		PersistApplication app = (PersistApplication)context.getApplication();
		switch (app.getDeviceSizeClass())			
		{
			case invalid : 
			case small :
				throw new Exception("too small");
				
			case normal : 
				// still cannot display in portrait mode
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					rc = false; break;
			default:
		}
		return rc;
	}
	@Override
	public String getTitleText()
	{
		return "Scores";
	}
	@Override
	public void intinializeMyView() {		
	}
	@Override
	public void changeCurrentView(int viewid) {
	}
	public void startPlayoffView (String url)
	{
		// With both URLs null nothing happens, so the toggle does nothing until a URL has been
		// supplied once.
		if (url != null || playoffUrl != null)
		{
			if (url != null)
				playoffUrl = url;
			try {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Fragment prev = getSupportFragmentManager().findFragmentByTag("main");
				if (prev != null)
				{
					// When a playoff view already fills "main", the call switches back: a fresh
					// list fragment replaces it and the method returns.
					if (prev instanceof PlayoffDlgFragment)
					{
						ft.remove(prev);
			  		    FragmentManager fragMgr =  this.getSupportFragmentManager();
			  		    FragmentTransaction xact = fragMgr.beginTransaction();
			  		    xact.replace (R.id.mylistfragment, new  LeaderboardListFragment(), "main").commit();
					return;
					}
					else if (prev instanceof LeaderboardListFragment)
					{
						ft.remove(prev);
					}
				}
			    ft.addToBackStack(null);
	
			    Bundle args = new Bundle();
			    args.putString("showprogress", "true");
			    args.putString("progress_message", "Loading...");
			    PlayoffDlgFragment newFragment = PlayoffDlgFragment.newInstance(playoffUrl, args);
			    FragmentManager fragMgr =  this.getSupportFragmentManager();
			    fragMgr.beginTransaction().replace (R.id.mylistfragment, newFragment, "main").commit();

			} catch (Exception x)
			{}
		}
	}
	@Override
	public Properties getFragmentInitInfo (Fragment f)
	{
		Properties ret = new Properties();
		// List fragments are told their type; any other fragment gets empty properties.
		if (f instanceof PersistListFragment )
			ret.setProperty("type", "list");
		return ret;
	}
	@Override
	public void onFragmentMessage(Fragment f, PersistFragmentActivity.FragmentMessage fm)
	{
		if (f instanceof LeaderboardListFragment)
		{
			if (fm.message.equals ("onItemClick"))
			{
				// store last clicked on item.
				 defaultitem =  (LeaderboardItem)fm.item;	
			}
			else if (fm.message.equals ("setSelectionFromActivity"))
			{
				// Answers with the id of the last clicked row, or "0" from initDefaultItem, so the
				// list can restore its selection.
				fm.response = defaultitem.getField(LeaderboardItem.Fields.mID);
			}
			else if (fm.message.equals("get_auto_playoff"))
			{
				// A playoff view already in the "main" slot forces false and also clears the auto-load flag.
				if (this.getSupportFragmentManager().findFragmentByTag("main") instanceof PlayoffDlgFragment)
				{
					fm.response = Boolean.toString(false);
					autoLoadPlayoff = false;
				}
				else
				{
					// Both branches clear the flag, so only the first query after creation can
					// answer "true".
					fm.response = Boolean.toString(autoLoadPlayoff);
					autoLoadPlayoff=false;
				}
			}
		}
	}
		
	@Override
	protected void onStop()
	{
		super.onStop();
		((UsgaApplication)this.getApplication()).cleanCache (this);
	}

	/**
	 * The id defaults to "0" when no saved id exists, a first launch's null bundle included.
	 */
	protected void initDefaultItem (Bundle savedstate)
	{
		defaultitem = new LeaderboardItem();
		try {
			String id = (savedstate != null) ? savedstate.getString("id_defaultscoreitem") : null;
			if (id != null)
			{
				defaultitem.setField(LeaderboardItem.Fields.mID, id);
			}
			else
			{
				defaultitem.setField(LeaderboardItem.Fields.mID, "0");
			}
		} catch (Exception e)
		{
			
		}
	}
	@Override
	public void onButtonClick (int id)
	{
		switch (id)
		{
			// A null URL makes startPlayoffView reuse the stored one.
			case R.id.playoff_toggle : startPlayoffView(null);break;
			default : super.onButtonClick(id); break;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle savedstate)
	{
		savedstate.putString("id_defaultscoreitem", defaultitem.getField(LeaderboardItem.Fields.mID));
		super.onSaveInstanceState(savedstate);
	}
}
