// Stand-in for Umeng's social SDK, a service that can't be had here: one platform's share content.
package com.umeng.socialize.media;

public class BaseShareContent implements UMediaObject {
    private final UMImage image;
    private String title;
    private String text;
    private String targetUrl;

    public BaseShareContent(UMImage image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " title=" + title + " text=" + text + " link=" + targetUrl
                + " image=" + image;
    }
}
