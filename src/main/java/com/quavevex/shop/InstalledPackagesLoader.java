/*
 * Holds a manager and a context and hands the context to the manager's scan. The scan runs on
 * whichever thread runs this.
 */
package com.quavevex.shop;

import android.content.Context;

/** Lists the installed packages for the package manager, off the thread that starts it. */
class InstalledPackagesLoader implements Runnable {
  private final KeyboardPackageManager manager;
  private final Context context;

  InstalledPackagesLoader(KeyboardPackageManager manager, Context context) {
    this.manager = manager;
    this.context = context;
  }

  @Override
  public void run() {
    manager.scanInstalledPackages(context);
  }
}
