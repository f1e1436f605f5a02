/*
 * Prepares the shared settings so that SettingsHolder.getCurrent stops returning null; call it
 * before any settings screen reads them.
 */
package com.quavevex.inputmethod.latin.utils;

import android.content.Context;

import com.quavevex.inputmethod.latin.settings.SettingsHolder;

/** Readies what the settings screens read: the keyboard's current settings. */
public final class AppInitializer {

    public static void init(Context context) {
        SettingsHolder.getInstance().init(context);
    }
}
