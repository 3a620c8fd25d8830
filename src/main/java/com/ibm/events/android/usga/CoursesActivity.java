/*
 * Shows the course hole list and, in layouts with a detail pane, the selected hole's details
 * beside it. onCreate restores the last chosen hole, then adds the list fragment and, when the
 * container exists, the detail fragment. onFragmentMessage answers both fragments from the shared
 * defaultitem, either refreshing the detail pane in place or starting CourseDetailActivity. The
 * selection is written to shared preferences in onPause and read back on a fresh start, so it
 * survives between launches.
 */
package com.ibm.events.android.usga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ibm.events.android.core.GenericStringsItem;
import com.ibm.events.android.core.GolfCourseHoleItem;
import com.ibm.events.android.core.PersistFragment;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistListFragment;

import java.util.Properties;

/**
 * Courses activity.
 *
 */
public class CoursesActivity extends UsgaPersistActivity
{
	public static final String SHARED_PREFS="com.ibm.events.android.usga.CourseActivity";
	public static final String PAR_DEFAULTITEM="par_defaultitem";
	public static final String ID_DEFAULTITEM="id_defaultitem";
	public static final String YARDS_DEFAULTITEM="yards_defaultitem";
	public static final String URL_DEFAULTITEM="url_defaultitem";

	/**
	 * Currently selected hole. initDefaultItem creates it before any fragment is added, so the
	 * message handlers can read it; its id, feed url, par and yards are what gets persisted.
	 */
	private GolfCourseHoleItem defaultitem;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must run before the fragment transaction below, since the fragments query defaultitem
		// through onFragmentMessage.
		initDefaultItem(savedInstanceState);

			try
			{
				((UsgaApplication)getApplication()).customizeTopBar(this,getTitleText(),UsgaApplication.overrideResourceSelection(R.layout.course,this),R.layout.actionbar_text,true);
			}
			catch (Exception e)
			{
			}

		// Handle sponsorship focus
		try
		{
			View vv=findViewById(R.id.sponsorshipLogo);

			vv.setNextFocusRightId(R.id.amexLogo);
		}
		catch (Exception e)
		{
		}

		
		
		// Register focus to buttons in case alternative actionbar is shown
		try
		{


			registerButtonListener(R.id.sponsorshipLogo);
	
			// The home button only needs a listener when the alternative top bar stands in for the
			// action bar.
			if (!canDoActionBar())
			{
				registerButtonListener(android.R.id.home);
			}
			
			registerButtonListener(R.id.amexLogo);
		}
		catch (Exception e)
		{
		}
		

		FragmentManager fragMgr=getSupportFragmentManager();

        FragmentTransaction xact=fragMgr.beginTransaction();
        
		// After a configuration change the fragment manager restores the "main" fragment itself,
		// so the list is added only when none is present.
		if( fragMgr.findFragmentByTag("main")==null )
		{
	        xact.add(R.id.fragment,new CourseFragment(),"main");
		}

        
		View v=findViewById(R.id.detailfragment);
		
