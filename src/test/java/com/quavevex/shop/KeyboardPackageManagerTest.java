/*
 * Tests the process-wide keyboard package manager: its startup scan sorts installed packages by
 * kind, and package broadcasts update those lists and reach each listener once. Packages are
 * installed in the shadow package manager first. startApp clears the singleton, reruns the app's
 * onCreate, and waits for the background scan before registering the listener. Each broadcast then
 * goes out with the main looper idled, so receivers have run before the asserts. The listener only
 * appends to events, so the exact order and count of callbacks can be compared as a list.
 */
package com.quavevex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import common.BackgroundExecutor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPackageManagerTest {

  /**
   * The theme and sound names share the app's package prefix; NOTES does not, and it is expected
   * only in the "other" list.
   */
  private static final String BLUE = "com.quavevex.inputmethod.theme.blue";
  private static final String RED = "com.quavevex.inputmethod.theme.red";
  private static final String PIANO = "com.quavevex.inputmethod.sound.piano";
  private static final String NOTES = "com.example.notes";

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Filled by the listener in call order; each test compares the full list, so an extra or
   * repeated callback fails it.
   */
  private final List<String> events = new ArrayList<>();
  private final KeyboardPackageManager.PackageListener page = new KeyboardPackageManager.PackageListener() {
    @Override
    public void onPackageAdded(String packageName) {
      events.add("added " + packageName);
    }

    @Override
    public void onPackageRemoved(String packageName) {
      events.add("removed " + packageName);
    }

    @Override
    public void onPackageReplaced(String packageName) {
      events.add("replaced " + packageName);
    }
  };

  private void install(String packageName, String version) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.versionName = version;
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  /** Starts the app as the host does, the package manager anew (it lives as long as the process), and waits for its scan. */
  private KeyboardPackageManager startApp() throws Exception {
    // The singleton outlives a test, so it is set back to null; otherwise getInstance would return
    // the manager from an earlier test together with its scanned list.
    Field instance = KeyboardPackageManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    app.onCreate();
    // An empty task queued after onCreate; get() returns once it has run, which is taken to mean
    // the startup scan queued before it is done.
    FutureTask<Void> scanned = new FutureTask<>(() -> {}, null);
    BackgroundExecutor.execute(scanned);
    scanned.get();
    KeyboardPackageManager manager = KeyboardPackageManager.getInstance();
    manager.addListener(page);
    // Added twice on purpose: the single events expected below show the manager keeps one copy of
    // a listener.
    manager.addListener(page);
    return manager;
  }

  private void broadcast(String action, String packageName, boolean replacing) {
    // The package name goes in a "package:" URI, and EXTRA_REPLACING tells an update apart from a
    // plain add or removal.
    app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName))
        .putExtra(Intent.EXTRA_REPLACING, replacing));
    // Broadcasts are delivered on the main looper, so idling it runs the receivers before the
    // caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static List<String> names(List<PackageInfo> packages) {
    List<String> names = new ArrayList<>();
    for (PackageInfo info : packages) {
      names.add(info.packageName + " " + info.versionName);
    }
    return names;
  }

  @Test
  public void appStartListsPackagesAndPackageBroadcastsReachEachPageOnce() throws Exception {
    install(BLUE, "1");
    install(PIANO, "1");
    install(NOTES, "1");
    KeyboardPackageManager manager = startApp();
    // BLUE alone counts as a phone theme and PIANO alone as a key sound; NOTES only has to appear
    // among "other", which may hold more.
    assertEquals(List.of(BLUE + " 1"), names(manager.getPackages("theme_phone")));
    assertEquals(List.of(PIANO + " 1"), names(manager.getPackages("keysound")));
    assertTrue(names(manager.getPackages("other")).contains(NOTES + " 1"));

    install(RED, "1");
    // RED is installed before its broadcast, so the manager can look up its info when the add
    // arrives.
    broadcast(Intent.ACTION_PACKAGE_ADDED, RED, false);
    broadcast(Intent.ACTION_PACKAGE_REMOVED, BLUE, false);
    assertEquals(List.of("added " + RED, "removed " + BLUE), events);
    assertEquals(List.of(RED + " 1"), names(manager.getPackages("theme_phone")));
  }

  @Test
  public void replacedPackageIsListedOnceInItsNewVersion() throws Exception {
    install(BLUE, "1");
    KeyboardPackageManager manager = startApp();
    install(BLUE, "2");
    broadcast(Intent.ACTION_PACKAGE_REMOVED, BLUE, true);
    broadcast(Intent.ACTION_PACKAGE_ADDED, BLUE, true);
    broadcast(Intent.ACTION_PACKAGE_REPLACED, BLUE, true);
    // Removed and added with replacing set produce no callbacks of their own; the replaced
    // broadcast gives the one event.
    assertEquals(List.of("replaced " + BLUE), events);
    // After the update the theme list holds BLUE once, in version "2" only.
    assertEquals(List.of(BLUE + " 2"), names(manager.getPackages("theme_phone")));
  }
}
