/*
 * Keeps one SharedPreferences file in a static field and reads or writes it through static getters
 * and setters, so library code needs no Context after setup; init() must run before any other
 * call, because every accessor reads that field.
 */
package com.welrozo.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one preferences file, chosen by init(), for the push library.
 */
public class SharedPreferencesMgr {
	private static SharedPreferences sp;

	public static void init(Context context, String name) {
		sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static void setString(String key, String value) {
		// commit() writes synchronously and each setter opens its own editor, so two setters make
		// two separate writes and each value is stored when its setter returns.
		sp.edit().putString(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public static void setLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
