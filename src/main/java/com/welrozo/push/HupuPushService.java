/*
 * Runs the push connection. On creation it checks the off switch, the network and the stored
 * keep-alive policy, schedules the next wake-up alarm and may exit; the first start posts a check
 * that either yields to another app's running instance or connects. Connecting fetches server data
 * from HupuUdpInterface and opens an MQTT client on a background thread. Every state change goes
 * through sendMsg to ServiceHandler on one HandlerThread, which retries with growing delays,
 * reconnects after a lost connection, forwards each published message as a broadcast to the
 * package named by its topic, and kills the process on exit.
 */
package com.welrozo.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class HupuPushService extends Service {

	private Context mcontext;

	/**
	 * Written from the MQTT callback, the connect thread and the handler thread, hence volatile;
	 * it stops Msg_Rep_Recevier and Msg_Ser_Check from opening a second connection while
	 * connected.
	 */
	private volatile boolean isConnect = false;

	/**
	 * Failure counter starting at 1: it multiplies waitTime for the next retry, the service exits
	 * once it reaches 4, and it resets to 1 on connect or loss.
	 */
	private int failureTime = 1;

	/**
	 * Base retry delay in ms; a retry waits waitTime * failureTime, e.g. 40 s after the first
	 * failure and 60 s after the second.
	 */
	private int waitTime = 20000;

	/**
	 * Delay in ms before reconnecting after connectionLost.
	 */
	private int lostTime = 30000;

	private short MQTT_KEEP_ALIVE = 60;

	public Handler mHandler;

	private MQTTConnection mqttConn;
	
	private MqttClient client = null;
	
	private  volatile boolean isCheckServer=false;

	private NetState receiver = new NetState();

	private IntentFilter filter = new IntentFilter();

	/**
	 * connRepeat and lostRecevier send the same message but are separate objects, so
	 * removeCallbacks can cancel each kind of pending reconnect on its own.
	 */
	private Runnable connRepeat = new Runnable() {

		@Override
		public void run() {
			sendMsg(Common.Msg_Rep_Recevier, null);
		}

	};
	
	private Runnable checkSer = new Runnable() {

		@Override
		public void run() {
			sendMsg(Common.Msg_Ser_Check, null);
		}

	};

	private Runnable lostRecevier = new Runnable() {

		@Override
		public void run() {
			sendMsg(Common.Msg_Rep_Recevier, null);
		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Reset so the first onStart of this instance posts the server check.
		isCheckServer=false;
		SharedPreferencesMgr.init(this, "udp_new_file");
		HandlerThread thread = new HandlerThread("ServiceStartArguments");
		thread.start();
		Looper looper = thread.getLooper();
		// The handler must exist before any sendMsg below, since sendMsg posts to mHandler.
		mHandler = new ServiceHandler(looper);
		if (SharedPreferencesMgr.getBoolean("pushClose", false)) {
			sendMsg(Common.Msg_Ser_Exit, null);
		}
		mcontext = this;
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		// Runs the network check once directly, so a service created with both mobile and Wi-Fi
		// down exits without waiting for a broadcast.
		receiver.onReceive(this, null);
		String power=SharedPreferencesMgr.getString("pwr", "[[0,1440,60]]");
		if(power==null||power.equals("")){
			return;
		}
		String nextTime=JsonPaserFactory.compareAlarmTime(HupuPushInterface.getCurTime(), power);
		if(nextTime.equals("")){
			return;
		}
		// Same scheduling as HupuPubRequest: flag 1 sets the alarm that many minutes from now,
		// flag 0 counts from the next midnight.
		if(nextTime.split(",")[0].equals("1")){
			Calendar c=Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis()+Integer.parseInt(nextTime.split(",")[1])*60*1000);
			HupuPushInterface.onStartAlarmTask(this, c.getTimeInMillis());
		}else if(nextTime.split(",")[0].equals("0")){
			Calendar c=Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis()+(1440-HupuPushInterface.getCurTime())*60*1000+Integer.parseInt(nextTime.split(",")[1])*60*1000);
			HupuPushInterface.onStartAlarmTask(this, c.getTimeInMillis());
			// In the flag-0 case the service exits after setting the alarm.
			sendMsg(Common.Msg_Ser_Exit, null);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Only the first start after onCreate posts the check; later starts do nothing further.
		if(!isCheckServer){
			mHandler.postDelayed(checkSer, 1);
		}
		isCheckServer=true;
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		if (client != null) {
			try {
				client.disconnect();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
		unregisterReceiver(receiver);
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	/**
	 * File.delete removes a directory only when it is empty; the outcome is only printed.
	 */
	private static void doDeleteEmptyDir(String dir) {
		boolean success = (new File(dir)).delete();
		if (success) {
			System.out.println("Successfully deleted empty directory: " + dir);
		} else {
			System.out.println("Failed to delete empty directory: " + dir);
		}
	}

	/**
	 * Depth-first delete: children go before their directory because File.delete needs it empty;
	 * the first failure returns false, and anything already deleted stays deleted.
	 */
	private static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void onConnMqttServer() {
		// Runs on a new thread because MqttClient.connect in MQTTConnection's constructor blocks;
		// results come back through sendMsg.
		new Thread() {

			public void run() {
				final UdpEntity udpEntity = HupuUdpInterface.getUdpData(mcontext);
				if (udpEntity == null) {
					// Missing server data counts as a failure: the fourth (failureTime above 3)
					// exits, earlier ones schedule a retry.
					failureTime += 1;
					if (failureTime > 3) {
						mHandler.removeCallbacks(connRepeat);
						sendMsg(Common.Msg_Ser_Exit, null);
					} else {
						sendMsg(Common.Msg_Rep_Run, null);
					}
				} else {
					mqttConn = new MQTTConnection(udpEntity);
				}
			};

		}.start();
	}

	/**
	 * Messages from any thread are queued and handled in order by ServiceHandler on the
	 * HandlerThread.
	 */
	public void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		Log.i("ZYN", "sendMsg");
		mHandler.sendMessage(msg);
	}

	private class NetState extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo gprs = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Exits only when both the mobile and the Wi-Fi info exist and neither is connected;
			// on a device lacking either network type that info is null and this path never exits.
			if ((gprs != null && !gprs.isConnected())
					&& (wifi != null && !wifi.isConnected())) {
				mHandler.removeCallbacks(connRepeat);
				sendMsg(Common.Msg_Ser_Exit, null);
			}
		}
	}

	private class MQTTConnection implements MqttCallback {

		public MQTTConnection(UdpEntity udpEntity) {
			String mqttConnSpec = "tcp://" + udpEntity.getServer_ip() + ":"
					+ udpEntity.getPort();
			try {
				File myDir = new File(new StringBuilder(mcontext
						.getFilesDir().getAbsolutePath()).append("/push")
						.toString());
				MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(
						myDir.toString());

				MqttConnectOptions conOpt = new MqttConnectOptions();
				// A non-clean session with file persistence under files/push keeps session state
				// across reconnects under the same client id.
				conOpt.setCleanSession(false);
				client = new MqttClient(mqttConnSpec,
						udpEntity.getClientId(), dataStore);
				client.setCallback(this);
				client.connect(conOpt);
				Log.i("system.out",
						"--->client.isConnected()" + client.isConnected());
				if (client.isConnected()) {
					isConnect = true;
					sendMsg(Common.Msg_Ser_Connect, null);
				} else {
					isConnect = false;
					failureTime += 1;
					// Starting from 1, the third failed connect makes failureTime 4 and exits;
					// earlier failures retry after waitTime * failureTime ms.
					if (failureTime == 4) {
						sendMsg(Common.Msg_Ser_Exit, null);
					} else {
						sendMsg(Common.Msg_Rep_Run, null);
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				isConnect = false;
				failureTime += 1;
				if (failureTime == 4) {
					sendMsg(Common.Msg_Ser_Exit, null);
				} else {
					sendMsg(Common.Msg_Rep_Run, null);
				}
			} catch (MqttException e) {
				e.printStackTrace();
				isConnect = false;
				failureTime += 1;
				if (failureTime == 4) {
					sendMsg(Common.Msg_Ser_Exit, null);
				} else {
					sendMsg(Common.Msg_Rep_Run, null);
				}
			}
		}

		@Override
		public void connectionLost(Throwable cause) {
			isConnect = false;
			if (client != null) {
				if (client.isConnected()) {
					try {
						client.disconnect();
					} catch (MqttException e) {
						e.printStackTrace();
					}
				}
			}
			// Clearing the client makes the later exit paths skip disconnect; Msg_Ser_Lost then
			// resets the counter and reconnects after lostTime.
			client = null;
			sendMsg(Common.Msg_Ser_Lost, null);
		}

		@Override
		public void messageArrived(String topic, MqttMessage message)
				throws Exception {
			// The payload is decoded with the platform default charset.
			String s = new String(message.getPayload());
			// The topic is treated as a package name: messages for packages not installed here are
			// not forwarded.
			if(!HupuPushInterface.checkApplication(mcontext, topic)){
				message.setQos(0);
			}else{
				sendMsg(Common.Msg_Ser_Publish, new HupuPublishEntity(s, topic));
			}

		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
		}

	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Common.Msg_Rep_Run:
				// connRepeat later sends Msg_Rep_Recevier, which connects only if still not
				// connected.
				mHandler.postDelayed(connRepeat, waitTime * failureTime);
				break;
			case Common.Msg_Ser_Exit:
				if (client != null) {
					try {
						client.disconnect();
					} catch (MqttException e) {
						e.printStackTrace();
					}
				}
				stopSelf();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			case Common.Msg_Rep_Recevier:
				// Both reconnect timers lead here; the isConnect test skips a second connection if
				// one came up in the meantime.
				if (!isConnect) {
					onConnMqttServer();
				}
				break;
			case Common.Msg_Ser_Lost:
				// A lost connection starts a fresh failure count and waits lostTime before
				// reconnecting.
				failureTime = 1;
				mHandler.postDelayed(lostRecevier, lostTime);
				break;
			case Common.Msg_Ser_Connect:
				failureTime = 1;
				// Once connected, any pending retry or reconnect is cancelled.
				mHandler.removeCallbacks(connRepeat);
				mHandler.removeCallbacks(lostRecevier);
				break;
			case Common.Msg_Ser_Publish:
				// A received message shows that the connection is up.
				isConnect = true;
				HupuPublishEntity entity = (HupuPublishEntity) msg.obj;
				if(entity.getContent()!=null){
					JsonPaserFactory.paserPowerObj(entity.getContent());
				}
				Intent intent = new Intent("com.welrozo.push.publish");
				// The broadcast reaches only the package named by the topic and carries the entity
				// under "entity".
				intent.setPackage(entity.getTopic());
				intent.putExtra("entity", entity);
				sendBroadcast(intent);
				break;
			case Common.Msg_Ser_Check:
				// If another app's instance should serve, this one disconnects and ends its
				// process; otherwise it connects now unless already connected, first cancelling
				// pending timers so they do not start a second attempt.
				if(HupuPushInterface.isRunningService(mcontext)){
					if (client != null) {
						try {
							client.disconnect();
						} catch (MqttException e) {
							e.printStackTrace();
						}
					}
					stopSelf();
					android.os.Process.killProcess(android.os.Process.myPid());
				}else if (!isConnect) {
					mHandler.removeCallbacks(connRepeat);
					mHandler.removeCallbacks(lostRecevier);
					onConnMqttServer();
				}
				break;
			}
		}
	}

}
