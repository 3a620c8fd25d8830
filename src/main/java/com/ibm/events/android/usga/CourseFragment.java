/*
 * Lists the course holes. A GolfHoleItemDownloaderTask delivers items one at a time to
 * acceptSettings, which collects them in a buffer adapter. On the first hole it sends the activity
 * that hole's feed URL, par and yards. On a null result or null item it swaps the buffer in as the
 * visible adapter, restores the selection the activity asks for, and attaches the image
 * downloader's scroll listener. feedurl holds a settings key, which is resolved to a URL only when
 * the cache file is named. Row clicks go to the activity as "onItemClick" messages.
 */
package com.ibm.events.android.usga;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.FastFixListView;
import com.ibm.events.android.core.GolfCourseHoleItem;
import com.ibm.events.android.core.GolfCourseLandmarkItem;
import com.ibm.events.android.core.GolfHoleItemDownloaderTask;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistFragmentActivity.FragmentMessage;
import com.ibm.events.android.core.PersistListFragment;
import com.ibm.events.android.core.PersistThing;

import java.io.File;
import java.net.URL;

public class CourseFragment extends PersistListFragment implements AdapterView.OnItemClickListener{

	public static final String FIRST_ITEM_COMPLETE="firstItemComplete";
	
	/**
	 * arrayadapter is the list currently shown. bufferarrayadapter collects items while a download
	 * is in progress and replaces it when the download finishes.
	 */
	private CourseListArrayAdapter arrayadapter=null;
	private CourseListArrayAdapter bufferarrayadapter=null;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A settings key, not a URL. getCacheFile resolves it through getSettingsString.
		feedurl="feed_course_holes";		
		reloadinterval=0;
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return(inflater.inflate(R.layout.course_fragment, container, false));
	}
	
	
	@Override
	public void intinializeMyView() {
		
		ListView lv = (ListView) getView().findViewById(android.R.id.list);				
		lv.setOnItemClickListener(this);
		lv.setItemsCanFocus(true);
		
		
		// The header is made non-focusable and non-clickable. If the layout has no header, the
		// resulting exception is swallowed.
		try
		{
			getView().findViewById(R.id.course_header).setFocusable(false);
			getView().findViewById(R.id.course_header).setClickable(false);
		}
		catch(Exception e)
		{}
	}
	
	
	
	@Override
	public void initiateDownloaderTask(String tag)
	{
		if(!hasNetworkConnection())
			ActivityCancelMessage.show(getActivity(), this.getSettingsString("msg_no_net",null));
		else
		{
			// Both adapters and the shown list are cleared before the new task runs, so items from
			// an earlier load never mix with the new ones.
			if(feedurl!=null)
			{
				//clear the current list
				try{	
					bufferarrayadapter=arrayadapter=null;
					firstload=true;					
					super.setListAdapter(null);
					getListView().invalidate();
				}
				catch(Exception e){}

				downloadertask=new GolfHoleItemDownloaderTask(this,mindownloaddelay);
				downloadertask.run();
			}
		}
	}
	

	@Override
	public File getCacheFile(String tag) {
		File cachefile=null;
		try
		{
			// The key is looked up first; the cache name then follows the same
			// class-name-plus-last-segment rule as the detail fragment.
			URL url = new URL(this.getSettingsString(feedurl, null));
			File cacheDirectory = getActivity().getCacheDir();
			String[] fname = url.getFile().split("/");		
			cachefile = new File(cacheDirectory, this.getClass().getName()+"."+fname[fname.length-1]);
		}
		catch(Exception e){cachefile=null;}
		return(cachefile);
	}

	@Override
	public int getCacheTime() { return(0); }
	

	
	@Override
	public void acceptSettings(Parcelable result) {

		try
		{
			
			//pre-instantiate the adapter if it is null. This should happen on the very first item that is added to the list
			if(bufferarrayadapter==null)
			{	
				bufferarrayadapter=new CourseListArrayAdapter(getActivity(),0);					
			}
				
			// An error discards everything buffered so far. The next call starts over with a new
			// buffer.
			if(result!=null && ((GolfCourseHoleItem)result).isError())
			{
				String err = ((GolfCourseLandmarkItem)result).getErrorMessage();
				if(err!=null)showToastMessage(err,Toast.LENGTH_SHORT);
				bufferarrayadapter=null;
			}
			else if(result!=null && !((GolfCourseLandmarkItem)result).isNullItem())				
			{			
				
				((GolfCourseHoleItem)result).setField(GolfCourseHoleItem.Fields.baseurl, this.getSettingsString("baseurl_site", ""));
				// A count of 1 means this is the first hole. Its URL, par and yards go out under
				// "url", "hole_par" and "hole_yards". firstload becomes false only if sending
				// succeeds.
				bufferarrayadapter.add((GolfCourseHoleItem)result);				
				if(bufferarrayadapter.getCount()==1) 
				{
					try
					{
						String initialurl = ((GolfCourseLandmarkItem)result).getFeedUrl();
						FragmentMessage msg = new FragmentMessage(FIRST_ITEM_COMPLETE);
						msg.setProperty("url", initialurl);
						msg.setProperty("hole_par", ((GolfCourseHoleItem)result).getField(GolfCourseHoleItem.Fields.par));
						msg.setProperty("hole_yards", ((GolfCourseHoleItem)result).getField(GolfCourseHoleItem.Fields.yards));
						((PersistFragmentActivity)getActivity()).onFragmentMessage(this,msg);
						firstload=false;						
					}catch(Exception e){}
				}
			
			}
			else
			{
				
				// A null result or null item ends the load: the buffer becomes the shown adapter,
				// and the buffer field is reset for the next load.
				arrayadapter=bufferarrayadapter;
				bufferarrayadapter=null;
				getListView().setAdapter(arrayadapter);
				setSelectionFromActivity();
				getListView().setOnScrollListener(arrayadapter.getOnScrollListener());				
			}
		}
		catch(Exception e){}	
	}
	
	/**
	 * Every setting is read from the host activity, which must be a PersistThing.
	 */
	@Override	
	public String getSettingsString(String paramname, String defaultval)
	{
		return(((PersistThing)getActivity()).getSettingsString(paramname,defaultval));		
	}
	
	/**
	 * The activity returns an id in msg.response, and the matching row is selected and checked. A
	 * null id throws inside the try, and nothing is selected. The list must be a FastFixListView
	 * to be marked checked.
	 */
	private void setSelectionFromActivity()
	{
		try
		{
			FragmentMessage msg = new FragmentMessage("setSelectionFromActivity");
			((PersistFragmentActivity)getActivity()).onFragmentMessage(this,msg);
			int setpos = ((CourseListArrayAdapter)getListView().getAdapter()).getPositionForID(msg.response);
			setSelection(setpos);
			((FastFixListView)getListView()).setItemChecked(setpos, true);						
		}catch(Exception e){}
	}

	/**
	 * Reads from arrayadapter, so clicks made while a new load is buffering map to the list
	 * currently shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try
		{			
			GolfCourseHoleItem item = arrayadapter.getItem(position);
			PersistFragmentActivity act = (PersistFragmentActivity)getActivity();
			FragmentMessage msg = new FragmentMessage(item,"onItemClick");
			act.onFragmentMessage(this, msg);
		}
		catch(Exception e){}
	}
}
