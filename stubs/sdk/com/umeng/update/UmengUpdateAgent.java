// Stand-in for Umeng's update SDK, a service that can't be had here: every check finds no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    /** The status that a check without an update answers. */
    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update: no update");
        if (listener != null) {
            listener.onUpdateReturned(NO_UPDATE, null);
        }
    }
}
