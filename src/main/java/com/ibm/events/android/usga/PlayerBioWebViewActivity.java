/*
 * Web view activity for a player bio that carries a player id next to the base class parameters.
 * loadMyParameters reads the id from the launch parameters or from saved state, and
 * onSaveInstanceState keeps it across recreation. The id is handed to a PlayerBioWebFragment when
 * that fragment asks for its initial URL. The home action returns to HomeActivity, and the logo
 * menu appears only where an action bar is available.
 */
package com.ibm.events.android.usga;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ibm.events.android.core.PersistApplication;
import com.ibm.events.android.core.PersistFragmentActivity;

 // Custom parsing for playerid

public class PlayerBioWebViewActivity extends GenericWebViewActivity
{
    /**
     * Can become null when the parameters lack a playerid entry, and onSaveInstanceState then
     * skips it.
     */
    protected String playerid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		layout = R.layout.playerbio_webfragment;
		super.onCreate(savedInstanceState);
	}
    

	
	@Override
	protected Bundle loadMyParameters(Bundle savedInstanceState)
	{
		 // Get intent parameters and pass off to manage them.
        
        Bundle b = super.loadMyParameters(savedInstanceState);
        
        // Launch parameters take priority; saved state is used only when the base class returns no
        // bundle.
        if(b!=null)
        {
        	playerid = b.getString("playerid");
        }
        else if(savedInstanceState!=null)
        {
            playerid = savedInstanceState.getString("playerid");
        }
        
        // Return b in case I need to check it later in the caller
        
        return(b);
	}
	
	
    @Override
	protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        // Handling custom paramters.
        
        if(playerid!=null)
        	outState.putString("playerid",playerid);

    }
	
	
	@Override
	public void onFragmentMessage(Fragment f, PersistFragmentActivity.FragmentMessage fm)
	{
		if(f instanceof PlayerBioWebFragment)
		{
			// Only getInitialURL is handled, and the property is set before the base class handles
			// the message.
			if(!fm.message.equals("getInitialURL"))
				 ; // Nothing to intercept yet for custom messaging.
			else
				fm.setProperty("playerid", playerid);
		}
		
		super.onFragmentMessage(f,fm);
	}
	
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = true;
        switch(item.getItemId())
        {
            case android.R.id.home:
                Intent i = new Intent(this,HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return(ret);
    }
    
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false where no action bar exists means no options menu is shown.
        boolean ret = false;
        
        // Only show menu on systems supporting this, allow fall-through right to child options.
        
        if(PersistApplication.canDoActionBar())
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.logo,menu);
            ret = true;
        }
        return(ret);
    }


}
