/*
 * Activity that opens one web page in a GenericWebFragment, taking url, title, initial scale and
 * show-progress either from a Bundle stored under Intent.EXTRA_INTENT on first start or from saved
 * state on recreation. onSaveInstanceState writes the non-empty values back so a recreated
 * activity sees the same page. When the fragment asks for its initial URL, onFragmentMessage
 * replies with the stored URL and the options, always marking it exclusive. Each stop asks the
 * application to clean its cache.
 */
package com.ibm.events.android.usga;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistListFragment;
import com.ibm.events.android.core.PersistWebViewExFragment;

import java.util.Properties;

public class GenericWebViewActivity extends UsgaPersistActivity {

	
	public static final String URL = "url";
	public static final String TITLE = "title";
    protected String url = "";
    protected String title = "";
    protected String initialscale = "";
    protected String showprogress = null;
    protected int layout = -1;
    
	/**
	 * Id 0 yields a spinner dialog with fixed text; every other id goes to the superclass.
	 */
	protected Dialog onCreateDialog(int id){
		Dialog dialog;
		switch(id){		
			case 0:
				ProgressDialog progress;
				progress = new ProgressDialog(this);
				dialog = progress;
				progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progress.setMessage("Loading...");
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;	
	}
	
	protected Bundle loadMyParameters(Bundle icicle){
		Bundle b = null;
		
		if( icicle == null)
		{
			// On a fresh start the parameters are read from the Bundle nested in the launching
			// intent.
			b = getIntent().getBundleExtra(Intent.EXTRA_INTENT);
			this.url = b.getString(URL);
			this.title = b.getString(TITLE);
			initialscale = b.getString(GenericWebFragment.INITIAL_SCALE);
			// Normalised to "" so the field is never null after loading.
			if( initialscale == null) initialscale = "";
			showprogress = b.getString(GenericWebFragment.SHOW_PROGRESS);
		}
		else
		{
			url = icicle.getString(URL);
            title = icicle.getString(TITLE);
			initialscale = icicle.getString(GenericWebFragment.INITIAL_SCALE);
            if (initialscale == null) initialscale = "";
            showprogress = icicle.getString(GenericWebFragment.SHOW_PROGRESS);
		}
		// Null when state was restored, since only the fresh-start branch assigns b.
		return b;		
	}
	
    /**
     * Called when the activity is first created. This is where you should do all of your normal static
     * set up: create views, bind data to lists, and so on. This method is passed a Bundle object
     * containing the activity's previous state, if that state was captured.
     * 
     * @param savedInstanceState
     *            A Bundle object containing the activity's previous state. Note: Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        loadMyParameters(savedInstanceState);
        
		try{
    		// At its initial -1 the genericwebfragment layout is used; any other value except
    		// flashplayer is used as given, and flashplayer skips the top bar setup.
    		if( layout == -1)
    			((UsgaApplication)getApplication()).customizeTopBar(this, this.getTitleText(), R.layout.genericwebfragment, R.layout.actionbar_text, true);
    		else if( layout != R.layout.flashplayer)
    			((UsgaApplication)getApplication()).customizeTopBar(this, this.getTitleText(), layout, R.layout.actionbar_text, true);
        }
        catch(Exception e){
        	// ignore
        }
		try {
			findViewById(R.id.sponsorshipLogo).setNextFocusRightId(R.id.amexLogo);
		}
		catch(Exception e){
			// ignore
		}


		// use the "button" listener, which casts ID's to android.view.View's.
		try {
	        this.registerButtonListener(R.id.sponsorshipLogo);
	        // The home button needs its own listener only when there is no action bar.
	        if( !canDoActionBar())
	        	this.registerButtonListener(android.R.id.home);
	        this.registerButtonListener(R.id.amexLogo);        
		}
		catch(Exception e){
			// ignore
		}

	}

    /**
     * Save current instance state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty values are not saved, so after restore url and title come back null while
        // initialscale is turned back into "".
        if (url != null && !url.equals(""))
            outState.putString("url", url);
        if (title != null && !title.equals(""))
            outState.putString("title", title);
        if( initialscale != null && !initialscale.equals("") )
        	outState.putString(GenericWebFragment.INITIAL_SCALE, initialscale);
        if( showprogress != null && ! showprogress.equals(""))
        	outState.putString(GenericWebFragment.SHOW_PROGRESS, showprogress);
    }

	@Override
	public String getTitleText() {
		return(title);
	}

	public Properties getFragmentInitInfo(Fragment f){
		Properties ret = new Properties();
		if( f instanceof PersistListFragment)
			ret.setProperty("type", "list");
		else if( f instanceof PersistWebViewExFragment)
			ret.setProperty("type", "web");
		return(ret);
	}

	@Override
	public void intinializeMyView() {
		
	}

	@Override
	public void changeCurrentView(int viewname) {
		
	}

	public void onFragmentMessage(Fragment f, PersistFragmentActivity.FragmentMessage fm){
		// Only a web fragment asking for its initial URL gets a reply; other messages leave fm
		// untouched.
		if((f instanceof PersistWebViewExFragment)&&
		   (fm.message.equals(GenericWebFragment.GET_INITIAL_URL))){
			fm.response = url;
			// initialscale is never null after loading, so this property is always sent, and an
			// empty value makes the fragment's parseInt fail quietly.
			if( initialscale!= null)
				fm.setProperty(GenericWebFragment.INITIAL_SCALE, initialscale);
			
			// Always exclusive, so the fragment calls setExclusiveURL with this URL.
			fm.setProperty(GenericWebFragment.EXCLUSIVE, "true");	
			
			if( showprogress != null)
				fm.setProperty(GenericWebFragment.SHOW_PROGRESS, showprogress);
		}
	}
	public GenericWebFragment getDetailFragement()
	{
		return(GenericWebFragment)getSupportFragmentManager().findFragmentById(R.id.mywebfragment);
	}
	
	protected void onStop(){
		super.onStop();
    	((UsgaApplication)getApplication()).cleanCache(this);
	}

}
