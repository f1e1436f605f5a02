/*
 * Keeps the application context in a static field for code that has no Context of its own;
 * getContext returns null until initApplication has run, and that call also starts the
 * KeyboardPackageManager.
 */
package com.quavevex.inputmethod.latin;

import android.content.Context;

import com.quavevex.shop.KeyboardPackageManager;

/** Holds the application context for the rest of the app; the manifest application sets it. */
public final class KeyboardApplication {

  private static Context context;

  private KeyboardApplication() {}

  public static void initApplication(Context applicationContext) {
    context = applicationContext;
    KeyboardPackageManager.getInstance().start(applicationContext, true);
  }

  public static Context getContext() {
    return context;
  }
}
