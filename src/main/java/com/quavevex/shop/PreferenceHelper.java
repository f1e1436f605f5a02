package com.quavevex.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The shop's values. They live in the app's one store, the default preferences, whatever store
 * name the caller passes, so the keyboard and the settings read what the shop writes.
 */
public final class PreferenceHelper {

  private PreferenceHelper() {}

  private static SharedPreferences preferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static String getString(Context context, String key, String store, String defaultValue) {
    return preferences(context).getString(key, defaultValue);
  }

  public static void putString(Context context, String key, String store, String value) {
    preferences(context).edit().putString(key, value).apply();
  }

  public static boolean getBoolean(Context context, String key, boolean defaultValue, String store) {
    return preferences(context).getBoolean(key, defaultValue);
  }

  public static void putBoolean(Context context, String key, boolean value, String store) {
    preferences(context).edit().putBoolean(key, value).apply();
  }

  public static int getInt(Context context, String key, int defaultValue) {
    return preferences(context).getInt(key, defaultValue);
  }

  public static void putInt(Context context, String key, int value) {
    preferences(context).edit().putInt(key, value).apply();
  }
}
