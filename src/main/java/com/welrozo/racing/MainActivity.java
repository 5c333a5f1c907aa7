/*
 * Hosts the Cordova web app. The first launch only redirects to the guide and records that it was
 * shown. Later launches set up analytics, load the configured start page, check for updates and
 * start the proxy. Each resume starts the push receiver service and page tracking, and successful
 * activity results go to the social SSO handler.
 */
package com.welrozo.racing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welrozo.push.HupuPushInterface;
import com.mato.sdk.proxy.Proxy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    private final String mPageName = "MainActivity";
    private Context mContext;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        MyPref pref = new MyPref(getApplicationContext());

        // The flag is written after the redirect, so the guide appears only once. In this branch,
        // Cordova init and loadUrl never run for this instance.
        if (!pref.get("hasGuideShown").equals("1")) {
            Intent i = new Intent(MainActivity.this, GuideActivity.class);
            MainActivity.this.startActivity(i);
            MainActivity.this.finish();
            pref.set("hasGuideShown", "1");
        } else {
            // Disable automatic activity tracking; pages are tracked manually
            MobclickAgent.openActivityDurationTrack(false);

            // pull config setting from MobClick
            MobclickAgent.updateOnlineConfig(this);

            super.init();
            // Start page is set by <content src> in config.xml
            super.loadUrl(Config.getStartUrl());

            UmengUpdateAgent.update(this);

            Proxy.supportWebview(this);

            Proxy.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once per launch.
        HupuPushInterface.startPushRecService(this);
        Log.d("hupu", "startPushRecService");

        // Paired with onPageEnd in onPause. Manual page tracking is needed because the normal
        // branch of onCreate turns off automatic activity tracking.
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are forwarded. The handler is looked up by requestCode and
        // skipped when none matches.
        if (resultCode == RESULT_OK) {
            // 根据requestCode获取对应的SsoHandler
            UMSocialService mController = UMServiceFactory
                    .getUMSocialService("com.umeng.share", RequestType.SOCIAL);

            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                    requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
}
