/*
 * Base home-screen widget provider. Subclasses supply the service class and a pending intent.
 * startService launches that service with the stored stub_leaderboard setting as an extra, and
 * onEnabled turns reload from seconds into milliseconds, using 60 seconds when it is not positive.
 */
package com.ibm.events.android.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class BaseAppWidgetProvider extends AppWidgetProvider {
	private static final int DEFAULT_RELOAD = 60;	
	protected int reload = 0;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		
	}
	
	protected abstract Class getServiceClass();
	
	protected abstract PendingIntent createPendingIntent(Context context);
	
	protected void startService(Context context) {
		Intent i = new Intent(context, getServiceClass());
		
		try {
			SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS);
		
			// A missing setting is sent as an empty string. If reading the preferences throws, the
			// service still starts, just without the extra.
			i.putExtra("stub_leaderboard", sp.getString("stub_leaderboard", ""));	
		} catch(Exception e) {}
		
		context.startService(i);
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);		
		
		// reload is given in seconds, stored in milliseconds
		reload = (reload>0)?(reload*1000):(DEFAULT_RELOAD*1000);
	}	
}
