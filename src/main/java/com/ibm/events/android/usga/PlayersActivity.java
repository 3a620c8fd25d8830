/*
 * Players screen that pairs a player list fragment with a bio web view. The selected player is
 * kept in defaultitem: initDefaultItem builds it at creation from the intent's playerid extra or
 * the id saved in shared preferences, a list click replaces it, and onPause saves its id. On a
 * click, the bio shows inline when the detail fragment is visible, and otherwise
 * PlayerBioWebViewActivity starts with the URL and id. onFragmentMessage also answers the list's
 * request for the selected id and the web fragment's request for its starting URL.
 */
package com.ibm.events.android.usga;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ibm.events.android.core.GolfPlayerItem;
import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistListFragment;
import com.ibm.events.android.core.PersistWebViewExFragment;
import com.ibm.events.android.core.TennisPlayerItem;

import java.util.Properties;

public class PlayersActivity extends UsgaPersistActivity
{
    /**
     * Shared by initDefaultItem and saveSelectedItem, which use the key id_defaultplayer.
     */
    public static final String SHARED_PREFS = "com.ibm.events.android.usga.PlayersActivity";
    /**
     * Never null after onCreate, since initDefaultItem always builds an item.
     */
    protected GolfPlayerItem defaultitem = null; 

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initDefaultItem();
        
        try{((UsgaApplication)getApplication()).customizeTopBar(this,getTitleText(),UsgaApplication.overrideResourceSelection(R.layout.players,this),R.layout.actionbar_text,true);}catch(Exception ee){}

    	try{findViewById(R.id.sponsorshipLogo).setNextFocusRightId(R.id.amexLogo);}catch(Exception ee){}
    	
        //---------- Initialize Sponsorship Logo Area ----------
        try
        {
        	// Register key listeners for the logo buttons.
        	registerButtonListener(R.id.sponsorshipLogo);
        	if (!canDoActionBar())
        		registerButtonListener(android.R.id.home);
            registerButtonListener(R.id.amexLogo);
        }catch(Exception ee){}
    }
    

    
    @Override
    public String getTitleText()
    {
        return("Players");
    }
    

    
    @Override
    public void intinializeMyView()
    {
    }
    
    

	@Override
    public void changeCurrentView(int viewid)
    { ; }
    


	/**
	 * List fragments get type list, web view fragments get type web, and any other fragment gets
	 * an empty set.
	 */
	@Override
    public Properties getFragmentInitInfo(Fragment f)
    {
        Properties ret = new Properties();
    	if(f instanceof PersistListFragment)
        	ret.setProperty("type", "list");
    	else if (f instanceof PersistWebViewExFragment)
        	ret.setProperty("type", "web");
        return ret;
    }
    
    
    
    @Override
    public void onFragmentMessage(Fragment f, PersistFragmentActivity.FragmentMessage fm)
    {
        if(f instanceof PlayersListFragment)
        {
            if(fm.message.equals("onItemClick"))
            {
            	defaultitem = (GolfPlayerItem)fm.item;
            	
                String url = defaultitem.getField(TennisPlayerItem.Fields.mBioUrl);
                
    	        PlayerBioWebFragment frag = (PlayerBioWebFragment)getDetailFragement();
    	        // An absent or hidden detail fragment sends the bio to a new activity instead.
    	        if(frag!=null&&frag.isVisible()) // Show inline
    	        {
    	        	frag.setExclusiveURL(url);
    	        	frag.setPlayerId(defaultitem.getField(TennisPlayerItem.Fields.mPlayerID));
    	        	frag.loadUrl(url);
    	        	frag.trackPageView(url);
    	        }
    	        else // Show in new window
    	        {
    	            Bundle b = new Bundle();
    	            b.putString("url",url);
    	            b.putString("title",getTitleText());
    	            b.putString("showprogress","true");
    	            b.putString("playerid", defaultitem.getField(TennisPlayerItem.Fields.mPlayerID));
    	            Intent intent = new Intent(this,PlayerBioWebViewActivity.class); // instantiate detail activity
    	            // Parameters travel as one Bundle under EXTRA_INTENT, and
    	            // PlayerBioWebViewActivity reads the playerid entry from its parameters.
    	            intent.putExtra(android.content.Intent.EXTRA_INTENT,b); // pass parameters as intent bundle
    	            startActivity(intent);
    	        }
            }
            else if(fm.message.equals("setSelectionFromActivity"))
            {
            	// The list receives the current player's id as the response.
            	fm.response = defaultitem.getField(TennisPlayerItem.Fields.mPlayerID);
            }
            else if(fm.message.equals("listfinished"))
            {
            	// Unused in this version
            }
        }
        else if(f instanceof PersistWebViewExFragment)
        {
            if(fm.message.equals("getInitialURL"))
            {
                // The web fragment starts on the current player's bio URL, tagged with the id and
                // marked exclusive.
                fm.response = defaultitem.getField(TennisPlayerItem.Fields.mBioUrl);
                fm.setProperty("playerid",defaultitem.getField(TennisPlayerItem.Fields.mPlayerID));
                fm.setProperty("exclusive","true");
            }
        }
    }
    
    
    
    /**
     * The cast means another fragment type at mywebfragment throws ClassCastException; when no
     * fragment is there, the result is null.
     */
    public GenericWebFragment getDetailFragement()
    {
        return (PlayerBioWebFragment)getSupportFragmentManager().findFragmentById(R.id.mywebfragment);
    }
    
    
    
    @Override
    protected void onPause()
    {
        // The id saved here is what initDefaultItem reads back when the intent has no playerid
        // extra.
        saveSelectedItem();
        super.onPause();
    }
    
    
    
    @Override
    protected void onStop()
    {
        super.onStop();
       ((UsgaApplication)(getApplication())).cleanCache(this);
    }



	protected void saveSelectedItem()
	{
	    try
	    {
	        SharedPreferences sp = this.getSharedPreferences(SHARED_PREFS,Activity.MODE_MULTI_PROCESS);
	        SharedPreferences.Editor e = sp.edit();
	        e.putString("id_defaultplayer",defaultitem.getField(TennisPlayerItem.Fields.mPlayerID));
	        e.commit();
	    }
	    catch(Exception ee){}
	}
	
	
	
	/**
	 * Builds a placeholder item from the player id that the intent names, else the one that
	 * saveSelectedItem kept, with blank names, so the detail pane has a bio URL before any click.
	 * An empty id still builds an item.
	 */
	protected void initDefaultItem()
	{
		String intentid = getIntent().getStringExtra("playerid");
		if (intentid == null)
			intentid = getSharedPreferences(SHARED_PREFS,Activity.MODE_MULTI_PROCESS).getString("id_defaultplayer","");
		defaultitem = new GolfPlayerItem(intentid);
		defaultitem.setField(TennisPlayerItem.Fields.mLastName,"");
		defaultitem.setField(TennisPlayerItem.Fields.mFirstName,"");
		defaultitem.setField(TennisPlayerItem.Fields.mCountry,"");
		defaultitem.blankUnusedFields();
		defaultitem.buildBioUrl(this.getSettingsString("baseurl_playerbios",""));
	}
   
} // end class playersactivity
