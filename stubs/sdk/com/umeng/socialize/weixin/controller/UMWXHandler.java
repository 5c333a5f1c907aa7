// Stand-in for Umeng's social SDK, a service that can't be had here: adding the WeChat platform is
// logged.
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.util.Log;

public class UMWXHandler {
    private final String appId;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId) {
        this.appId = appId;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void addToSocialSDK() {
        Log.i("UMWXHandler", "addToSocialSDK " + appId + (toCircle ? " circle" : ""));
    }
}
