// Stand-in for Umeng's social SDK, a service that can't be had here: an image by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMImage " + url;
    }
}
