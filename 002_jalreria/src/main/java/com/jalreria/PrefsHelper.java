package com.jalreria;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class PrefsHelper {
    public static void putString2(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        prefs.edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        prefs.getString(key, "");
        return context.getSharedPreferences(SdkConstants.sharePrefsName, 0).getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        return prefs.getString(key, SdkConstants.emptyJsonObject);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean2(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        return prefs.getBoolean(key, false);
    }

    public static void putLong2(Context context, String key, Long value) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        prefs.edit().putLong(key, value).commit();
    }

    public static Long getLong2(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        return prefs.getLong(key, 0L);
    }

    public static void putInt2(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        prefs.edit().putInt(key, value).commit();
    }

    public static int getInt2(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.sharePrefsName, 0);
        return prefs.getInt(key, 0);
    }

    public static int getNonNegativeInt(Context context, String key) {
        return getInt2(context, key) < 0 ? 0 : getInt2(context, key);
    }

    public static boolean saveStringList(Context context, List<String> stringList) {
        SharedPreferences inoredListPrefs = context.getSharedPreferences("ingoreList", 0);
        SharedPreferences.Editor editor = inoredListPrefs.edit();
        editor.putInt("Status_size", stringList.size());

        for (int i = 0; i < stringList.size(); ++i) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, stringList.get(i));
        }

        return editor.commit();
    }

    public static void loadStringList(Context context, List<String> stringList) {
        SharedPreferences inoredListPrefs = context.getSharedPreferences("ingoreList", 0);
        stringList.clear();
        int size = inoredListPrefs.getInt("Status_size", 0);

        for (int i = 0; i < size; ++i) {
            stringList.add(inoredListPrefs.getString("Status_" + i, (String) null));
        }

    }
}
