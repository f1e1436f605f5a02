/*
 * Keeps an in-memory index of the device's installed non-system packages, grouped by a category
 * taken from the package name prefix. start registers the singleton for package add, remove and
 * replace broadcasts, then submits a background scan that fills the index. onReceive keeps the
 * index current afterwards and forwards each change to registered PackageListener callbacks. The
 * index map is shared across threads and every access holds lock, while the listener list is
 * guarded by its own monitor.
 */
package com.quavevex.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quavevex.inputmethod.latin.KeyboardApplication;

import ddj.AnalyticsLogger;
import common.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyboardPackageManager extends BroadcastReceiver {
  private static KeyboardPackageManager instance;
  /**
   * Zero-length array used only as the monitor for packagesByCategory.
   */
  private byte[] lock = new byte[0];
  /**
   * Category name to the packages in it; lists are created on first add and handed out only as
   * copies.
   */
  private Map<String, List<PackageInfo>> packagesByCategory = new HashMap<String, List<PackageInfo>>();

  private CopyOnWriteArrayList<PackageListener> listeners = new CopyOnWriteArrayList<PackageListener>();

  private boolean enabled;
  private boolean started;

  public static synchronized KeyboardPackageManager getInstance() {
    if (instance == null) {
      instance = new KeyboardPackageManager();
    }
    return instance;
  }

  /**
   * A second call returns at once, even with a different enabled value, because started is already
   * set.
   */
  public void start(Context context, boolean enabled) {
    if (started) {
      return;
    }

    started = true;
    this.enabled = enabled;

    // Registering before the scan means packages installed while the scan runs still reach the
    // index through onReceive.
    registerPackageReceiver();

    // Scans the installed packages off the calling thread
    BackgroundExecutor.execute(new InstalledPackagesLoader(this, context));
  }

  /**
   * Theme prefix gives theme_phone, sound prefix gives keysound, anything else other; for example
   * com.quavevex.inputmethod.sound.click becomes keysound. Only a null or empty name gives null.
   */
  private String getCategory(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return null;
    }

    String category;
    if (packageName.startsWith("com.quavevex.inputmethod.theme.")) {
      category = "theme_phone";
    } else if (packageName.startsWith("com.quavevex.inputmethod.sound.")) {
      category = "keysound";
    } else {
      category = "other";
    }

    return category;
  }

  void scanInstalledPackages(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("Context cannot be null!");
    }

    // The whole scan holds lock, so getPackages waits for the full list instead of seeing a
    // partial index; addPackage re-enters the same monitor, which Java allows on the owning
    // thread.
    synchronized (lock) {
      PackageManager pm = context.getPackageManager();
      List<PackageInfo> allPackages = null;

      // A failure from the package manager is printed and treated like an empty list, leaving the
      // index unchanged.
      try {
        allPackages = pm.getInstalledPackages(0);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (allPackages == null || allPackages.size() <= 0) {
        return;
      }

      for (PackageInfo info : allPackages) {
        // 是否是系统应用
        ApplicationInfo appInfo = info.applicationInfo;
        if (appInfo == null) {
          continue;
        }

        // Packages with the FLAG_SYSTEM bit set are skipped.
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
          continue;
        }

        // installingPackage is false, so packages found by the scan never log the install event.
        addPackage(info, false);
      }
    }
  }

  private void addPackage(PackageInfo info, boolean installingPackage) {
    if (info == null || TextUtils.isEmpty(info.packageName)) {
      return;
    }

    String category = getCategory(info.packageName);
    if (TextUtils.isEmpty(category)) {
      return;
    }

    // Only a fresh install of a theme package, reported by onReceive, logs the analytics event.
    if (installingPackage && TextUtils.equals(category, "theme_phone")) {
      AnalyticsLogger.logEvent("ThemeInstalledBrocaster", "ThemeInstalledBrocaster");
    }

    synchronized (lock) {
      List<PackageInfo> packages = packagesByCategory.get(category);
      if (packages == null) {
        packages = new ArrayList<PackageInfo>();
        packagesByCategory.put(category, packages);
      }

      // Appends without checking for an entry with the same package name.
      packages.add(info);
    }
  }

  /**
   * Returns null, not an empty list, for an unknown or empty category; otherwise a copy taken
   * under lock that callers can iterate while broadcasts change the index.
   */
  public List<PackageInfo> getPackages(String category) {
    synchronized (lock) {
      List<PackageInfo> packages = packagesByCategory.get(category);
      if (packages == null || packages.size() <= 0) {
        return null;
      }

      return new ArrayList<PackageInfo>(packages);
    }
  }

  public void addListener(KeyboardPackageManager.PackageListener listener) {
    if (listeners != null) {
      // The contains check keeps each listener registered once; onReceive holds this monitor while
      // notifying, so registration waits for callbacks in progress.
      synchronized (listeners) {
        if (!listeners.contains(listener)) {
          listeners.add(listener);
        }
      }
    }
  }

  public void removeListener(KeyboardPackageManager.PackageListener listener) {
    if (listeners != null) {
      synchronized (listeners) {
        if (listeners.contains(listener)) {
          listeners.remove(listener);
        }
      }
    }
  }

  private void registerPackageReceiver() {
    IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
    intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
    intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
    // These broadcasts carry package: URIs, so without this scheme the filter would match none of
    // them.
    intentFilter.addDataScheme("package");

    KeyboardApplication.getContext().registerReceiver(getInstance(), intentFilter);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // The data URI has the form package:<name>, so its scheme-specific part is the package name.
    String packageName = intent.getData().getSchemeSpecificPart();
    if (TextUtils.isEmpty(packageName)) {
      return;
    }

    // During an update Android sends removal and addition both flagged as replacing, then
    // PACKAGE_REPLACED; skipping the flagged pair handles an update once, in the replaced branch.
    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
    if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
      PackageManager pm = context.getPackageManager();
      PackageInfo info = null;
      try {
        info = pm.getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      if (info != null) {
        addPackage(info, true);
        // Listeners run after the index already holds the package, so getPackages from a callback
        // sees it.
        synchronized (listeners) {
          for (PackageListener listener : listeners) {
            if (listener != null) {
              listener.onPackageAdded(packageName);
            }
          }
        }
      }
    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
      removePackage(packageName);

      synchronized (listeners) {
        for (PackageListener listener : listeners) {
          if (listener != null) {
            listener.onPackageRemoved(packageName);
          }
        }
      }
    } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
      // Drops the stale entry and re-reads the package; if the re-read fails the package stays out
      // of the index and no listener is told.
      removePackage(packageName);

      PackageManager pm = context.getPackageManager();
      PackageInfo info = null;
      try {
        info = pm.getPackageInfo(packageName, 0);
      } catch (Throwable e) {
        e.printStackTrace();
      }

      if (info != null) {
        addPackage(info, false);

        synchronized (listeners) {
          for (PackageListener listener : listeners) {
            if (listener != null) {
              listener.onPackageReplaced(packageName);
            }
          }
        }
      }
    }
  }

  private boolean removePackage(String packageName) {
    String category = getCategory(packageName);
    if (TextUtils.isEmpty(category)) {
      return false;
    }

    synchronized (lock) {
      List<PackageInfo> packages = packagesByCategory.get(category);
      if (packages != null) {
        for (PackageInfo info : packages) {
          if (info != null && packageName.equals(info.packageName)) {
            // Returning straight after remove ends the loop, so the ArrayList iterator never
            // continues over a modified list.
            packages.remove(info);
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Callbacks run inside onReceive while the listener monitor is held, after the index has
   * changed.
   */
  public interface PackageListener {
    void onPackageAdded(String packageName);

    void onPackageRemoved(String packageName);

    void onPackageReplaced(String packageName);
  }
}
