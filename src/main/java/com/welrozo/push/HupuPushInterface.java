/*
 * Static entry points around HupuPushService: starting and stopping it, storing its off switch and
 * keep-alive policy in SharedPreferencesMgr, checking network and installed packages, deciding
 * whether another app's instance of the service should serve instead, posting notifications and
 * scheduling the wake-up alarm aimed at HupuPushRecevier. The service and HupuPubRequest use
 * getCurTime and onStartAlarmTask to turn the stored policy into an alarm time.
 */
package com.welrozo.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * PUSH的常用方法
 * */
public class HupuPushInterface {
	/**
	 * 启动service
	 * */
	public static void initPushService(Context context) {
		startPushService(context);
	}

	/**
	 * @param context
	 * 启动push服务
	 */
	public static void startPushService(Context context) {
		Intent intent = new Intent(context, HupuPushService.class);
		context.startService(intent);
	}

	/**
	 * 停止push服务
	 * 
	 * @param context
	 */
	public static void stopPushService(Context context) {
		Intent intent = new Intent(context, HupuPushService.class);
		context.stopService(intent);
	}
	
	

	/**
	 * 检测当前网络是否可用
	 * */
	public static boolean isNetAvailable(Context context) {
		// 得到连接管理器对象
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True only when an active network exists and is CONNECTED; no active network, or one
		// still connecting, gives false.
		if (activeNetworkInfo != null
				&& activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}
	/**
	 * 设置是否关闭push
	 * */
	public static void setClosePush(Context context,boolean isClose){
		// The store is initialised before writing; HupuPushService.onCreate reads "pushClose" and
		// exits at once when it is true, so the switch takes effect on the next service start.
		SharedPreferencesMgr.init(context, "udp_new_file");
		SharedPreferencesMgr.setBoolean("pushClose", isClose);
	}
	
	
	
	/**
	 * 软启动
	 * */
	public static void startPushRecService(Context context){
		// Sends the same action, limited to this package, that the wake-up alarm fires, so the
		// receiver runs now instead of at the alarm time.
		Intent intent=new Intent("com.welrozo.push.receiver");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	public static void resumePushService(Context context){
		stopPushService(context);
		startPushService(context);
	}
	
	public static boolean checkApplication(Context context,String packageName){
		boolean isInstalled=false;
		// A null or empty name counts as not installed.
		if(packageName==null||"".equals(packageName)){
			return isInstalled;
		}else{
			try{
				// Unknown packages throw NameNotFoundException and leave the result false;
				// GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept.
				context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				isInstalled=true;
			}catch(PackageManager.NameNotFoundException e){

			}
		}

		
		return isInstalled;
	
	
	}
	
	/**
	 * 检测当前service是否存在
	 * */
	public static boolean isRunningService(Context context){
		boolean isDispatch=false;
		List<ActivityManager.RunningServiceInfo> mList=new ArrayList<ActivityManager.RunningServiceInfo>();
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Lists started HupuPushService instances in every process the system reports, including
		// other apps that contain the same class.
		List<ActivityManager.RunningServiceInfo> mserviceTasks=manager.getRunningServices(Integer.MAX_VALUE);
		for(ActivityManager.RunningServiceInfo serinfo:mserviceTasks){
			if(serinfo.service.getClassName().equals("com.welrozo.push.HupuPushService")){
				if(serinfo.started){
					mList.add(serinfo);
				}
			}
		}
		// An app with this hard-coded package name never defers to another instance.
		if(context.getPackageName().equals("com.azhibo.zhibo")){
			return false;
		}
		if(mList.size()==1){
			// True means another app hosts the instance: the package part of its process name,
			// before any ':' suffix, matches neither this app nor the hard-coded package; e.g.
			// "com.example.a:push" seen from a different package gives true.
			isDispatch=mList.get(0).process.split(":")[0].equals(context.getPackageName())?false:mList.get(0).process.split(":")[0].equals("com.azhibo.zhibo")?false:true;
		}else if(mList.size()>1){
			ComparatorRunningInfo comparator=new ComparatorRunningInfo();
			// With several instances only the earliest-started one decides; with none the result
			// stays false.
			Collections.sort(mList,comparator);
			isDispatch=context.getPackageName().equals(mList.get(0).process.split(":")[0])?false:mList.get(0).process.split(":")[0].equals("com.azhibo.zhibo")?false:true;
		}
		return isDispatch;
	}
	
	/**
	 * 显示通知栏
	 * */
	public static void showNotification(Context context,RecevierEntity entity,Intent intent){
		// No notification when the entity is null, its content is empty or its title is blank.
		if(entity==null||entity.strContent.equals("")||entity.strTitle.trim().equals("")){
			return;
		}
		NotificationManager notManager= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources resource = context.getResources();
		Notification notification=new Notification(R.drawable.ic_launcher, resource.getString(R.string.app_name), System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; 
		notification.ledARGB = Color.BLUE; 
		notification.ledOnMS = 5000; 
		notification.tickerText=entity.strContent;
		
		// Any non-empty sound value other than "0" adds the default sound; otherwise defaults is
		// overwritten to lights only.
		if(entity.strSound!=null&&!entity.strSound.equals("")&&!entity.strSound.equals("0")){
			notification.defaults |= Notification.DEFAULT_SOUND; 
		}else{
			notification.defaults = Notification.DEFAULT_LIGHTS;    
		}
		intent.putExtra("click", true);  
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);  
        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK  
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("notify", entity); 
		// Removes any notification already shown under this id so the new one takes its place.
		notManager.cancel(entity.i_id);
		 // Using i_id as request code gives each id its own PendingIntent, and FLAG_UPDATE_CURRENT
		 // replaces the extras of an existing one, so a tap delivers this entity with click set to
		 // true.
		 PendingIntent contentItent = PendingIntent.getActivity(context,entity.i_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
		 notification.setLatestEventInfo(context, entity.strTitle,  
	    		entity.strContent, contentItent); 
		 notManager.notify(entity.i_id, notification);
	}
	
	public static String getDeviceId(){
		// The device model serves as the id, so devices of the same model return the same value.
		return Build.MODEL;
	}
	
	public static int getCurTime(){
		int time=0;
		// Returns minutes since midnight, 0 to 1439; with timeType 1 the zone and DST offsets are
		// subtracted to give UTC, e.g. 09:15 at UTC+8 becomes 01:15, i.e. 75.
		if(SharedPreferencesMgr.getInt("timeType", 0)==1){
			Calendar c=Calendar.getInstance();  
			int zone=c.get(Calendar.ZONE_OFFSET); 
			int dst=c.get(Calendar.DST_OFFSET);
			c.add(Calendar.MILLISECOND, -(zone+dst));
			time=c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE); 
		}else{
			Calendar c=Calendar.getInstance();  
			time=c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE); 
		}
		return time;
	}
	
	
	/**
	 * @param context
	 * @param milliseconds
	 * @Desc 启动定时器,传递需要下一次唤醒的时间进来
	 */
	public static void onStartAlarmTask(Context context,long milliseconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(milliseconds);
		Intent intent = new Intent(context,
				HupuPushRecevier.class);
		intent.setAction("com.welrozo.push.receiver");
		intent.setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context,
				0, intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// One-shot wake-up alarm at the absolute time given; the PendingIntent has request code 0
		// and the same intent on every call, so AlarmManager replaces an earlier alarm set here
		// instead of adding another.
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
	}
	
	
	public static void setKeepalivePolicy(String pwr,int timeType){
		// A null or blank policy is stored as "", which makes the service's onCreate and
		// HupuPubRequest skip alarm scheduling.
		SharedPreferencesMgr.setString("pwr", pwr==null||pwr.trim().equals("")?"":pwr);
		SharedPreferencesMgr.setInt("timeType", timeType);
	}
	
	/**
	 * Builds the same broadcast PendingIntent that onStartAlarmTask schedules, without setting an
	 * alarm, so it matches that alarm.
	 */
	public static PendingIntent onStartPushMode(Context context){
		Intent intent = new Intent(context,HupuPushRecevier.class);
		intent.setAction("com.welrozo.push.receiver");
		intent.setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context,  
		  0, intent, 0); 
		return pi;
	}

}
