/*
 * Radio service variant that turns each playback state into a foreground notification. While
 * preparing, starting or playing, it runs in the foreground with an ongoing notification whose
 * text names the state and whose tap opens RadioActivity. For any other state it cancels the app's
 * notifications and leaves the foreground.
 */
package com.ibm.events.android.usga;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ibm.events.android.core.RadioService;

public class RadioServiceUsga extends RadioService {

	@Override
	public void doForegroundNotification(Intent i, int state) {
		try {
			String title = getForegroundNotificationString(state);
			if (title == null) {
				NotificationManager notifyManager = (NotificationManager) getSystemService(
						Context.NOTIFICATION_SERVICE);
				notifyManager.cancelAll();
				stopForeground(true);
			} else {
				Notification notification = new Notification(
						R.drawable.ic_launcher, title,
						System.currentTimeMillis());
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				PendingIntent pi = PendingIntent.getActivity(this, 0,
						new Intent(this, RadioActivity.class), 0);
				notification.setLatestEventInfo(this, "U.S. Open Radio", title,
						pi);
				// A fixed notification id means each state change replaces the same notification
				// instead of adding another.
				startForeground(10011, notification);
			}
		} catch (Exception e) {
		}
	}

	public String getForegroundNotificationString(int state) {
		switch (state) {
			case STATE_PREPARING :
				return "Connecting to U.S. Open Radio";

			case STATE_PLAYING :
				return "Listening to U.S. Open Radio";

			case STATE_STARTING :
				return "Buffering U.S. Open Radio";

			default :
				return null;
		}
	}
}
