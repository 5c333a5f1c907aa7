/*
 * Tests the static helpers of HupuPushInterface and HupuNotificationsUtils one at a time under
 * Robolectric, where system services are shadows whose state the tests set and read back. The
 * checks cover network and package checks, the running-service lookup, notification posting,
 * stopping and restarting the service, alarm and pending-intent wiring, and the UTC minute-of-day
 * clock.
 */
package com.welrozo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.welrozo.racing.MainActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PushInterfaceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * A test with no recorded service intent fails here with a NullPointerException, not an
     * assertion message.
     */
    private void assertStarted(Intent service) {
        assertEquals(HupuPushService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void networkAndApplicationChecks() {
        assertTrue(HupuPushInterface.isNetAvailable(app));
        // With no active network set, the shadow reports no connection, which isNetAvailable must
        // read as false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(HupuPushInterface.isNetAvailable(app));
        assertTrue(HupuPushInterface.checkApplication(app, app.getPackageName()));
        assertFalse(HupuPushInterface.checkApplication(app, "com.not.installed"));
        // An empty package name counts as not installed.
        assertFalse(HupuPushInterface.checkApplication(app, ""));
    }

    /**
     * Builds a started HupuPushService entry; the package is the process name up to its first
     * colon, so "com.other.app:push" gives com.other.app.
     */
    private static ActivityManager.RunningServiceInfo pushService(String process, long activeSince) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(process.split(":")[0], HupuPushService.class.getName());
        info.process = process;
        info.started = true;
        info.activeSince = activeSince;
        return info;
    }

    @Test
    public void runningServiceIsAnotherAppsOldestPushService() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertFalse(HupuPushInterface.isRunningService(app));
        shadowOf(manager).setServices(Arrays.asList(pushService("com.other.app:push", 5)));
        assertTrue(HupuPushInterface.isRunningService(app));
        // Once this app's push service is listed with an earlier activeSince (3 against 5), it is
        // the oldest and the check turns false, so the check is true only when another app's push
        // service is the oldest.
        shadowOf(manager).setServices(Arrays.asList(pushService("com.other.app:push", 5), pushService("com.welrozo.racing:push", 3)));
        assertFalse(HupuPushInterface.isRunningService(app));
    }

    @Test
    public void showNotificationPostsOnlyWithTitleAndContent() {
        RecevierEntity entity = new RecevierEntity();
        entity.strTitle = "Race";
        entity.strContent = "Lap 1";
        entity.i_id = 7;
        HupuPushInterface.showNotification(app, entity, new Intent(app, MainActivity.class));
        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Race", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The tap intent carries the entity under the "notify" extra.
        assertEquals(entity, shadowOf(notification.contentIntent).getSavedIntent().getSerializableExtra("notify"));

        // A title of a single space counts as blank, so nothing is posted under id 8.
        entity.strTitle = " ";
        entity.i_id = 8;
        HupuPushInterface.showNotification(app, entity, new Intent(app, MainActivity.class));
        assertNull(shadowOf(notifications).getNotification(8));
    }

    @Test
    public void stopAndResumeThePushService() {
        // Stops and starts are recorded in separate shadow queues, so this checks that both
        // happened but not their order.
        HupuPushInterface.resumePushService(app);
        assertStarted(shadowOf(app).getNextStoppedService());
        assertStarted(shadowOf(app).getNextStartedService());
    }

    @Test
    public void alarmAndPushModeIntentsStartTheServiceThroughTheReceiver() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        HupuPushInterface.onStartAlarmTask(app, 123456789L);
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(123456789L, alarm.getTriggerAtMs());
        // Firing the alarm's PendingIntent sends a broadcast; idling the main looper delivers it
        // to the receiver, which starts the service.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(shadowOf(app).getNextStartedService());

        // The push-mode PendingIntent goes through the same broadcast and receiver.
        HupuPushInterface.onStartPushMode(app).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(shadowOf(app).getNextStartedService());
    }

    @Test
    public void curTimeIsUtcMinuteOfDayWithTimeTypeOne() {
        HupuPushInterface.setClosePush(app, false);
        HupuPushInterface.setKeepalivePolicy("", 1);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // At 14:05 UTC the expected value is 14 * 60 + 5 = 845.
        int expected = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The tolerance of 1 covers a minute boundary passing between the two clock reads.
        assertEquals(expected, HupuPushInterface.getCurTime(), 1);
    }

    @Test
    public void notificationsUtilsStartsAndCancels() {
        Notification notification = new Notification();
        HupuNotificationsUtils.startNotification(app, notification, null, null, 5);
        assertEquals(notification, shadowOf(notifications).getNotification(5));
        HupuNotificationsUtils.cancelNotificaiton(app, 5);
        assertNull(shadowOf(notifications).getNotification(5));
    }
}
