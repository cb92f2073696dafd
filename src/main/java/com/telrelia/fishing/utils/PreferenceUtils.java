/*
 * Wraps one private SharedPreferences file, named by PREFERENCES_NAME, in typed getters and
 * setters keyed by caller-supplied strings. Each getter returns defValue when the key is absent.
 * Each setter opens an editor, puts one value and commits synchronously before returning. The
 * city-name pair only forwards to the string pair, so it uses the same file and the same keys.
 */
package com.telrelia.fishing.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's settings file. Every setter commits at once, so a following read sees
 * the new value.
 */
public class PreferenceUtils {

    /**
     * Changing this name points every method at a different, empty file, and values already stored
     * would stay in the old one.
     */
    public static final String PREFERENCES_NAME = "com_telrelia_fishing_preferences";

    private PreferenceUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. The system caches one instance
        // per name, so repeated lookups reuse it.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getStringPref(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setStringPref(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static int getIntPref(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setIntPref(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static long getLongPref(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void setLongPref(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    /**
     * The place of the post being written, "province,city,district" ("" when cleared).
     */
    public static String getCityName(Context context, String key, String defValue) {
        return getStringPref(context, key, defValue);
    }

    public static void setCityName(Context context, String key, String value) {
        setStringPref(context, key, value);
    }
}
