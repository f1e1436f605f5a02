/*
 * Runs as a Runnable: if the feature's preference is on, it reads new words from the server into
 * the dictionary, then adds their number to the stored count and saves the highest version for the
 * next run to ask from.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quavevex.inputmethod.latin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.PreferenceStore;
import unnamed.WordDictionary;

/**
 * Downloads the new words published since the last update into the user dictionary, while its
 * preference is on. The server answers lines of "version TAB word"; the highest version seen is
 * asked for next time, and the number of words added waits for the keyboard to tell the user.
 * The setting "new_words_server" (default: string new_words_server) gives the host that is asked;
 * the URL's path and query stay.
 */
public final class NewWordsUpdateTaskFactory implements Runnable {

  private static final String TAG = "NewWordsUpdate";
  static final String PREF_SERVER = "new_words_server";
  private static final String PREF_VERSION = "new_words_version";

  private final Context context;
  private final String url;
  private final WordDictionary dictionary;
  private final String prefKey;

  public NewWordsUpdateTaskFactory(Context context, String url, WordDictionary dictionary, String prefKey) {
    // The application context lets the task outlive the screen that created it.
    this.context = context.getApplicationContext();
    this.url = url;
    this.dictionary = dictionary;
    this.prefKey = prefKey;
  }

  @Override
  public void run() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The feature stays off until its preference is set to true.
    if (!preferences.getBoolean(prefKey, false)) {
      return;
    }
    int version = preferences.getInt(PREF_VERSION, 0);
    int added = 0;
    try {
      URL server = new URL(preferences.getString(PREF_SERVER, context.getString(R.string.new_words_server)));
      URL target = new URL(server, new URL(url).getFile() + "&version=" + version);
      try (BufferedReader in = new BufferedReader(
          new InputStreamReader(target.openStream(), StandardCharsets.UTF_8))) {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
          // A limit of 2 keeps any tabs inside the word.
          String[] fields = line.split("\t", 2);
          // The highest version wins whatever the line order, and it advances even when the word
          // was already present.
          version = Math.max(version, Integer.parseInt(fields[0]));
          if (dictionary.add(fields[1])) {
            added++;
          }
        }
      }
    } catch (IOException | RuntimeException e) {
      Log.w(TAG, "New words not updated: " + e);
    }
    PreferenceStore store = PreferenceStore.getInstance(context);
    // Added to the stored count rather than replacing it, so the counts from several runs add up.
    store.putInt(R.string.pref_key_new_words_count, store.getInt(R.string.pref_key_new_words_count) + added, true);
    preferences.edit().putInt(PREF_VERSION, version).apply();
  }
}
