/*
 * Starting-times screen. It sets up the top bar with the tee times layout, wires keyboard focus
 * between the home button and the two logos, and registers their click listeners. List fragments
 * are told to use type list, and on stop the application's cache is cleaned for this activity.
 */
package com.ibm.events.android.usga;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ibm.events.android.core.PersistFragmentActivity;
import com.ibm.events.android.core.PersistListFragment;

import java.util.Properties;

public class TeeTimesActivity extends UsgaPersistActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			((UsgaApplication) getApplication()).customizeTopBar(this,
					getTitleText(), R.layout.teetimes, R.layout.actionbar_text,
					true);

		} catch (Exception e) {
		}

		try {
			// keyboard focus order between the home button and the logos
			View top = findViewById(R.id.sponsorshipLogo);
			top.setNextFocusRightId(R.id.amexLogo);
		} catch (Exception e) {
		}

		// Moving left from the amex logo goes to the home button, and moving up goes to the
		// sponsorship logo.
		try {
			View top = findViewById(R.id.amexLogo);
			top.setNextFocusLeftId(android.R.id.home);
		} catch (Exception e) {
		}

		try {
			View top = findViewById(R.id.amexLogo);
			top.setNextFocusUpId(R.id.sponsorshipLogo);
		} catch (Exception e) {
		}

		try {
			registerButtonListener(R.id.sponsorshipLogo);
			// Only without an action bar does the home button get a listener here.
			if (!canDoActionBar()) {
				registerButtonListener(android.R.id.home);
			}
			registerButtonListener(R.id.amexLogo);
		} catch (Exception e) {
		}

	}

	@Override
	public void intinializeMyView() {
	}

	@Override
	public void changeCurrentView(int viewid) {
	}

	@Override
	public String getTitleText() {
		return "Starting Times";
	}

	@Override
	public Properties getFragmentInitInfo(Fragment fragment) {
		Properties ret = new Properties();
		// Any other fragment gets an empty Properties object.
		if (fragment instanceof PersistListFragment) {
			ret.setProperty("type", "list");
		}
		return ret;
	}

	@Override
	public void onFragmentMessage(Fragment fragment,
			PersistFragmentActivity.FragmentMessage fm) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		UsgaApplication app = (UsgaApplication) getApplication();
		// Runs after super.onStop, each time the screen leaves view.
		app.cleanCache(this);
	}

}
