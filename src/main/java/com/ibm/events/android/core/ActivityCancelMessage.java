/*
 * Shows a cancelable alert with a given message and finishes the owning activity when the user
 * cancels it, for example with the back key. The static show method builds an instance and
 * displays the dialog in one call.
 */
package com.ibm.events.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ActivityCancelMessage implements DialogInterface.OnCancelListener {		
	private Activity act;
	
	public void showDialog(String message) {
		AlertDialog ad = new AlertDialog.Builder(act)
		.setMessage(message)
		.setCancelable(true)
		.create();
		
		// Registering this object means cancelling the dialog ends the activity, not just the
		// dialog.
		ad.setOnCancelListener(this);
		
		ad.show();
	}
	
	public ActivityCancelMessage(Activity activity) {
		act = activity;
	}
	
	public void onCancel(DialogInterface dialog) {
		try {
			act.finish();
		} catch (Exception e) {
			
		}			
		
	}
	
	public static void show(Activity activity, String message) {
		ActivityCancelMessage acm = new ActivityCancelMessage(activity);
		acm.showDialog(message);
	}
}
