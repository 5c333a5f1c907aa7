/*
 * Orders ActivityManager.RunningServiceInfo objects by activeSince, ascending, so after sorting
 * the earliest-started service instance comes first; other argument types throw
 * ClassCastException.
 */
package com.welrozo.push;

import android.app.ActivityManager;

import java.util.Comparator;

public class ComparatorRunningInfo implements Comparator{
	@Override
	public int compare(Object finfo, Object sinfo) {
		ActivityManager.RunningServiceInfo first=(ActivityManager.RunningServiceInfo) finfo;
		ActivityManager.RunningServiceInfo second=(ActivityManager.RunningServiceInfo) sinfo;
		return Long.compare(first.activeSince, second.activeSince);
		
	}

}
