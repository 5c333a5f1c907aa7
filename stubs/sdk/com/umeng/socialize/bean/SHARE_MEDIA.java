// Stand-in for Umeng's social SDK, a service that can't be had here: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, DOUBAN, RENREN, QZONE
}
