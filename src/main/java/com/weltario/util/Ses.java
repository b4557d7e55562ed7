/*
 * Holds one static SharedPreferences handle for string settings; init() must run before any other
 * method, or they fail with NullPointerException. set() writes to disk asynchronously with
 * apply(), but get() sees the new value at once.
 */
package com.weltario.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings (SharedPreferences "weltario"). */
abstract public class Ses {

    static public SharedPreferences prefs;

    static public void init(Context context) {
        prefs = context.getSharedPreferences("weltario", Context.MODE_PRIVATE);
    }

    static public boolean has(String key) {
        return prefs.contains(key);
    }

    static public String get(String key) {
        return prefs.getString(key, null);
    }

    static public void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

}
