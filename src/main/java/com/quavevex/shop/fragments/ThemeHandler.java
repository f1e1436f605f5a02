/*
 * Runs on the main looper. Only a message with what 1 triggers the fragment's loadThemeData; all
 * others are ignored.
 */
package com.quavevex.shop.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 loads the store's data. */
class ThemeHandler extends Handler {

    private final ThemeFragment fragment;

    ThemeHandler(ThemeFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            fragment.loadThemeData();
        }
    }
}
