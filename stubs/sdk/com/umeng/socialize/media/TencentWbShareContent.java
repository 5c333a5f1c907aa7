// Stand-in for Umeng's social SDK, a service that can't be had here.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
    public TencentWbShareContent() {
        super(null);
    }
}
