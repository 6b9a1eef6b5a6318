package com.miribex.lib.store;

import android.content.Context;

/**
 * A string store kept across launches: one private SharedPreferences file per name.
 */
public class StoreUtil {

    /** Returns the stored value, or null when the key was never saved. */
    public static String get(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void save(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
