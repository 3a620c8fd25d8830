/*
 * Shows a placeholder screen whose title and message come from a Bundle stored in the launching
 * intent under Intent.EXTRA_INTENT. Both values survive recreation through the saved instance
 * state. The hosted StubFragment obtains the message by sending GET_STUB, which onFragmentMessage
 * answers.
 */
package com.ibm.events.android.usga;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ibm.events.android.core.PersistFragmentActivity;

import java.util.Properties;

public class StubActivity extends UsgaPersistActivity {

	public static final String STUB_MESSAGE = "stub_message";
	public static final String TITLE = "title";

	private String stubtext = null;
	private String titletext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh start reads the launch bundle; a recreation reads the saved state, which holds
		// the same two values.
		if (savedInstanceState == null) {
			Bundle b = getIntent().getBundleExtra(Intent.EXTRA_INTENT);
			stubtext = b.getString(STUB_MESSAGE);
			titletext = b.getString(TITLE);
		} else {
			stubtext = savedInstanceState.getString(STUB_MESSAGE);
			titletext = savedInstanceState.getString(TITLE);
		}

		// The title fields are filled first because customizeTopBar takes getTitleText(), which
		// returns titletext.
		try {
			((UsgaApplication) getApplication()).customizeTopBar(this,
					getTitleText(), R.layout.generic_stub,
					R.layout.actionbar_text, true);

		} catch (Exception e) {
		}

		try {
			// keyboard focus moves from the sponsorship logo to the amex logo
			View top = findViewById(R.id.sponsorshipLogo);
			top.setNextFocusRightId(R.id.amexLogo);
		} catch (Exception e) {
		}

		try {
			registerButtonListener(R.id.sponsorshipLogo);
			// The home button gets a listener only when no action bar is available.
			if (!canDoActionBar()) {
				registerButtonListener(android.R.id.home);
			}
			registerButtonListener(R.id.amexLogo);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putString(STUB_MESSAGE, stubtext);
		state.putString(TITLE, titletext);
	}

	@Override
	public String getTitleText() {
		return titletext;
	}

	@Override
	public void intinializeMyView() {
	}

	@Override
	public void changeCurrentView(int viewid) {
	}

	@Override
	public Properties getFragmentInitInfo(Fragment fragment) {
		Properties ret = new Properties();
		ret.setProperty("type", "type_frag");
		return ret;
	}

	@Override
	public void onFragmentMessage(Fragment fragment,
			PersistFragmentActivity.FragmentMessage fm) {
		// Only a StubFragment asking GET_STUB gets a reply; other messages leave fm untouched.
		if (fragment instanceof StubFragment
				&& fm.message.equals(StubFragment.GET_STUB)) {
			fm.response = stubtext;
		}
	}

}
