/*
 * Offers two static ways to persist a word dictionary: a direct save on the caller's thread, or a
 * post to the shared background writer.
 */
package com.google.android.apps.inputmethod.libs.hmm;

import android.content.Context;

import unnamed.BackgroundTasks;
import unnamed.WordDictionary;

/** Writes a dictionary to its file: now, or through the shared writer when it has changes. */
public final class SaveDictionaryTask {

  private SaveDictionaryTask() {}

  public static void saveDictionaryNow(Context context, WordDictionary dictionary) {
    dictionary.save();
  }

  public static void launchTaskIfNeeded(Context context, WordDictionary dictionary) {
    BackgroundTasks backgroundTasks = BackgroundTasks.getInstance();
    // Nothing is posted when the dictionary is unchanged or when no BackgroundTasks exists yet.
    if (dictionary.isModified() && backgroundTasks != null) {
      backgroundTasks.dictionaryWriter.post(dictionary);
    }
  }
}
