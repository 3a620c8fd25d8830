/*
 * Tweet entry fragment for the radio screen: an edit field with a live characters-left counter and
 * a submit button. Focusing the field fills it with a fixed hashtag, and typing updates the
 * counter. Submit hands the text to the host activity as an ON_SUBMIT_CLICKED message with a
 * totweet property.
 */
package com.ibm.events.android.usga;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ibm.events.android.core.PersistFragment;
import com.ibm.events.android.core.PersistFragmentActivity;

public class RadioTweetFragment extends PersistFragment
		implements
			View.OnFocusChangeListener {

	public static final int DIALOG_TYPE_SELECTOR = 1;
	public static final int DIALOG_TYPE_INSTALL = 2;
	public static final int DIALOG_TYPE_TWEET = 3;
	public static final int DIALOG_TYPE_UPGRADE = 4;

	public static final int TWITTER_APP_NOT_INSTALLED = 0;
	public static final int TWITTER_APP_OLD_VERSION = 1;
	public static final int TWITTER_APP_OKAY = 2;

	public final static String ON_SUBMIT_CLICKED = "onsubmitclicked";

	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			TextView mTextView = (TextView) getView()
					.findViewById(R.id.tweet_textcounter);
			// Counts down from 140, so 12 characters show 128. Past 140 the number goes negative,
			// and nothing here blocks further typing.
			int numleft = 140 - s.length();
			mTextView.setText(String.valueOf(numleft));
		}

		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Registered on each resume, after the view exists, so taps on the submit button reach
			// onButtonClick.
			registerButtonListener(R.id.tweet_submit);
		} catch (Exception e) {
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Typeface font = Typeface.createFromAsset(
				getActivity().getAssets(),
				"fonts/MemoPro-Regular.otf");

		View v = inflater.inflate(R.layout.radio_tweet_fragment, container,
				false);

		EditText edittext = (EditText) v.findViewById(R.id.tweet_text);
		edittext.addTextChangedListener(mTextEditorWatcher);
		edittext.setOnFocusChangeListener(this);

		TextView tv = (TextView) v.findViewById(R.id.tweet_insideropes);
		tv.setTypeface(font);
		return v;
	}

	@Override
	public void intinializeMyView() {
	}

	@Override
	public void onButtonClick(int buttonid) {
		switch (buttonid) {
			case R.id.tweet_submit :
				try {
					String totweet = ((EditText) getView()
							.findViewById(R.id.tweet_text)).getText()
							.toString();
					// The host must be a PersistFragmentActivity; any cast or lookup failure is
					// swallowed and no message is sent.
					PersistFragmentActivity.FragmentMessage fm = new PersistFragmentActivity.FragmentMessage(
							ON_SUBMIT_CLICKED);
					fm.setProperty("totweet", totweet);
					((PersistFragmentActivity) getActivity())
							.onFragmentMessage(this, fm);
				} catch (Exception e) {
				}
				break;
		}
	}

	@Override
	public String getTitleText() {
		return "Radio";
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Each gain of focus overwrites whatever is in the field with the hashtag, so the entry
		// always restarts from it.
		if (hasFocus) {
			((EditText) v).setText("#AskAmexGolf");
		}
	}
}
