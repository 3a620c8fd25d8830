/*
 * Builds a spinner ProgressDialog from a title, a message and an indeterminate flag kept in the
 * fragment's arguments.
 */
package com.ibm.events.android.core;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinner progress dialog with an optional title and a message, as ProgressDialog.show gives.
 */
public class ProgressDialogFragment extends DialogFragment {

	/**
	 * The values are kept in the arguments Bundle, which the framework restores when it recreates
	 * the fragment.
	 */
	public static ProgressDialogFragment newInstance(String title, String message, boolean indeterminate) {
		ProgressDialogFragment f = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putBoolean("indeterminate", indeterminate);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String title = getArguments().getString("title");
		// A null or empty title leaves the dialog without a title.
		if (title != null && title.length() > 0)
			dialog.setTitle(title);
		dialog.setMessage(getArguments().getString("message"));
		dialog.setIndeterminate(getArguments().getBoolean("indeterminate"));
		return dialog;
	}
}
