/*
 * Turns push broadcasts into system notifications. After the base receiver runs, the serialized
 * "entity" extra's content is parsed as JSON. Only payloads with an "aps" object become a
 * NotificationEntity. showNotification posts it, and tapping it opens InAppPageActivity on a local
 * page that receives the encoded URL. The id taken from the URL's trailing digits is used for
 * cancel, the PendingIntent request code and notify.
 */
package com.welrozo.racing.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.welrozo.push.HupuPubRequest;
import com.welrozo.push.HupuPublishEntity;
import com.welrozo.racing.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.inapppage.InAppPageActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class HupuRecevier extends HupuPubRequest {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		HupuPublishEntity entity = (HupuPublishEntity) intent.getSerializableExtra("entity");
		consumeData(context,entity);
	}
	
	private void consumeData(Context context,HupuPublishEntity entity) {
		JSONObject obj = null;
		try {
			Log.d("hupu", entity.getContent());
			obj = new JSONObject(entity.getContent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (obj != null && obj.has("aps")) {
				NotificationEntity notificationEntity = new NotificationEntity();
				notificationEntity.parse(obj);
				showNotification(context, notificationEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNotification(Context context, NotificationEntity entity) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 1000;
        notification.tickerText = entity.body;
        // A sound value of null, "" or "0" means silent: the else branch replaces all defaults
        // with lights only.
        if (entity.sound != null && !entity.sound.equals("")
                && !entity.sound.equals("0")) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        } else {
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }
        // A notification is posted only when both body and url are non-empty; otherwise the method
        // returns without showing anything.
        if (!TextUtils.isEmpty(entity.body) && !TextUtils.isEmpty(entity.url)) {
            Intent intent = buildIntent(context, entity.url);
            // Cancelling first removes any earlier notification with the same id. With request
            // code id and FLAG_UPDATE_CURRENT, a repeated id reuses the PendingIntent and
            // refreshes its extras to the new URL.
            notificationManager.cancel(entity.id);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, entity.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, entity.title, entity.body, pendingIntent);
            notificationManager.notify(entity.id, notification);
        }
	}

	private Intent buildIntent(Context context,String url) {
		// If encoding throws, the page gets an empty content value.
		String encodedContent = "";
        try {
            encodedContent = URLEncoder.encode(url, "UTF-8");  
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
        }
        Intent intent = new Intent(context, InAppPageActivity.class);
        Bundle extras = new Bundle();    
        extras.putString("SRC", "receivenotifya.html?content=" + encodedContent);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);    
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);    
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
	}
	
	// Uses the trailing digits of the URL as the notification id
	private int getId(String url) {
		int id = 0;    
        String pattern = "(\\d+)$";    
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);  
        if (m.find()) {    
            String strId = m.group();
            // Runs longer than int range, such as "99999999999", keep their low 32 bits.
            id = new BigInteger(strId).intValue();
        }
        return id;    
    }
	
	public class NotificationEntity implements Serializable {
		
		/**
		 * "aps" and "aps.alert" are required, and the other fields fall back to defaults. url
		 * comes from the top level, not from "aps", and the id is derived from it.
		 */
		public void parse(JSONObject json) throws Exception {
            JSONObject aps = json.getJSONObject("aps");
            JSONObject alert = aps.getJSONObject("alert");
            body = alert.optString("body", "");
            title = alert.optString("title", "");
            badge = aps.optInt("badge", 0);
            sound = aps.optString("sound", null);
            url = json.optString("url", null);
            id = getId(url);
        }
		
		public int id;
		public String title;
        public String body;
        private int badge;
        public String sound;
        public String url;
	}
}
