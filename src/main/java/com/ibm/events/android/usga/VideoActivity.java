/*
 * Hosts the video screen. On creation it customizes the top bar with the video layout and
 * registers the logo buttons. It forwards activity results to the VideoFragment held in
 * android.R.id.primary, and it cleans the application cache on every stop.
 */
package com.ibm.events.android.usga;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ibm.events.android.core.PersistFragmentActivity;

import java.util.Properties;

public class VideoActivity extends UsgaPersistActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each setup step has its own try block, so a failure in one, such as a missing view,
		// still lets the later steps run.
		try { 
			((UsgaApplication) this.getApplication()).
					customizeTopBar(this, this.getTitleText(), R.layout.video, R.layout.actionbar_text, true);
		} catch (Exception e) { }
		// Moving right from the sponsorship logo with focus navigation lands on the amex logo.
		try { this.findViewById(R.id.sponsorshipLogo).setNextFocusRightId(R.id.amexLogo); } catch (Exception e) { }
		try { 
			registerButtonListener(R.id.sponsorshipLogo);
			// The home button gets a listener only when the action bar is unavailable.
			if (! canDoActionBar())
				registerButtonListener(android.R.id.home);
			registerButtonListener(R.id.amexLogo);
		} catch (Exception e) { }
	}
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Results go straight to the fragment, so its STOP_STREAMING handling runs when the player
		// returns.
		getVideoFragment().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getTitleText() { return "Video"; }
	@Override
	protected void trackPageView() { }  //don't need to track
	@Override
	public Properties getFragmentInitInfo(Fragment frag) {
		Properties ret = new Properties();
		ret.setProperty("type","type_frag");
		return ret;
	}
	@Override
	public void intinializeMyView() { }
	@Override
	public void changeCurrentView(int newView) { }
	
	@Override
	public void onFragmentMessage(Fragment frag, PersistFragmentActivity.FragmentMessage message) { }

	protected VideoFragment getVideoFragment() { return (VideoFragment) getSupportFragmentManager().findFragmentById(android.R.id.primary); }

	@Override
	protected void onStop() {
		super.onStop();

		((UsgaApplication) this.getApplication()).cleanCache(this); 
	}
}
