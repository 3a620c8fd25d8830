/*
 * Placeholder fragment that displays text supplied by its host activity. While inflating, it sends
 * a GET_STUB message to the host and puts the reply into stub_detail, so the host must fill
 * fm.response inside onFragmentMessage. Its title also comes from the host.
 */
package com.ibm.events.android.usga;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ibm.events.android.core.PersistFragment;
import com.ibm.events.android.core.PersistFragmentActivity;

public class StubFragment extends PersistFragment {
	public static final String GET_STUB = "get_stub";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(UsgaApplication.overrideResourceSelection(
				R.layout.generic_stub_fragment, getActivity()), container,
				false);
		PersistFragmentActivity act = (PersistFragmentActivity) getActivity();
		PersistFragmentActivity.FragmentMessage fm = new PersistFragmentActivity.FragmentMessage(
				GET_STUB);

		// The call is synchronous: the response is read as soon as it returns.
		act.onFragmentMessage(this, fm);
		String text = fm.response;

		TextView detail = (TextView) view.findViewById(R.id.stub_detail);
		detail.setText(text);

		return view;
	}

	@Override
	public void intinializeMyView() {
	}

	@Override
	public void onButtonClick(int buttonid) {
	}

	@Override
	public String getTitleText() {
		return ((PersistFragmentActivity) getActivity()).getTitleText();
	}
}
