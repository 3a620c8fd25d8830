package com.ibm.events.android.usga;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.events.android.core.AppSettings;
import com.ibm.events.android.core.AppSettingsAcceptor;
import com.ibm.events.android.core.FavoritesController;
import com.ibm.events.android.core.MeasurementObject;
import com.ibm.events.android.core.PersistApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Application subclass that supplies the app's settings map and measurement object to the shared
 * persistence layer.
 */
public class UsgaApplication extends PersistApplication   {

	private AppSettings as = null;
	private MeasurementObject measure = null;
	

    @Override
    public AppSettings getAppSettings() {
		return as;
	}

	/**
	 * Both fields are null until this runs, so the getters return null if called before onCreate.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		//Init the app settings mapping
		as = new UsgaSettings();
		
		//Initialize the tracking mechanism
		measure = new MyMeasurementObject(this);
	
	}

	@Override
	public MeasurementObject getMeasurementObject()
	{
		return measure;
	}
	
	 @Override
	 public void customizeTopBar(Activity a, String subtitle, int customlayoutid,int actionbarlayoutid, boolean isshowcase) {
		 super.customizeTopBar(a, subtitle, customlayoutid,actionbarlayoutid, isshowcase);
	 }


	 /**
	  * Builds the action bar with the app theme and background, then restyles the home icon.
	  * Always asks for a custom view; a title is added only when an action bar view is given.
	  */
	 @Override
	 public void customizeActionBar(Activity a, String subtitle, int sourceactivitylayoutid, int actionbarviewid, boolean ishomeactivity) {
		
		
		//Different option flags, depending on presence of action bar view
		int displayOptions =   0;
        displayOptions |= ActionBar.DISPLAY_SHOW_CUSTOM;	
        
        int flags = 0;
        
        flags |= ActionBar.DISPLAY_USE_LOGO;

        // A zero view id means no custom title view is expected, so the custom font is applied only
        // when one is given.
        if(actionbarviewid!=0)
        	flags |= ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM;
        	        
        // May return null, for example when the activity has no action bar; the font step below
        // checks for that.
        ActionBar ab = customizeActionBar(a, subtitle, R.style.CustomHoloTheme,this.getResources().getDrawable(R.drawable.actionbar_bkg), displayOptions, flags, sourceactivitylayoutid, actionbarviewid );
        
        if(ab != null && actionbarviewid!=0)
        {
		   	//Apply the custom font to the action bar's custom title view
		 	Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/MemoPro-Regular.otf");
		 	((TextView)ab.getCustomView()).setTypeface(tf);
        }
        
        
        // A missing home view or a null action bar throws here. The exception is swallowed, so
        // every later step in this block, including the home-as-up flag, is skipped.
        try {
 		ImageView v = (ImageView) a.findViewById(android.R.id.home);
 		
           v.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_actionbar_usga) );	
           v.setBackgroundResource(android.R.color.transparent);
           // Padding is in raw pixels: 5 px on the left only.
           v.setPadding(5, 0,0,0);
           v.setFocusable(false);
           v.setClickable(false);
           v.postInvalidate();
           
           ab.setDisplayHomeAsUpEnabled(ishomeactivity);
 		}catch(Exception e){/*Ignore*/}
        
		
     }	
	 
	 
	
		@Override
		public void customizeTitleBar(Activity a , String subtitle, int layoutid) {
			
	        // Returns null when no title view was made; the font is then left unchanged.
	        TextView tv = customizeTitleBar(a, subtitle,   R.style.CustomTheme, R.layout.window_title, R.id.action_bar_title, layoutid);
			
	        //If the title view was created, apply the custom font
        	if( tv != null)
        	{
        		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/MemoPro-Regular.otf");
        		tv.setTypeface(tf);
        	}

		
	 }

	
	/**
	 * Maps a layout id to its TV variant when the device reports the Google TV feature. Ids with
	 * no TV variant, and all ids on other devices, are returned unchanged.
	 */
	public static int overrideResourceSelection(int defaultresource, Context c) {
		//Query the TV variant of the layout ids, otherwise fallback to parameter
		if(c.getPackageManager().hasSystemFeature("com.google.android.tv")  )
	        {
		   
			switch(defaultresource)
			{
			case R.layout.course:
				defaultresource = R.layout.course_tv;
				 break;
			case R.layout.course_detail_fragment:
				defaultresource = R.layout.course_detail_fragment_tv;
				 break;
			case R.layout.dialog_amex:
				defaultresource = R.layout.dialog_amex_tv;
				 break;
			case R.layout.dialog_ibm:
				defaultresource = R.layout.dialog_ibm_tv;
				 break;
			case R.layout.leader_list_item:
			 defaultresource = R.layout.leader_list_item_tv;
			 break;
			case R.layout.leaderboard:
				defaultresource = R.layout.leaderboard_tv;
				 break;
			case R.layout.leaderboard_list:
				defaultresource = R.layout.leaderboard_list_tv;
				 break;
			case R.layout.news:
				defaultresource = R.layout.news_tv;
				 break;
			case R.layout.players:
				defaultresource = R.layout.players_tv;
				 break;
			case R.layout.teetimes:
				defaultresource = R.layout.teetimes_tv;
				 break;
			case R.layout.tweets:
				defaultresource = R.layout.tweets_tv;
			 break;

			}
			
	        }
		return defaultresource;
	}
	
	
	/**
	 * Trims the cache in the background to the configured byte limit. A missing setting falls back
	 * to 2000000. A value that is not an integer makes parseInt throw, and no trim runs.
	 */
	public void cleanCache(AppSettingsAcceptor acceptor)
	{
		try{
			AppSettings.CacheManager cm = new AppSettings.CacheManager(this.getApplicationContext(), Integer.parseInt(acceptor.getSettingsString(UsgaSettings.INT_MAX_CACHE, "2000000"))  );
	        cm.execute(new Void[]{null});
		}catch(Exception e){}

	}
	


	/**
	 * A limit of 1 empties almost the whole cache. Player favorites are cleared only if the cache
	 * task starts without throwing.
	 */
	public void purgeCache(AppSettingsAcceptor acceptor)
	{
		try{
			AppSettings.CacheManager cm = new AppSettings.CacheManager(this.getApplicationContext(), 1L  );
	        cm.execute(new Void[]{null});
	        FavoritesController.clearPlayerFavorites(this);
		}catch(Exception e){}

	}
	

    /**
     * Reads the client package list as a pipe-separated setting. For example, "a|b" gives [a, b].
     */
    public List<String> getTwitterClients()
    {
    	List<String> appnames = new ArrayList<String>();
    	
    	try{
    	   // An empty setting splits to a single empty string and does not throw, so the built-in
    	   // list below is used only when an exception occurs.
    	   String[] splitClients =  getAppSettings().getSettingsString(this, UsgaSettings.LIST_TWITTER_CLIENTS,"").split("\\|");

    	   for(int i=0;i<splitClients.length;i++)
    	   {
    		   appnames.add(splitClients[i]);
    	   }
    	}catch(Exception e)
    	{ /* UNDEFINED OR INVALID VALUE */
    		// Built-in package names used when the setting cannot be read.
    		appnames.add("com.handmark.tweetcaster"); 
    		appnames.add("com.thedeck.android");
    		appnames.add("com.twidroid");
    		appnames.add("com.twitter.android");
    	}
        return appnames;
    }


}
