package com.welrozo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives com.welrozo.push.receiver, sent by the soft start and the keepalive alarm, and starts
 * the push service.
 */
public class HupuPushRecevier extends BroadcastReceiver {
	/**
	 * The intent's action and extras are not read: every broadcast delivered here starts the
	 * service.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		HupuPushInterface.startPushService(context);
	}
}
