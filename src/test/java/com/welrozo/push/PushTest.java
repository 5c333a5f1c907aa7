/*
 * Tests the push client end to end against a PushServerStub in the test process. The service looks
 * up the broker, connects under the device id, turns published messages into notifications, comes
 * back after a dropped connection, retries failed lookups and schedules keepalive alarms from a
 * policy. Each test gets a fresh server, push switched on and a 30-minute all-day keepalive
 * policy. The tests poll with await(), idling the main looper between sleeps, and move the
 * Robolectric clock by hand so timed retries fire only when a test allows.
 */
package com.welrozo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.sun.management.UnixOperatingSystemMXBean;
import com.welrozo.pushserver.PushServerStub;
import com.welrozo.racing.MainActivity;
import com.welrozo.racing.MyPref;

import java.lang.management.ManagementFactory;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.cordova.inapppage.InAppPageActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String DEVICE = "device-1";
    private static final String APP = "com.welrozo.racing";
    /**
     * Milliseconds in a minute, used to turn alarm times into minutes.
     */
    private static final long MINUTE = 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private PushServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new PushServerStub(600);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        HupuPushInterface.setClosePush(app, false);
        // Keepalive every 30 minutes at any time of day.
        HupuPushInterface.setKeepalivePolicy("[[-100,3000,30]]", 0);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds, and idles the main looper each
     * round so work posted to the main thread runs; it fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Creates the service and delivers one start command (flags 0, start id 1), then moves the
     * clock 1 ms so work it scheduled for now is due.
     */
    private HupuPushService startService() {
        HupuPushService service = Robolectric.buildService(HupuPushService.class).create().startCommand(0, 1).get();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        return service;
    }

    private HupuPushService connect() throws InterruptedException {
        HupuPushService service = startService();
        await(() -> server.isConnected(DEVICE));
        return service;
    }

    /** Waits until the service has scheduled its next try, then lets the given time pass. */
    private static void afterNextTryIsScheduled(HupuPushService service, Duration time) throws InterruptedException {
        // The clock must advance only after the retry is posted, because the delay runs from the
        // post; a next scheduled time above zero shows the post has happened.
        await(() -> shadowOf(service.mHandler.getLooper()).getNextScheduledTaskTime().toMillis() > 0);
        ShadowSystemClock.advanceBy(time);
    }

    /** The next keepalive alarm's time, less now, in minutes. */
    private long nextAlarmInMinutes() {
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // Rounds to the nearest minute so the milliseconds between scheduling and this read drop
        // out; a trigger 30 minutes and 20 ms ahead gives 30.
        return Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / (double) MINUTE);
    }

    @Test
    public void resumeSoftStartsThePushService() {
        // With the guide marked as shown, MainActivity reaches its resume path instead of opening
        // the guide.
        new MyPref(app).set("hasGuideShown", "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(HupuPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceLooksUpServerAndConnects() throws Exception {
        connect();
        // One lookup shows that the first try connected.
        assertEquals(1, server.lookups());
    }

    /**
     * Needs a Unix JVM whose OS bean is UnixOperatingSystemMXBean; elsewhere the cast throws
     * ClassCastException.
     */
    private static long openFiles() {
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test
    public void lookupsCloseTheirSocketAndGiveUpWhenUnanswered() throws Exception {
        // With broker port 0 every lookup must return null, and twenty of them must leave fewer
        // than ten extra file descriptors open, which fails if each leaks its socket.
        server.setBrokerPort(0);
        long open = openFiles();
        for (int i = 0; i < 20; i++) {
            assertNull(HupuUdpInterface.getUdpData(app));
        }
        assertTrue(openFiles() < open + 10);
        // With nothing to answer, the lookup gives up instead of waiting forever.
        server.close();
        // Running the lookup on another thread with a 30-second get turns a hang into a
        // TimeoutException instead of a stuck test.
        assertNull(CompletableFuture.supplyAsync(() -> HupuUdpInterface.getUdpData(app)).get(30, TimeUnit.SECONDS));
    }

    @Test
    public void droppedConnectionComesBackAfterLostTimeFromCachedLookupWithWhatWasPushedMeanwhile() throws Exception {
        HupuPushService service = connect();
        server.dropConnection(DEVICE);
        // 29 seconds pass after the retry is scheduled, and the half-second sleep gives any early
        // reconnect time to show; none may happen.
        afterNextTryIsScheduled(service, Duration.ofSeconds(29));
        Thread.sleep(500);
        assertFalse(server.isConnected(DEVICE));
        // This message is published while the device is offline and must still arrive after the
        // reconnect.
        server.publish(APP, "{\"aps\":{\"alert\":{\"title\":\"a\",\"body\":\"b\"}},\"url\":\"u5\"}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        await(() -> server.isConnected(DEVICE));
        // The count staying at 1 shows that the reconnect reused the first lookup's answer.
        assertEquals(1, server.lookups());
        await(() -> shadowOf(notifications).getNotification(5) != null);
    }

    @Test
    public void pushForTheAppPostsNotificationThatOpensThePage() throws Exception {
        connect();
        String url = "https://racing.example/news?id=123";
        // Besides the alert, the message carries "sound" and a "pwr" policy with a 45-minute
        // interval.
        server.publish(APP, "{\"aps\":{\"alert\":{\"title\":\"Race\",\"body\":\"Lap 1\"},\"sound\":\"1\"},"
                + "\"url\":\"" + url + "\",\"pwr\":\"[[-100,3000,45]]\"}");
        await(() -> notifications.getActiveNotifications().length == 1);
        Notification notification = shadowOf(notifications).getNotification(123);
        assertEquals("Race", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lap 1", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent page = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(InAppPageActivity.class.getName(), page.getComponent().getClassName());
        // The pushed url is form-encoded into the content query, so ':' becomes %3A and '/'
        // becomes %2F.
        assertEquals("receivenotifya.html?content=" + URLEncoder.encode(url, "UTF-8"), page.getStringExtra("SRC"));
        // The push's "pwr" policy sets the keepalive alarm again.
        assertEquals(45, nextAlarmInMinutes());
    }

    @Test
    public void pushesThatAreNotForTheAppOrNotNotificationsPostNothing() throws Exception {
        connect();
        // Only the last of the four may post: the first is for a package that is not installed,
        // the second has no aps, and the third is not JSON.
        server.publish("com.not.installed", "{\"aps\":{\"alert\":{\"title\":\"a\",\"body\":\"b\"}},\"url\":\"u1\"}");
        server.publish(APP, "{\"url\":\"u2\"}");
        server.publish(APP, "not json");
        server.publish(APP, "{\"aps\":{\"alert\":{\"title\":\"a\",\"body\":\"last\"}},\"url\":\"u4\"}");
        // Pushes are handled in order: once the last one shows, the others have been handled.
        await(() -> notifications.getActiveNotifications().length > 0);
        assertEquals(1, notifications.getActiveNotifications().length);
        // Only the notification for "u4" is posted, under id 4.
        assertEquals(4, notifications.getActiveNotifications()[0].getId());
    }

    @Test
    public void keepalivePolicyDecidesTheNextAlarm() throws Exception {
        // A bare intent to HupuPubRequest schedules the next keepalive alarm from the current
        // policy, 30 minutes ahead here.
        new HupuPubRequest().onReceive(app, new Intent());
        assertEquals(30, nextAlarmInMinutes());
        // Outside every period: the alarm waits for the first period's start tomorrow, and a
        // service that starts now stops.
        HupuPushInterface.setKeepalivePolicy("[[2000,3000,5]]", 0);
        new HupuPubRequest().onReceive(app, new Intent());
        // The period starts at 2000, past the last minute of a day (1439), so no time today is
        // inside it; at minute 600 the alarm lands 1440 - 600 + 2000 = 2840 minutes ahead, within
        // a tolerance of 1 for a minute boundary.
        assertEquals(1440 - HupuPushInterface.getCurTime() + 2000, nextAlarmInMinutes(), 1);
        HupuPushService service = startService();
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void closedPushOrLostNetworkStopsTheService() throws Exception {
        // With push closed the service stops itself after starting.
        HupuPushInterface.setClosePush(app, true);
        HupuPushService closed = startService();
        await(() -> shadowOf(closed).isStoppedBySelf());

        HupuPushInterface.setClosePush(app, false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so no network is left.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        HupuPushService offline = startService();
        await(() -> shadowOf(offline).isStoppedBySelf());
    }

    @Test
    public void directoryWithoutBrokerIsAskedThreeTimesThenServiceStops() throws Exception {
        // With no broker each lookup fails: one at start, one after 40 more seconds, one after 60
        // more, then the service stops; a count of exactly 3 shows no fourth try.
        server.setBrokerPort(0);
        HupuPushService service = startService();
        await(() -> server.lookups() == 1);
        afterNextTryIsScheduled(service, Duration.ofSeconds(40));
        await(() -> server.lookups() == 2);
        afterNextTryIsScheduled(service, Duration.ofSeconds(60));
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(3, server.lookups());
    }
}
