/*
 * Displays one hole. A GolfHoleItemDownloaderTask delivers a GolfCourseLandmarkItem to
 * acceptSettings. updateItemDisplay then fills the hole number, title, par and yardage, shows or
 * hides the flyover button, and starts the background and course-graphic image downloads into the
 * cache directory. Type, feed URL, par and yardage come from the fragment arguments. When there
 * are no arguments, type and URL are requested from the host activity through FragmentMessage. The
 * flyover button opens MediaPlayerActivity with the video URL of the stored item.
 */
package com.ibm.events.android.usga;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.GolfCourseHoleItem;
import com.ibm.events.android.core.GolfCourseLandmarkItem;
import com.ibm.events.android.core.GolfHoleItemDownloaderTask;
import com.ibm.events.android.core.ImageDownloader;
import com.ibm.events.android.core.PersistFragment;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistFragmentActivity.FragmentMessage;
import com.ibm.events.android.core.QTRefItem;

import java.io.File;
import java.net.URL;

public class CourseDetailFragment extends PersistFragment{

	public static final String GET_TYPE="get_type";
	public static final String GET_FEED_URL="get_feed_url";
	public static final String HOLE_PAR = "hole_par";
	public static final String HOLE_YARDS = "hole_yards";

	/**
	 * The graphic downloader shows the loading_rectangle drawable as a placeholder and uses PNG.
	 * The background downloader uses the default constructor.
	 */
	private final ImageDownloader graphicDownloader = new ImageDownloader(R.drawable.loading_rectangle, Bitmap.CompressFormat.PNG);
	private final ImageDownloader backgroundDownloader = new ImageDownloader();

	protected String itemtype=null;
	protected String yardage=null;
	protected String par=null;	
	protected GolfCourseLandmarkItem mItem=null; //item currently shown; its video is played from the flyover button
	private ParseRefMovieThread networkThread=null;
	private boolean firstload=true;
	
