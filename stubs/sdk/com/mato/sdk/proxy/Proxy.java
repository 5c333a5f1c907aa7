// Stand-in for the Mato proxy SDK, a service that can't be had here: calls are logged and do
// nothing else.
package com.mato.sdk.proxy;

import android.content.Context;
import android.util.Log;

public class Proxy {
    public static void supportWebview(Context context) {
        Log.i("Proxy", "supportWebview");
    }

    public static void start(Context context) {
        Log.i("Proxy", "start");
    }
}
