// Stand-in for Umeng's social SDK, a sign-in service that can't be had here.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
    public TencentWBSsoHandler() {
        super(5651);
    }
}
