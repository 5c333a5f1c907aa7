/*
 * Broadcast receiver that reads the stored keep-alive policy on each broadcast, asks
 * JsonPaserFactory.compareAlarmTime for the next wake time and schedules it through
 * HupuPushInterface.onStartAlarmTask; an empty policy or an empty result schedules nothing.
 */
package com.welrozo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class HupuPubRequest extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String power=SharedPreferencesMgr.getString("pwr", "[[0,1440,60]]");
		if(power==null||power.equals("")){
			return;
		}
		String nextTime=JsonPaserFactory.compareAlarmTime(HupuPushInterface.getCurTime(), power);
		if(nextTime.equals("")){
			return;
		}
		// The result is split on a comma: the first field picks the case and the second is a count
		// of minutes.
		if(nextTime.split(",")[0].equals("1")){
			Calendar c=Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis()+Integer.parseInt(nextTime.split(",")[1])*60*1000);
			HupuPushInterface.onStartAlarmTask(context, c.getTimeInMillis());
		}else if(nextTime.split(",")[0].equals("0")){
			Calendar c=Calendar.getInstance();
			// Flag 0 counts from the next midnight: at getCurTime 1380 with "0,30", the delay is
			// (1440-1380)*60000 + 30*60000 = 5,400,000 ms.
			c.setTimeInMillis(System.currentTimeMillis()+(1440-HupuPushInterface.getCurTime())*60*1000+Integer.parseInt(nextTime.split(",")[1])*60*1000);
			HupuPushInterface.onStartAlarmTask(context, c.getTimeInMillis());
		}
	}
}
