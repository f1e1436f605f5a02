/*
 * Drives the shop's package broadcast receiver under Robolectric. Each test builds a receiver with
 * an integer argument and attaches lambda listeners that append to a shared list. It registers the
 * receiver with the filter the receiver builds itself, then sends broadcasts and idles the main
 * looper so they are delivered before the assertion. The recorded list shows which listener ran
 * and in what order.
 */
package com.quavevex.shop.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageBroadcastReceiverTest {

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Registered receivers are called on the main looper, so without the idle none would have run by
   * the time send returns.
   */
  private void send(String action, String category) {
    app.sendBroadcast(new Intent(action).addCategory(category));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void shopBroadcastsReachTheListenerOfTheirType() {
    List<String> events = new ArrayList<>();
    PackageBroadcastReceiver receiver = new PackageBroadcastReceiver(app, 0);
    receiver.setPackageListener((isRemoved, packageName) -> events.add("reload"));
    receiver.setRefreshListener(() -> events.add("refresh"));
    app.registerReceiver(receiver, receiver.createIntentFilter());

    // Every broadcast carries the app's own package name as its category.
    send("android.intent.action.THEME_VIEW_RELOAD_ADDED", app.getPackageName());
    send("android.intent.action.THEME_VIEW_REFRESH", app.getPackageName());
    send("android.intent.action.PLUGIN_VIEW_REFRESH", app.getPackageName());
    // With argument 0, only the theme reload and theme refresh actions reach a listener and the
    // plugin refresh adds nothing, so exactly two events are expected, in send order.
    assertEquals(List.of("reload", "refresh"), events);
  }

  @Test
  public void aStickerPackAddedIsNotReportedAsRemoved() {
    List<String> events = new ArrayList<>();
    PackageBroadcastReceiver receiver = new PackageBroadcastReceiver(app, 13);
    // The boolean extra is mapped to the text, true to added and false to removed.
    receiver.setPackageListener((isRemoved, packageName) -> events.add(packageName + (isRemoved ? " removed" : " added")));
    app.registerReceiver(receiver, receiver.createIntentFilter());

    app.sendBroadcast(new Intent("android.intent.action.STICKER_VIEW_RELOAD")
        .putExtra("intent_key_package_name", "stickers").putExtra("intent_key_package_is_add", true));
    app.sendBroadcast(new Intent("android.intent.action.STICKER_VIEW_RELOAD")
        .putExtra("intent_key_package_name", "stickers").putExtra("intent_key_package_is_add", false));
    // Both broadcasts are queued before a single idle, and the expected list shows they are
    // delivered in send order.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("stickers added", "stickers removed"), events);
  }
}
