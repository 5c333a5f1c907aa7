package com.welrozo.racing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept across launches in the app's preferences.
 */
public class MyPref {
    private final SharedPreferences prefs;

    public MyPref(Context context) {
        // Every instance opens the same "MyPref" file, so a value set through one is read by the
        // next launch.
        prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /** Returns "" for an unset key. */
    public String get(String key) {
        // An unset key and a key stored as "" read the same.
        return prefs.getString(key, "");
    }

    public void set(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
