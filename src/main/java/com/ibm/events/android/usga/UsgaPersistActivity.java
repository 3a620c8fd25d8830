/*
 * Base class for the app's fragment activities. Subclasses supply the view and fragment logic,
 * while this class routes the action bar home button and the sponsor logos through onButtonClick.
 * Home restarts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP. Each logo opens an IBMDialogFragment
 * under the shared tag "dialog", with its message text read from a settings key. The options menu
 * is inflated from R.menu.logo only when PersistApplication reports action bar support.
 */
package com.ibm.events.android.usga;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistFragmentActivity;

import java.util.Properties;

public abstract class UsgaPersistActivity extends PersistFragmentActivity  {
	
	
	@Override
    public abstract void changeCurrentView(int newview);

    @Override
	public abstract void onFragmentMessage(Fragment fragment, FragmentMessage message);
    
  
    @Override
    public abstract void intinializeMyView();
   
    @Override
    public abstract Properties getFragmentInitInfo(Fragment fragment);
   
    
    @Override
    public abstract String getTitleText();




	@Override
	public void onButtonClick(int itemid) {
		
        switch (itemid)
        {
            //App-specific class implementation
            case android.R.id.home:
                //app icon in action bar clicked; go home
                Intent i = new Intent(this, HomeActivity.class);
                // If a HomeActivity is already in the task, CLEAR_TOP finishes the activities
                // above it instead of stacking another copy.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            
            
            case R.id.amexLogo:
            	
            	
            	FragmentTransaction amexTransaction = getSupportFragmentManager().beginTransaction();
              	// Any dialog already shown under the shared tag is removed in the same
              	// transaction, so opening one logo's dialog replaces the other instead of stacking
              	// two.
              	Fragment amexPrev = getSupportFragmentManager().findFragmentByTag("dialog");
              	if (amexPrev != null) {
            			amexTransaction.remove(amexPrev);
            	  }
              	// Recording the transaction on the back stack lets Back undo it, which dismisses
              	// the dialog.
              	amexTransaction.addToBackStack(null);        	
    		// Create and show the dialog.
            	IBMDialogFragment newFragment = IBMDialogFragment.newInstance(IBMDialogFragment.TYPE_AMEX, getSettingsString(UsgaSettings.MSG_AMEX,""));
              	newFragment.show(amexTransaction, "dialog");
              
            	break;
            case R.id.sponsorshipLogo:
             	FragmentTransaction ibmTransaction = getSupportFragmentManager().beginTransaction();
              	Fragment ibmPrev = getSupportFragmentManager().findFragmentByTag("dialog");
              	if (ibmPrev != null) {
            		ibmTransaction.remove(ibmPrev);
            	  }
                   	ibmTransaction.addToBackStack(null);
            	
    		// Create and show the dialog.
                   	IBMDialogFragment newibmFragment = IBMDialogFragment.newInstance(IBMDialogFragment.TYPE_IBM, getSettingsString(UsgaSettings.MSG_IBM,""));                   	
                   	
                   	
                   	newibmFragment.show(ibmTransaction, "dialog");
            	break;
            

                
        }
	}
    protected boolean canDoActionBar() {
        boolean hasActionBar = false;
        try {
            // Class.forName throws instead of returning null. The result is therefore true
            // whenever the class loads, and false when the exception is caught, as on platforms
            // without ActionBar.
            if (Class.forName("android.app.ActionBar")!=null) {
                hasActionBar=true;
            }
        } catch (Exception e) { /*Ignore*/  }
        return hasActionBar;
    }


    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean ret=false;
        
        switch (item.getItemId()) {
            case android.R.id.home:
                //Handle the action bar home button
                onButtonClick(item.getItemId());
                ret=true;
                break;
            default://Defer to the default handling
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }            

    
    @Override

    public boolean onCreateOptionsMenu (Menu menu) {
        boolean ret = false;
        // This uses the static check in PersistApplication; returning false means no menu is
        // shown.
        if (PersistApplication.canDoActionBar())
        {
        	
            //Handle basic action bar handling - REQUIRES default menu that programmer builds manually
            getMenuInflater().inflate(R.menu.logo, menu);
            ret = true;
        }
        return ret;
    }
	public void onActionBarItemClick(MenuItem item) {
    		// Every item routed here opens the sponsorship dialog, whatever the item is.
    		onButtonClick(R.id.sponsorshipLogo);
	}
	
}
