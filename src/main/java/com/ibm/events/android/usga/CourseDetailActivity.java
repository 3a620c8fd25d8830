/*
 * Shows the detail screen for one course item. On first creation it reads the item type, feed URL,
 * par and yardage from the launching Intent; after recreation it reads them from the saved state.
 * It passes them as arguments to a CourseDetailFragment added under the tag "main".
 * onSaveInstanceState writes the same four keys back, so both paths read identical data. The
 * fragment can also ask for the type and feed URL through onFragmentMessage. The downloader and
 * view hooks are empty here because the fragment does its own loading.
 */
package com.ibm.events.android.usga;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ibm.events.android.core.DownloaderTask;
import com.ibm.events.android.core.PersistFragment;
import com.ibm.events.android.core.PersistFragmentActivity.FragmentMessage;
import com.ibm.events.android.core.PersistListFragment;

import java.util.Properties;

public class CourseDetailActivity extends UsgaPersistActivity {

	protected String itemtype=null;
	protected String par=null;
	protected String yardage=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are used only on first creation. On recreation the values come back from
		// onSaveInstanceState, which stores them under the same keys.
		if(savedInstanceState==null)
		{
			Intent intent = getIntent();
			itemtype = intent.getStringExtra("type");
			feedurl =intent.getStringExtra("url");
			par=intent.getStringExtra(CourseDetailFragment.HOLE_PAR);
			yardage=intent.getStringExtra(CourseDetailFragment.HOLE_YARDS);
		}
		else
		{
			itemtype=savedInstanceState.getString("type");
			feedurl=savedInstanceState.getString("url");
			par=savedInstanceState.getString(CourseDetailFragment.HOLE_PAR);
			yardage=savedInstanceState.getString(CourseDetailFragment.HOLE_YARDS);
		}
		
		// Runs only after itemtype, feedurl, par and yardage are filled, so every use later in
		// this method sees the restored values.
		super.onCreate(savedInstanceState);
		
		((UsgaApplication)getApplication()).customizeTopBar(this,getTitleText(),R.layout.course_detail,R.layout.actionbar_text,true);
		
		//set the Sponsorship button to the next focused item to the right as the amex logo
		try{
			findViewById(R.id.sponsorshipLogo).setNextFocusRightId(R.id.amexLogo);
		}
		catch(Exception e){}

		// All registrations share one try, so an exception in any call skips the calls after it.
		// The home button gets its own listener only when there is no action bar.
		try{
			registerButtonListener(R.id.sponsorshipLogo);		
			if(!canDoActionBar())
				registerButtonListener(android.R.id.home);
			registerButtonListener(R.id.amexLogo);			
			registerButtonListener(R.id.flyover_button);
		}
		catch(Exception e){}
		
		Bundle args = new Bundle();
		args.putString("type", this.itemtype);
		args.putString("url", this.feedurl);
		args.putString(CourseDetailFragment.HOLE_PAR, this.par);
		args.putString(CourseDetailFragment.HOLE_YARDS, this.yardage);

		FragmentManager fragMgr = getSupportFragmentManager();		
		FragmentTransaction xact = fragMgr.beginTransaction();
		// A fragment is added only when none tagged "main" exists. After recreation the
		// FragmentManager restores the old one, and adding again would stack a second copy.
		Fragment frag = fragMgr.findFragmentByTag("main");

		if(frag==null)
			xact.add(R.id.fragment,CourseDetailFragment.newInstance(args),"main").commit();		
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("type", itemtype);
		outState.putString("url", feedurl);
		outState.putString(CourseDetailFragment.HOLE_PAR, par);
		outState.putString(CourseDetailFragment.HOLE_YARDS, yardage);
	}

	@Override
	protected void trackPageView() {}

	@Override
	public void changeCurrentView(int viewid) {}

	@Override
	public void intinializeMyView() {}

	@Override
	public void initiateDelayedDownload(DownloaderTask downloadertask) {}

	@Override
	public void initiateDownloaderTask(String tag) {}

	@Override
	public String getTitleText() {
		return("Course");
	}
	
	@Override
	protected void onStop()
	{
		// After the normal stop handling, the application's cleanCache is run for this activity.
		super.onStop();
		((UsgaApplication)getApplication()).cleanCache(this);
	}	
	
	/**
	 * The list check comes first, so a fragment that matches both types gets "list". Any other
	 * fragment gets empty Properties.
	 */
	@Override
	public Properties getFragmentInitInfo(Fragment frag)
	{
		Properties p = new Properties();
		if(frag instanceof PersistListFragment)
			p.setProperty("type", "list");
		else if(frag instanceof PersistFragment)
			p.setProperty("type", "type_frag");
		
		return p;
	}

	/**
	 * Answers only GET_TYPE and GET_FEED_URL, and only from CourseDetailFragment. Any other
	 * message leaves msg.response untouched.
	 */
	@Override
	public void onFragmentMessage(Fragment frag,FragmentMessage msg)
	{
		if(frag instanceof CourseDetailFragment){
			if(msg.message.equals(CourseDetailFragment.GET_TYPE))
				msg.response=itemtype;
			else if(msg.message.equals(CourseDetailFragment.GET_FEED_URL))
				msg.response=feedurl;
		}
	}
	
}
