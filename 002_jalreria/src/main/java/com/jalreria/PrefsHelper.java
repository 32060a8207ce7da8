/*
 * Thin wrappers over one SharedPreferences file named by SdkConstants.sharePrefsName, plus a
 * separate "ingoreList" file that holds an indexed string list. Readers return fixed defaults for
 * missing keys: empty text, emptyJsonObject, false, 0 or 0L. putString uses apply, which writes in
 * the background, while the other putters commit and block until written.
 */
package com.jalreria;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class PrefsHelper {
    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        return prefs.getString(key, "");
    }

    /**
     * Differs from getString only in its default, SdkConstants.emptyJsonObject.
     */
    public static String getStringOrDefault(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        return prefs.getString(key, SdkConstants.emptyJsonObject);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        return prefs.getBoolean(key, false);
    }

    /**
     * The Long is unboxed for putLong, so a null value throws NullPointerException.
     */
    public static void putLong(Context context, String key, Long value) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        prefs.edit().putLong(key, value).commit();
    }

    public static Long getLong(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        return prefs.getLong(key, 0L);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        prefs.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        return prefs.getInt(key, 0);
    }

    public static int getNonNegativeInt(Context context, String key) {
        // Reads twice and clamps negatives, e.g. a stored -3 gives 0.
        return getInt(context, key) < 0 ? 0 : getInt(context, key);
    }

    /**
     * Writes the count under Status_size and the items under Status_0 onward; keys past the new
     * count from a longer earlier list stay stored but are never read back.
     */
    public static boolean saveStringList(Context context, List<String> stringList) {
        SharedPreferences ignoreListPrefs = context.getSharedPreferences("ingoreList", 0);
        SharedPreferences.Editor editor = ignoreListPrefs.edit();
        editor.putInt("Status_size", stringList.size());

        for (int i = 0; i < stringList.size(); ++i) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, stringList.get(i));
        }

        // Returns whether the synchronous commit succeeded.
        return editor.commit();
    }

    /**
     * Clears the caller's list and refills it in place, adding null for any index whose key is
     * absent.
     */
    public static void loadStringList(Context context, List<String> stringList) {
        SharedPreferences ignoreListPrefs = context.getSharedPreferences("ingoreList", 0);
        stringList.clear();
        int size = ignoreListPrefs.getInt("Status_size", 0);

        for (int i = 0; i < size; ++i) {
            stringList.add(ignoreListPrefs.getString("Status_" + i, null));
        }

    }
}