		// The detailfragment container exists only in the two-pane layout; in single-pane layouts
		// hole details open in their own activity.
		if( v!=null )
		{
	        xact.add(R.id.detailfragment,CourseDetailFragment.newInstance(null),"detail");
		}
		
		    		
		xact.commit();

	};

	public String getTitleText()
	{
		return "Course";
	}

	/**
	 * Returns a "type"="list" property for list fragments and an empty set for any other fragment.
	 */
	public Properties getFragmentInitInfo(Fragment frag)
	{
		Properties ret=new Properties();

		if( frag instanceof PersistListFragment)
		{
			ret.setProperty("type","list");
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
	public void onButtonClick(int buttonid)
	{
		super.onButtonClick(buttonid);
	}


	@Override
	public void onFragmentMessage(Fragment f, PersistFragmentActivity.FragmentMessage fm)
	{
		if( f instanceof CourseFragment)
		{
			if( fm.message.equals("onItemClick") )
			{
				defaultitem=(GolfCourseHoleItem) fm.item;

				// Check if detail fragment visible
				PersistFragment detail=getDetailFragement();
				
				// Two-pane case: the visible detail pane is reloaded in place with the clicked
				// hole's feed url, par and yards instead of opening a new screen.
				if( detail!=null && detail.isVisible() && detail instanceof CourseDetailFragment)
				{
						((CourseDetailFragment)detail).setFeedUrl(defaultitem.getFeedUrl());
						((CourseDetailFragment)detail).setPar(defaultitem.getField(GolfCourseHoleItem.Fields.par));
						((CourseDetailFragment)detail).setYards(defaultitem.getField(GolfCourseHoleItem.Fields.yards));
						((CourseDetailFragment)detail).initiateDownloaderTask(null);
				}
				else
				{
					try
					{
						// Single-pane case: placeholder null items open nothing, and a real hole
						// starts CourseDetailActivity with its url, par and yards as extras.
						// CLEAR_TOP closes any activities above an existing CourseDetailActivity
						// in the task. Any cast or lookup failure is swallowed, and the click is
						// then ignored.
						if( !((GenericStringsItem)fm.item).isNullItem()  )
						{
							defaultitem=(GolfCourseHoleItem) fm.item;
							Intent i=new Intent(this,CourseDetailActivity.class);
							i.putExtra("type","hole");
							i.putExtra("url",defaultitem.getFeedUrl());
							i.putExtra("hole_par",defaultitem.getField(GolfCourseHoleItem.Fields.par));
							i.putExtra("hole_yards",defaultitem.getField(GolfCourseHoleItem.Fields.yards));
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					}
					catch (Exception e)
					{
					}
				}

			}
			else if( fm.message.equals("setSelectionFromActivity") )
			{
				// Lets the list re-select the remembered hole, for example "1" on first launch.
				fm.response=defaultitem.getField(GolfCourseHoleItem.Fields.id);
			}
			else if( fm.message.equals("firstItemComplete") )
			{
				PersistFragment detail=getDetailFragement();
				
				// The detail pane is filled from the list's first loaded item only while the
				// remembered hole is still "1", so a restored selection such as hole 7 is not
				// overwritten.
				if( detail!=null && defaultitem.getField(GolfCourseHoleItem.Fields.id).equals("1"))
				{
					String url=fm.getProperty("url");
					((CourseDetailFragment)detail).setFeedUrl(url);
					((CourseDetailFragment)detail).setPar(fm.getProperty("hole_par"));
					((CourseDetailFragment)detail).setYards(fm.getProperty("hole_yards"));
					((CourseDetailFragment)detail).initiateDownloaderTask(null);
				}
			}

		}
		else if( f instanceof CourseDetailFragment)
		{
			if( fm.message.equals("get_type") )
			{
				fm.response="hole";
			}
			else if( fm.message.equals("get_feed_url") )
			{
				fm.response=defaultitem.getFeedUrl();
			}
		}
	}


	public PersistFragment getDetailFragement()
	{
		return (PersistFragment) getSupportFragmentManager().findFragmentById(R.id.detailfragment);
	}



	protected void initDefaultItem(Bundle savedstate)
	{
		defaultitem=new GolfCourseHoleItem();
		defaultitem.setField(GolfCourseHoleItem.Fields.id,"1");


		// Only a fresh start reads preferences; missing keys give id "1" and an empty url, par and
		// yards.
		if( savedstate==null )
		{
		// Load the saved selection from the preferences
			SharedPreferences sp=getSharedPreferences(SHARED_PREFS,Context.MODE_MULTI_PROCESS);

			defaultitem.setField(GolfCourseHoleItem.Fields.id,sp.getString(ID_DEFAULTITEM,"1"));
			defaultitem.setField(GolfCourseHoleItem.Fields.feedurl,sp.getString(URL_DEFAULTITEM,""));
			defaultitem.setField(GolfCourseHoleItem.Fields.par,sp.getString(PAR_DEFAULTITEM,""));
			defaultitem.setField(GolfCourseHoleItem.Fields.yards,sp.getString(YARDS_DEFAULTITEM,""));
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putString("id_defaultscoreitem",defaultitem.getField(GolfCourseHoleItem.Fields.id));
		super.onSaveInstanceState(outState);
	}


	@Override
	protected void onPause()
	{
		// Saved before super.onPause, so the selection is stored each time the screen leaves the
		// foreground.
		saveSelectedItem();
		
		super.onPause();
	}
	
	
	@Override
	protected void onStop()
	{
		// After the activity stops, the application cleans its cache for this activity.
		super.onStop();
		
		((UsgaApplication)getApplication()).cleanCache(this);
	}

	
	protected void saveSelectedItem()
	{
		try
		{
			// Save selection to properties
			SharedPreferences sp=getSharedPreferences(SHARED_PREFS,Context.MODE_MULTI_PROCESS);

			SharedPreferences.Editor e=sp.edit();

			e.putString(ID_DEFAULTITEM,defaultitem.getField(GolfCourseHoleItem.Fields.id));
			e.putString(URL_DEFAULTITEM,defaultitem.getField(GolfCourseHoleItem.Fields.feedurl));
			e.putString(PAR_DEFAULTITEM,defaultitem.getField(GolfCourseHoleItem.Fields.par));
			e.putString(YARDS_DEFAULTITEM,defaultitem.getField(GolfCourseHoleItem.Fields.yards));

			// commit writes synchronously; any failure here is ignored, and the previously stored
			// selection remains.
			e.commit();

		}
		catch (Exception ex)
		{
		}
		
	}
	
	
	
}
