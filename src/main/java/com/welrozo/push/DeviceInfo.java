package com.welrozo.push;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
	/**
	 * The device's id (Settings.Secure.ANDROID_ID), or "" where the device has none.
	 */
	public static String getDeviceInfo(Context context) {
		// ANDROID_ID can be null on some devices, so null is mapped to "" and callers never
		// receive null.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
