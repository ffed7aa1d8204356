/*
 * Wrapper over the SharedPreferences file "sq_adsp_name" that reads strings and writes values of
 * several boxed types. It opens the preferences lazily on first use. getInstance keeps the first
 * helper it creates, with that helper's context, for all later callers.
 */
package com.tormevex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 操作Preferences
 * 
 */
public class PrefsHelper {
	private Context context;
	private String prefsName;
	private SharedPreferences prefs;

	private static PrefsHelper instance = null;

	public PrefsHelper(Context context) {
		this.prefsName = "sq_adsp_name";
		this.context = context;
	}

	public static PrefsHelper getInstance(Context context) {
		// Not synchronized, and a context passed after the instance exists is ignored.
		if (instance == null) {
			instance = new PrefsHelper(context);
		}
		return instance;
	}

	public String getString(String key) {
		if (context == null)
			return "";
		if (prefs == null) {
			prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		}
		return prefs.getString(key, "");
	}

	public void putValue(String key, Object value) {
		if (value == null)
			return;
		if (prefs == null) {
			prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Integer, Boolean, Float and Long keep their types. Anything else goes through string
		// concatenation, so a Double 1.5 is stored as "1.5".
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, value + "");
		}
		editor.commit();
	}
}
