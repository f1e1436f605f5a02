/*
 * Binds together the context, the target dictionary manager and the shortcuts source that an
 * import works with; all three are fixed at construction and public to the import code.
 */
package com.google.android.apps.inputmethod.libs.hmm;

import android.content.Context;

import unnamed.DictionaryManager;
import unnamed.ShortcutsSource;

/** Imports the shortcuts of a source into the dictionaries of a manager. */
public class ShortcutsDictionaryImporter {

  public final Context context;
  public final DictionaryManager manager;
  public final ShortcutsSource source;

  public ShortcutsDictionaryImporter(Context context, DictionaryManager manager, ShortcutsSource source) {
    this.context = context;
    this.manager = manager;
    this.source = source;
  }
}
