// Stand-in for Umeng's social SDK, a sign-in service that can't be had here.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(5650);
    }
}
