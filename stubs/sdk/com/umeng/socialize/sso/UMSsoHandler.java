// Stand-in for Umeng's social SDK, a sign-in service that can't be had here: a handler takes the
// result of its request code and logs it.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

public abstract class UMSsoHandler {
    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.i("UMSsoHandler", getClass().getSimpleName() + " authorizeCallBack " + requestCode + " " + resultCode);
    }
}
