/*
 * Static helpers that post or remove a notification by id through the system NotificationManager.
 */
package com.welrozo.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Helper class for showing and canceling notifications.
 */
public class HupuNotificationsUtils {

	/**
	 * Posts n under id; a later call with the same id replaces the shown notification, and
	 * cancelNotificaiton with that id removes it.
	 */
	public static void startNotification(Context mcontext,
			Notification n, RemoteViews remoteView, PendingIntent pIntent,
			int id) {
		// Get the notification manager service.
		NotificationManager notificationManager = (NotificationManager) mcontext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, n);
	}
	
	public static void cancelNotificaiton(Context mcontext,int id){
		NotificationManager notificationManager = (NotificationManager) mcontext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}

}
