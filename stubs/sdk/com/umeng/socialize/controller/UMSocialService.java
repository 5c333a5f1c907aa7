// Stand-in for Umeng's social SDK, a service that can't be had here: keeps its config, media and
// content, and openShare logs the panel that it would show.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMSocialService {
    private static final String TAG = "UMSocialService";
    private final SocializeConfig config = new SocializeConfig();
    private final Map<Class<?>, UMediaObject> media = new LinkedHashMap<Class<?>, UMediaObject>();
    private String content;

    public SocializeConfig getConfig() {
        return config;
    }

    /** One medium of each kind: a later one replaces the earlier. */
    public void setShareMedia(UMediaObject medium) {
        media.put(medium.getClass(), medium);
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Log.i(TAG, "openShare " + config.getPlatforms());
        for (UMediaObject medium : media.values()) {
            Log.i(TAG, medium.toString());
        }
        Log.i(TAG, "content " + content);
    }
}
