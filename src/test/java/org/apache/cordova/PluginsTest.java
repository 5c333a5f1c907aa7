/*
 * Each test first marks the guide as shown so MainActivity loads its page, then calls one plugin
 * and checks its reply, its log lines, the activity it starts or the URL that gets loaded. Replies
 * are Cordova bridge messages: S or F with a status number, the callback id, then a type letter
 * and the payload, so "S01 cb sOK" is success with the string OK.
 */
package org.apache.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.welrozo.racing.CordovaFragmentActivity;
import com.welrozo.racing.MainActivity;
import com.welrozo.racing.MyPref;
import com.welrozo.racing.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.inapppage.InAppPageActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Calls the plugins as the page does, through the Cordova bridge of the activity that shows it. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private static final String ORIGIN = "https://localhost/index.html";
    private MainActivity activity;

    @Before
    public void setUp() {
        new MyPref(RuntimeEnvironment.getApplication()).set("hasGuideShown", "1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the action and answers the result that the page's callback gets, such as "S01 cb sOK". */
    private static String exec(CordovaActivity activity, String service, String action, String args) throws Exception {
        // The bridge is a private field of SystemWebViewEngine, so reflection reads it.
        Field field = SystemWebViewEngine.class.getDeclaredField("bridge");
        field.setAccessible(true);
        CordovaBridge bridge = (CordovaBridge) field.get(activity.appView.getEngine());
        // gap_init with bridge mode 0 is the page's setup prompt; its answer is the secret that
        // every later gap_poll must present.
        String secret = bridge.promptOnJsPrompt(ORIGIN, "", "gap_init:0");
        activity.appView.getPluginManager().exec(service, action, "cb", args);
        // Idling the main looper lets plugins that answer on the UI thread queue their result
        // before the poll.
        shadowOf(Looper.getMainLooper()).idle();
        String messages = bridge.promptOnJsPrompt(ORIGIN, "", "gap_poll:" + secret);
        // A polled message starts with its length and a space, which are cut off so callers
        // compare only the message.
        return messages.substring(messages.indexOf(' ') + 1);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Builds the started activity from the same intent, so it sees the extras the plugin set.
     */
    private <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
    }

    @Test
    public void clipboardCopiesAndPastes() throws Exception {
        // Paste before any copy returns an empty string; copy with an empty argument array fails
        // with a JSON error.
        assertEquals("S01 cb s", exec(activity, "ClipBoard", "paste", "[]"));
        assertEquals("S01 cb sOK", exec(activity, "ClipBoard", "copy", "[\"text\"]"));
        assertEquals("S01 cb stext", exec(activity, "ClipBoard", "paste", "[]"));
        assertEquals("F08 cb sJSON error", exec(activity, "ClipBoard", "copy", "[]"));
    }

    @Test
    public void persistentStoreKeepsValuesAcrossActivities() throws Exception {
        assertEquals("S01 cb sOK", exec(activity, "PersistentStore", "setStoreValue", "[\"fast\",\"speed\"]"));
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("S01 cb sfast", exec(other, "PersistentStore", "getStoreValue", "[\"speed\"]"));
        // An unset key reads as an empty string, as MyPref.get returns.
        assertEquals("S01 cb s", exec(other, "PersistentStore", "getStoreValue", "[\"unset\"]"));
    }

    @Test
    public void inAppPageOpensAndCloses() throws Exception {
        // An empty page path fails with status 9 and starts no activity.
        assertEquals("F09 cb s参数不能为空", exec(activity, "InAppPage", "open", "[\"\"]"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        exec(activity, "InAppPage", "open", "[\"page.html?id=1\"]");
        InAppPageActivity page = startedActivity(InAppPageActivity.class);
        assertEquals("https://localhost/page.html?id=1", loadedUrl(page));
        exec(page, "InAppPage", "close", "[]");
        assertTrue(page.isFinishing());
    }

    @Test
    public void tabBarOpensTabPage() throws Exception {
        assertEquals("F09 cb s参数不能为空", exec(activity, "TabBar", "open", "[\"\"]"));
        exec(activity, "TabBar", "open", "[\"tab.html\"]");
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing tab page forward instead of stacking a
        // new one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertEquals("https://localhost/tab.html", loadedUrl(startedActivity(CordovaFragmentActivity.class)));
    }

    @Test
    public void analyticsEventsReachTheAgent() throws Exception {
        assertEquals("S01 cb sOK", exec(activity, "UmengAnalytics", "onEvent", "[\"race\",\"lap\",3]"));
        assertEquals("S01 cb sOK", exec(activity, "UmengAnalytics", "onEvent", "[\"race\",null,null]"));
        assertEquals("S01 cb sOK", exec(activity, "UmengAnalytics", "onKVEvent", "[\"race\",{\"car\":\"red\"}]"));
        List<String> events = logs("MobclickAgent");
        // Only the last three MobclickAgent lines are compared, so earlier lines under that tag do
        // not matter; with label and count null the line is bare.
        assertEquals(List.of("onEvent race label=lap count=3", "onEvent race", "onEvent race map={car=red}"),
                events.subList(events.size() - 3, events.size()));
    }

    @Test
    public void shareOpensPanelAndSignInResultsReachTheirHandler() throws Exception {
        // Four arguments are one short, so share fails with a JSON error and opens no panel.
        assertEquals("F08 cb sJSON error", exec(activity, "SNSShare", "share", "[\"t\",\"u\",\"i\",\"x\"]"));
        assertTrue(logs("UMSocialService").isEmpty());
        exec(activity, "SNSShare", "share", "[\"Race day\",\"https://racing.example/1\",\"https://racing.example/1.png\",\"x\",\"Come\"]");
        List<String> panel = logs("UMSocialService");
        assertEquals("openShare [WEIXIN, WEIXIN_CIRCLE]", panel.get(0));
        assertTrue(panel.contains("WeiXinShareContent title=Race day text=Come link=https://racing.example/1"
                + " image=UMImage https://racing.example/1.png"));
        assertTrue(panel.contains("CircleShareContent title=Race day text=Come link=https://racing.example/1"
                + " image=UMImage https://racing.example/1.png"));

        // A cancelled result reaches no sign-in handler; an OK result for request 5650 is passed
        // on with result code -1, the value of RESULT_OK.
        activity.onActivityResult(5650, Activity.RESULT_CANCELED, new Intent());
        assertTrue(logs("UMSsoHandler").isEmpty());
        activity.onActivityResult(5650, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("SinaSsoHandler authorizeCallBack 5650 -1"), logs("UMSsoHandler"));
    }

    @Test
    public void upgradeCheckAnswersTheAgentsStatus() throws Exception {
        // The reply is a number, type n, with value 1.
        assertEquals("S01 cb n1", exec(activity, "UMUpgrade", "check", "[]"));
    }

    @Test
    public void unknownActionsAreInvalid() throws Exception {
        // Each listed plugin answers an unknown action with status 7; the service name is the
        // assertion message, so a failure names the plugin.
        for (String service : new String[] {"ClipBoard", "PersistentStore", "InAppPage", "TabBar", "UmengAnalytics", "UMUpgrade"}) {
            assertEquals(service, "F07 cb sInvalid action", exec(activity, service, "nope", "[]"));
        }
    }

    @Test
    public void weChatEntryFinishes() {
        // WXEntryActivity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