	/**
	 * With null args the fragment has no arguments, so onCreate falls back to asking the host
	 * activity for type and feed URL.
	 */
	public static CourseDetailFragment newInstance(Bundle args)
	{
		CourseDetailFragment f;
		if(args==null)
			f = new CourseDetailFragment();
		else
		{
			f = new CourseDetailFragment();
			f.setArguments(args);
		}
		
		return f;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// Set before super.onCreate, so the value is already in place during the superclass setup.
		reloadinterval=0;
		super.onCreate(savedInstanceState);
		
		// Any exception here, such as a host that is not a PersistFragmentActivity, sets the type
		// to "hole". The feed URL block below keeps its previous value instead.
		try
		{
			if(this.getArguments()!=null)
				itemtype = getArguments().getString("type");
			else
			{
				FragmentMessage msg = new FragmentMessage(GET_TYPE);
				((PersistFragmentActivity)getActivity()).onFragmentMessage(this,msg);
				itemtype=msg.response;
			}
		}catch(Exception e){itemtype="hole";}		
		try
		{
			if(this.getArguments()!=null)
				feedurl = getArguments().getString("url");
			else
			{
				FragmentMessage msg = new FragmentMessage(GET_FEED_URL);
				((PersistFragmentActivity)getActivity()).onFragmentMessage(this,msg);
				feedurl=msg.response;				
			}
		}catch(Exception e){}
		// Par and yardage come only from the arguments and stay null otherwise. setPar and
		// setYards can supply them later.
		try { if(this.getArguments()!=null) par = getArguments().getString(HOLE_PAR); } catch (Exception e){}
		try { if(this.getArguments()!=null) yardage = getArguments().getString(HOLE_YARDS); } catch (Exception e){}		
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			registerButtonListener(R.id.flyover_button);
		}catch(Exception e){}
	}	

	/**
	 * Parses the "time_cache_course" setting; for example "30" gives 30. A missing or non-numeric
	 * setting gives 0.
	 */
	@Override
	public int getCacheTime() {
		int cachetime=0;
		try{
			cachetime=Integer.parseInt(this.getSettingsString("time_cache_course", null));
		}catch(Exception e){cachetime=0;}
		return(cachetime);		
	}
	
	/**
	 * Resolves fname inside the activity cache directory. A null name, or a fragment without an
	 * activity, throws inside the try and yields null.
	 */
	protected File getItemCacheFile(String fname)
	{
		File cachefile=null;
		try
		{
			File cacheDirectory = getActivity().getCacheDir();
			cachefile = new File(cacheDirectory, fname);		
		}catch(Exception e){cachefile=null;}
		return(cachefile);
	}

	/**
	 * Builds the name from the class name and the last segment of the URL path. A feed path ending
	 * in /holes/h1.xml gives "com.ibm.events.android.usga.CourseDetailFragment.h1.xml". A query
	 * string stays attached to that segment. A null or malformed URL gives null.
	 */
	@Override
	public File getCacheFile(String tag) {		
		File cachefile=null;
		try
		{
			URL url = new URL(feedurl);
			File cacheDirectory = getActivity().getCacheDir();
			String[] fname = url.getFile().split("/");		
			cachefile = new File(cacheDirectory, this.getClass().getName()+"."+fname[fname.length-1]);
		}
		catch(Exception e){cachefile=null;}
		return(cachefile);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return(inflater.inflate(UsgaApplication.overrideResourceSelection(R.layout.course_detail_fragment,getActivity()), container, false));		
	}

	/**
	 * Nothing is downloaded for a null or empty URL. Without a network, the cancel message shows
	 * the "msg_no_net" setting text. Otherwise a new task replaces downloadertask and runs.
	 */
	@Override
	public void initiateDownloaderTask(String tag) {

		//initiate a download of the feed.
		if(feedurl==null || feedurl.equals("")) return;		
		if(!this.hasNetworkConnection())		
			ActivityCancelMessage.show(getActivity(), this.getSettingsString("msg_no_net",null));
		else
		{
			downloadertask=new GolfHoleItemDownloaderTask(this,mindownloaddelay);
			downloadertask.run();
		}

	}

	/**
	 * The tag is ignored. A null URL is fetched once from the activity and cached in feedurl for
	 * later calls.
	 */
	public String getFeedUrl(String tag)
	{
		if(feedurl==null)
		{
			try
			{				
				FragmentMessage msg = new FragmentMessage(GET_FEED_URL);
				((PersistFragmentActivity)getActivity()).onFragmentMessage(this,msg);
				feedurl=msg.response;				
			}catch(Exception e){}
		}
		return(feedurl);
	}

	public void setFeedUrl(String u)
	{
		feedurl=u;
	}
	
	public void setPar(String holepar) { par=holepar; }
	public void setYards(String yards) { yardage=yards; }
	
	/**
	 * Error items only show their message, if they have one. A valid item becomes mItem and is
	 * displayed. Null results and null items change nothing. Any exception, including a failed
	 * cast, is swallowed.
	 */
	@Override
	public void acceptSettings(Parcelable result) {

		try
		{
			if(result!=null && ((GolfCourseLandmarkItem)result).isError())
			{
				String err = ((GolfCourseLandmarkItem)result).getErrorMessage();
				if(err!=null)showToastMessage(err,Toast.LENGTH_SHORT);
			}
			else if(result!=null && !((GolfCourseLandmarkItem)result).isNullItem())				
			{							
				mItem = (GolfCourseLandmarkItem)result;				
				updateItemDisplay((GolfCourseLandmarkItem)result);
			}
		}
		catch(Exception e){}			

	}


	/**
	 * Needs the fragment view to exist, because each lookup goes through getView(). Par and
	 * yardage shown here come from the fragment fields, not from the item.
	 */
	public void updateItemDisplay(GolfCourseLandmarkItem item)
	{
		View overlay = getView().findViewById(R.id.course_overlaybox);
		overlay.setVisibility(View.VISIBLE);
		
		TextView holeNoView = (TextView) getView().findViewById(R.id.holeno);
		holeNoView.setText(item.getField(GolfCourseHoleItem.Fields.id));
		TextView parView = (TextView) getView().findViewById(R.id.par);
		parView.setText(par);
		TextView yardageView = (TextView) getView().findViewById(R.id.yardage);
		yardageView.setText(yardage);
		TextView titleView = (TextView) getView().findViewById(R.id.hole_info);
		titleView.setText(item.getField(GolfCourseHoleItem.Fields.title));

		if (item.hasVideo()) {
			View videoView = getView().findViewById(R.id.flyover_button);
			videoView.setVisibility(View.VISIBLE);
		} else {
			View videoView = getView().findViewById(R.id.flyover_button);
			videoView.setVisibility(View.GONE);
		}

		ImageView backgroundView = (ImageView) getView().findViewById(R.id.course_backgroundimage);
		// The current orientation selects both the background image URL and its cache file name,
		// so each orientation has its own cached image.
		int orientation = getResources().getConfiguration().orientation;
		backgroundDownloader.download(item.getImageUrl(orientation), backgroundView, getItemCacheFile(item.getImageFileName(orientation)));

		ImageView holeView = (ImageView) getView().findViewById(R.id.hole);
		// The course graphic is cached under the item's video thumbnail file name.
		graphicDownloader.download(item.getCourseGraphicUrl(), holeView, getItemCacheFile(item.getVideoThumbFileName()));
		
	}
    
    
    /**
     * On devices reporting the "com.google.android.tv" feature, returns density times 100,
     * truncated; density 1.5 gives "150". Every other device gets "100".
     */
    public String getWebViewScale(){
    	String scale;
        if (getActivity().getPackageManager().hasSystemFeature("com.google.android.tv")) {            	
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            double val = metrics.density * 100.0;
            scale = Integer.toString((int)val);                    
        }
        else
        	scale ="100";          
    	return(scale);
    }

	@Override
	public void intinializeMyView() {}

	/**
	 * mItem is set only in acceptSettings, so the flyover handler depends on an item having been
	 * received. The true flag has no effect because doMediaPlayerIntent ignores it.
	 */
	@Override
	public void onButtonClick(int id)
	{
		switch(id)
		{
			case R.id.flyover_button:
				doMediaPlayerIntent(mItem.getVideoUrl(), true);
				break;				
		}
	}
	
	@Override	
	public String getTitleText()
	{
		return("Course");
	}
	
	/**
	 * Resolves a reference movie URL off the main thread with QTRefItem.parseRefMovie, then plays
	 * the resulting URL with needsQT false.
	 */
	private class ParseRefMovieThread extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return QTRefItem.parseRefMovie(urls[0], getActivity().getApplicationContext());
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			doMediaPlayerIntent(result, false);
		}
	}
	/**
	 * Transition to the MediaPlayerActivity
	 * @param videoUrl the video url
	 * @param needsQT not used; the url is always passed to the player as is
	 */
	public void doMediaPlayerIntent(String videoUrl, boolean needsQT) {
		// Sends the URL with an empty preroll and id and type "vod". FLAG_ACTIVITY_CLEAR_TOP is
		// set. Any exception, such as a detached fragment, is swallowed and nothing starts.
		try
		{
				Intent intent;              
	            intent = new Intent(this.getActivity(),MediaPlayerActivity.class);
	            Bundle b = new Bundle();            
	            b.putString("uri", videoUrl);
	            b.putString("prerolluri", "");
	            b.putString("id", "");
	            b.putString("type", "vod");
	            intent.putExtras(b);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
        }catch(Exception e){}
	}

}
