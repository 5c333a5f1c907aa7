// Stand-in for Umeng's social SDK, a service that can't be had here.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
    public SinaShareContent(UMImage image) {
        super(image);
    }
}
