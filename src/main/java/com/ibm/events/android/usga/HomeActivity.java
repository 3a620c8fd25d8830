package com.ibm.events.android.usga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.ibm.events.android.core.PersistFragmentActivity;

import java.util.Properties;

public class HomeActivity extends UsgaPersistActivity {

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
        
        /*
         * Set up top bar
         */
		((UsgaApplication)getApplication()).customizeTopBar(this, this.getTitleText(), R.layout.home, R.layout.actionbar_text, false);
		try {
			findViewById(R.id.sponsorshipLogo).setNextFocusRightId(R.id.amexLogo);
		}
		catch(Exception e){
			// ignore
		}
		// use the "button" listener, which casts ID's to android.view.View's.
		try {
	        this.registerButtonListener(R.id.sponsorshipLogo);
	        this.registerButtonListener(R.id.amexLogo);        
		}
		catch(Exception e){
			// ignore
		}
    }
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, so the three screens' stored preferences are wiped whenever Home
		// returns to the foreground.
		this.blastSharedPrefs();
    	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
	}
   public String getTitleText(){return("2012 U.S. OPEN");}
   public Properties getFragmentInitInfo(Fragment f){
       Properties ret = new Properties();
       ret.setProperty("type", "type_frag");
       return(ret);
   }	
   public void intinializeMyView(){
}
	/*
	 * Called by helper classes to display other
	 * parts of the UI.
	 */
	public void changeCurrentView(int where){}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.events.android.usga.UsgaPersistActivity#onButtonClick(int)
	 */
	@Override
	public void onButtonClick(int buttonid) {
		super.onButtonClick(buttonid);
		
	}
	
	public void onFragmentMessage(Fragment f, PersistFragmentActivity.FragmentMessage fm){
		// Home ignores all fragment messages.
		
    }
	public void blastSharedPrefs(){
		try{
			// MODE_MULTI_PROCESS makes the files be re-read across processes; commit() writes
			// synchronously on the UI thread.
			SharedPreferences sp = this.getSharedPreferences("com.ibm.events.android.usga.NewsActivity", Context.MODE_MULTI_PROCESS);
			sp.edit().clear().commit();
			sp = this.getSharedPreferences("com.ibm.events.android.usga.PlayersActivity", Context.MODE_MULTI_PROCESS);
			sp.edit().clear().commit();
			sp = this.getSharedPreferences("com.ibm.events.android.usga.CourseActivity", Context.MODE_MULTI_PROCESS);
			sp.edit().clear().commit();
		}
		catch(Exception e){
			// ignore
		}
	}
}
