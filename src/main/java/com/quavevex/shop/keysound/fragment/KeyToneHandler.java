/*
 * Tied to the main looper, so any message, whatever its what, makes the fragment build its list on
 * the main thread.
 */
package com.quavevex.shop.keysound.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Builds the key tone page's list on the main thread once LoadContentTask has loaded the tones. */
class KeyToneHandler extends Handler {

    private final KeyToneFragment fragment;

    KeyToneHandler(KeyToneFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.loadData();
    }
}
