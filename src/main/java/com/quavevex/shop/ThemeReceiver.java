/*
 * Finishes the activity it was built with on any broadcast it receives. The intent is never
 * checked, so which broadcasts arrive depends on how the receiver is registered.
 */
package com.quavevex.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the shop when the user leaves it with home or recents (CLOSE_SYSTEM_DIALOGS). */
public class ThemeReceiver extends BroadcastReceiver {

    private final ThemeShopActivity activity;

    public ThemeReceiver(ThemeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
