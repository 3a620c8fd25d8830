/*
 * Shows a photo feed in a swipeable pager, with prev/next buttons and a caption bar.
 * initiateDownloaderTask starts a download, and the downloader passes items one at a time to
 * acceptSettings. acceptSettings collects them in a buffer adapter and, when a null or null-item
 * end marker arrives, swaps the buffer in as the live adapter. The pager position is written to
 * SharedPreferences on pause and before a reload, and read back on resume and when a reload
 * finishes. onPageSelected and refreshPrevNextButtons keep the caption, button visibility and
 * focus in step with the current page.
 */
package com.ibm.events.android.usga;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.events.android.core.ActivityCancelMessage;
import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PhotoItem;
import com.ibm.events.android.core.PhotoItemDownloaderTask;
import com.ibm.events.android.core.ViewPagerEx;

import java.io.File;
import java.net.URL;
import java.util.Properties;

public class PhotosActivity extends UsgaPersistActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Adapter bound to the pager and replaced as a whole when a download completes; it is null
     * before intinializeMyView runs and after state restoration.
     */
    private PhotoPagerArrayAdpater arrayadapter = null;
    /**
     * Non-null only while a load is in progress; an error item or the end marker sets it back to
     * null.
     */
    private PhotoPagerArrayAdpater bufferarrayadapter = null; // this holds new items as downloaded until complete
    public static final String SELECTION="selection";
    public static final String ID="id";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        reloadinterval = 0L;
        // feedurl holds a settings key, not a URL, and getCacheFile resolves it through
        // getSettingsString.
        feedurl = "feed_photos";
        
        // A failure in top bar setup is swallowed, so creation carries on.
        try{
        	((UsgaApplication)getApplication()).customizeTopBar(this,getTitleText(),R.layout.photo,R.layout.actionbar_text,true);
        }catch(Exception ee){}
  	
        super.onCreate(savedInstanceState);
     	

    	try{findViewById(R.id.sponsorshipLogo).setNextFocusRightId(R.id.amexLogo);}catch(Exception ee){}
    	     	
        try
        {
        	// Register key listeners for the logo buttons.
        	registerButtonListener(R.id.sponsorshipLogo);
        	// The home button gets a key listener only when there is no action bar.
        	if (!canDoActionBar())
        		registerButtonListener(android.R.id.home);
            registerButtonListener(R.id.amexLogo);
            findViewById(android.R.id.home).setNextFocusDownId(R.id.dynamicmessaging);
        }catch(Exception ee){}
    }
    
    
    
    @Override
    public void trackPageView()
    {
        try
        {
            ((PersistApplication)getApplication()).getMeasurementObject().doTrackPageView(this.getClass(),"");
        }
        catch(Exception ee)
        {
        }
    }
    
    
    
    @Override
    public String getTitleText()
    {
        return("Photos");
    }
    
    
    
    @Override
    public void intinializeMyView()
    {
        registerButtonListener(R.id.photo_next);
        registerButtonListener(R.id.photo_prev);
        // Starts empty; photos arrive later through acceptSettings.
        arrayadapter = new PhotoPagerArrayAdpater(getSupportFragmentManager(),getDeviceSize());
        ViewPagerEx gallery = (ViewPagerEx)findViewById(R.id.viewpager);
        gallery.setAdapter(arrayadapter);
        gallery.bringToFront();
        gallery.setOnPageChangeListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	gallery.setLayerType(View.LAYER_TYPE_HARDWARE,null); // Hardware layer only on HC+ devices.
    	// Calling bringToFront on the bottom bar after the pager keeps the bar drawn above the
    	// pages.
    	findViewById(R.id.bottombar).bringToFront();      
    }
    
    
    
    public PersistApplication.DeviceSizeClass getDeviceSize()
    {
        return(((PersistApplication)(getApplication())).getDeviceSizeClass());
    }
    
    
    
    /**
     * Only R.layout.home leads anywhere, and any other id is ignored; FLAG_ACTIVITY_CLEAR_TOP
     * returns to an existing home activity instead of stacking a new one.
     */
    @Override
    public void changeCurrentView(int viewid)
    {
        Intent i = null;
        switch(viewid)
        {
            case R.layout.home:
                i = new Intent(this,HomeActivity.class);
                break;
        }
        if(i!=null)
        {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }
    
    
    
    //------------------ Required Methods to make the Threaded Image Downloader work  ------------------
    
    
    @Override
    public void initiateDownloaderTask(String msg)
    {
    	// With no network, a cancel message with the msg_no_net setting text is shown and no
    	// download starts.
    	if(!hasNetworkConnection())
    	{
    		ActivityCancelMessage.show(this,getSettingsString("msg_no_net",null));
    	}
    	else
    	{
    		if(feedurl!=null)
    		{
    			PhotoItemDownloaderTask dt = new PhotoItemDownloaderTask(this,mindownloaddelay);
    			dt.run();
    		}
    	}
    }
    
    
    
    @Override
    public void onButtonClick(int buttonid)
    {
        // Any exception, such as a missing pager or a null adapter, is swallowed, so the click
        // does nothing.
        try
        {
        	ViewPagerEx gallery = (ViewPagerEx)findViewById(R.id.viewpager);

        	int pos = gallery.getCurrentItem();
        	
        	switch(buttonid)
            {
                case R.id.photo_prev:
                    // Moves back only from position 1 upward, so the first page stays put.
                    if(pos!=0&&pos>0)
                    	gallery.setCurrentItem(--pos,true);
                    break;
                case R.id.photo_next:
                	pos++;
                    // Moves ahead only while a next page exists: with 4 items at position 3, pos
                    // becomes 4, which is not below 4, so nothing happens.
                    if(pos<arrayadapter.getCount())
                    	gallery.setCurrentItem(pos,true);
                    break;
                // Other buttons, such as the logos, go to the base class.
                default:
                    super.onButtonClick(buttonid);
                    break;
            }
        }
        catch(Exception ee){}
    }
    
    
        
    /**
     * Called once per downloaded item and once more with null or a null item to mark completion;
     * an error item ends the load early.
     */
    @Override
    public void acceptSettings(Parcelable settings)
    {
    	try
    	{
	    	   // The first call of a load allocates the buffer and, when photos are already shown,
	    	   // saves the current page so it can be restored after the swap.
	    	   if(bufferarrayadapter==null)
	           {
	        	   // If no buffer for loading pending, allocate
	               bufferarrayadapter = new PhotoPagerArrayAdpater(getSupportFragmentManager(),getDeviceSize());
		           if(arrayadapter!=null&&arrayadapter.getCount()>0)
		        	   saveGallerySelection(); // If in the middle of reloading, store the current selection
	           }
       	   // An error drops the buffer, so the shown photos stay and the next call starts a fresh
       	   // buffer.
       	   if(settings!=null&&((PhotoItem)settings).isError())
           {
        	   String err = ((PhotoItem)settings).getErrorMessage();
        	   if(err!=null)
        		   showToastMessage(err,Toast.LENGTH_SHORT);
        	   bufferarrayadapter = null;
           }
           else if(settings!=null&&!((PhotoItem)settings).isNullItem())
           {
                // Items are kept in arrival order.
                bufferarrayadapter.add((PhotoItem)settings);
           }
           else   // Download Completed
           {
        	   ViewPagerEx gallery = (ViewPagerEx)findViewById(R.id.viewpager);
        	   // Read before the swap; it is the page saved at the start of this load or by an
        	   // earlier pause.
        	   int index = loadGallerySelection();
               // A load that produced no items leaves the current adapter and page in place.
               if(bufferarrayadapter!=null&&bufferarrayadapter.getCount()>0)
               {
            	   setCaptionBar(null);
            	   arrayadapter = bufferarrayadapter; // Swap the buffer set of data into previous set. 
                   gallery.setAdapter(arrayadapter);
                   hideLoadingGraphic(); // Make sure the loading graphic is gone once data is shown
                   
                   // Reload previous selection and set the new current item after swap
                   if(index>=0&&index<arrayadapter.getCount()) 
                   {
                	   gallery.setCurrentItem(index,false);
                	   onPageSelected(index); // Update caption and buttons for the selected page
                   }
                   else
                   {
                	   // Reached when the saved index is -1 or past the end: a saved 5 with 3 new
                	   // items gives page 0.
                	   gallery.setCurrentItem(0,false);
                	   onPageSelected(0); // Update caption and buttons for the selected page
                   }
                   refreshPrevNextButtons(gallery.getCurrentItem());
               }
               // Cleared so the next load allocates a new buffer and saves the selection again.
               bufferarrayadapter=null;
           }
    	}catch(Exception ee){}
    }
    
    
    
    /**
     * Applies the same button and focus logic as onPageSelected, without touching the caption.
     */
    public void refreshPrevNextButtons(int position)
    {
   	 try
   	 {
	 	 if(arrayadapter.getCount()<1) // Empty arrays have no centered selection
	  	 {
	 		showPrevButton(false);
	 		showNextButton(false);
	 	    findViewById(R.id.dynamicmessaging).requestFocus();
	  	 }
	 	 else
	 	 {
	 		 // showPrevButton returns its argument, so this test is true when the button was
	 		 // hidden, and focus then moves to the other button.
	 		 if(!showPrevButton(position>0)) // Move focus off a hidden button
	 			findViewById(R.id.photo_next).requestFocus();
	 		 if(!showNextButton(position+1<arrayadapter.getCount()))
	 			findViewById(R.id.photo_prev).requestFocus();
	 	 }
   	 }catch(Exception ee){}
    }
    
    
    
    /**
     * Hides with INVISIBLE rather than GONE, so the button keeps its space in the layout; returns
     * shouldshow unchanged even when the view lookup fails.
     */
    public boolean showPrevButton(boolean shouldshow)
    {
    	try
    	{
	    	ImageButton b = (ImageButton)findViewById(R.id.photo_prev);
	    	if(shouldshow)
	    		b.setVisibility(ImageButton.VISIBLE);
	    	else
	    		b.setVisibility(ImageButton.INVISIBLE);
    	}catch(Exception ee){}
    	return(shouldshow);
    }
    
    
    
    /**
     * Works like showPrevButton, for the next button.
     */
    public boolean showNextButton(boolean shouldshow)
    {
    	try
    	{
	    	ImageButton b = (ImageButton)findViewById(R.id.photo_next);
	    	if(shouldshow)
	    		b.setVisibility(ImageButton.VISIBLE);
	    	else
	    		b.setVisibility(ImageButton.INVISIBLE);
    	}catch(Exception ee){}
    	return(shouldshow);
    }
    
    
    
    /**
     * The name is this class name plus the last path segment of the URL held in the feed setting:
     * a feed URL ending in /photos.xml maps to
     * com.ibm.events.android.usga.PhotosActivity.photos.xml in the cache dir. A missing setting or
     * a malformed URL returns null.
     */
    @Override
    public File getCacheFile(String strurl)
    {
        File file = null;
        try
        {
            URL u = new URL(getSettingsString(feedurl,null));
            File cachedir = this.getCacheDir();
            String[] fname = u.getFile().split("/");
            file = new File(cachedir,(PhotosActivity.class.getName())+"."+fname[fname.length-1]);
        }
        catch(Exception ee){}
        return(file);

    }
    
    
    
    public void setCaptionBar(String text) // Note: passing null will set the bar to "" to avoid showing "null" as the text 
    {
    	try
    	{
	    	if(text==null)
	    		text="";
	    	TextView tv = (TextView)findViewById(R.id.dynamicmessaging);
	    	tv.setText(text);
    	} catch(Exception ee){}
    }
    
    
    
    /**
     * Parses the time_cache_photos setting; a missing or non-numeric value gives 0.
     */
    @Override
    public int getCacheTime()
    {
    	int setlen = 0;
        try
        {
        	String setting = getSettingsString("time_cache_photos",null);
        	setlen = Integer.parseInt(setting);
        }
        catch(Exception ee){}
        return(setlen);
    }
    
   
    
    //--------------------------- State Handling Methods -------------------------------
    
    
    
    public int getGallerySelectionPosition() // returns -1 if nothing selected or error
	{ 
	    int index = -1;
		try
		{
   	    	ViewPagerEx gal = (ViewPagerEx)findViewById(R.id.viewpager);
    		index = gal.getCurrentItem();
		}
		catch(Exception ee){}
		return(index);
	}
	
	
	
	public void setGallerySelectionPosition(int position)
	{
		try
		{
    	    ViewPagerEx gal = (ViewPagerEx)findViewById(R.id.viewpager);
    	    // Out-of-range positions, including -1 from an empty store, are ignored, and the move
    	    // is not animated.
    	    if(position>=0&&position<arrayadapter.getCount())
				gal.setCurrentItem(position,false);
		}
		catch(Exception ee){} 
	}
	
	
    
    /**
     * The prefs file is named by the runtime class name and shared with loadGallerySelection;
     * commit writes synchronously.
     */
    public void saveGallerySelection()
    {
    	try
    	{
	    	SharedPreferences sp = this.getSharedPreferences(this.getClass().getName(),Activity.MODE_MULTI_PROCESS);
	        SharedPreferences.Editor ed = sp.edit();
	        ed.putInt(SELECTION,getGallerySelectionPosition());
	        ed.commit();
    	}catch (Exception ee){}
    }
    
    
    
    public int loadGallerySelection()
    {
    	int index = -1;
	    try
	    {
	        SharedPreferences sp = this.getSharedPreferences(this.getClass().getName(),Activity.MODE_MULTI_PROCESS);
	        // -1 when nothing has been saved.
	        index = sp.getInt(SELECTION,-1);
	    }catch(Exception ee){}
	    return(index);
    }
    
    
    
    public void hideLoadingGraphic()
    {
    	try
    	{
    		findViewById(R.id.loadinggraphic).setVisibility(ImageView.INVISIBLE);
    	} catch(Exception ee){}
    }
    	
    
    
    @Override
    protected void onResume()
    {
    	super.onResume();
        // Restores the saved page only once photos are loaded; while loading, the adapter is empty
        // and acceptSettings does the restore instead. setLevel(10000) puts the pager background
        // drawable at the top of the drawable level range.
        try
        {
        	ViewPagerEx gallery = (ViewPagerEx)findViewById(R.id.viewpager);
        	if(arrayadapter.getCount()>0) // Only change the selection if not in loading state
			{
	        	int oldselection = loadGallerySelection();
	        	setGallerySelectionPosition(oldselection);
			}
            //---------- Initialize Sponsorship Logo Area ----------
            gallery.getBackground().setLevel(10000);
        }catch(Exception ee){}
    }

    
    
    @Override
    protected void onStop()
    {
        super.onStop();
        ((UsgaApplication)(getApplication())).cleanCache(this);
    	unBindResources(findViewById(R.id.viewpager));
    }


    
    @Override
    protected void onPause()
    {
    	super.onPause();
        // Saving on every pause lets onResume and the next reload return to the same photo.
        saveGallerySelection();
    }
    
    
    
    //--------------------------- Screen Restoration -------------------------------
    
    
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Both adapters are dropped and the feed is downloaded again, so restored state never
        // reuses old adapters.
        arrayadapter=null;
        bufferarrayadapter=null;
        initiateDownloaderTask(null);
    }



	@Override
	public void onPageScrollStateChanged(int arg0) {}



	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}



	/**
	 * Runs on each page change and directly after a download swap; sets the caption from the
	 * item's display message, then updates the buttons as refreshPrevNextButtons does.
	 */
	@Override
	public void onPageSelected(int position)
	{
		try
		{
        	if(arrayadapter.getCount()<1) // Empty arrays have no centered selection
        	{
    	 		setCaptionBar(null);
        		showPrevButton(false);
    	 		showNextButton(false);
    	 	    findViewById(R.id.dynamicmessaging).requestFocus();
        	}
        	else
        	{
        		// Reads the adapter's array directly; an out-of-range position throws and is
        		// swallowed, leaving the caption and buttons unchanged.
        		PhotoItem item = (PhotoItem)arrayadapter.array.get(position);
        		setCaptionBar(item.getDisplayMessage());
        		if(!showPrevButton(position>0)) // Move focus off a hidden button
        			findViewById(R.id.photo_next).requestFocus();
        		if(!showNextButton(position+1<arrayadapter.getCount()))
        			findViewById(R.id.photo_prev).requestFocus();
        	}
		}catch(Exception ee){}
	}



	@Override
	public void onFragmentMessage(Fragment f, PersistFragmentActivity.FragmentMessage fm) {
		// Not Needed Here
	}



	@Override
	public Properties getFragmentInitInfo(Fragment f){
		// Not Needed Here
		return null;
	}
}
