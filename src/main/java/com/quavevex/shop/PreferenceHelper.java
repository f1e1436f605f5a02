/*
 * Static wrappers over two SharedPreferences files, with every write applied through apply.
 * Strings and booleans use the default preferences and take a store argument the code never reads.
 * Ints use the private file shop_counts.
 */
package com.quavevex.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The shop's values. Those with a store name live in the app's one store, the default preferences,
 * whatever name the caller passes, so the keyboard and the settings read what the shop writes. The
 * numbers (free-use counts, the key tone sets applied once, transparency) take no store name: they
 * stay in the shop's own store, out of the settings provider's reach.
 */
public final class PreferenceHelper {

  private PreferenceHelper() {}

  private static SharedPreferences preferences(Context context) {
    // Every string and boolean resolves here, whatever store name is passed, so the same key under
    // two store names is a single value.
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static String getString(Context context, String key, String store, String defaultValue) {
    return preferences(context).getString(key, defaultValue);
  }

  public static void putString(Context context, String key, String store, String value) {
    // apply writes to disk in the background; a read made right after already sees the new value.
    preferences(context).edit().putString(key, value).apply();
  }

  public static boolean getBoolean(Context context, String key, boolean defaultValue, String store) {
    return preferences(context).getBoolean(key, defaultValue);
  }

  public static void putBoolean(Context context, String key, boolean value, String store) {
    preferences(context).edit().putBoolean(key, value).apply();
  }

  private static SharedPreferences shopPreferences(Context context) {
    // MODE_PRIVATE keeps this file to the app. Ints are only read and written here, so they never
    // mix with keys in the default store.
    return context.getSharedPreferences("shop_counts", Context.MODE_PRIVATE);
  }

  public static int getInt(Context context, String key, int defaultValue) {
    return shopPreferences(context).getInt(key, defaultValue);
  }

  public static void putInt(Context context, String key, int value) {
    shopPreferences(context).edit().putInt(key, value).apply();
  }
}
