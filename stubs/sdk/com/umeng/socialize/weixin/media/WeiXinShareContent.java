// Stand-in for Umeng's social SDK, a service that can't be had here.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent extends BaseShareContent {
    public WeiXinShareContent(UMImage image) {
        super(image);
    }
}
