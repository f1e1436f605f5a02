/*
 * Bound to the main looper, so every message, whatever its what, calls the page's onRetry on the
 * main thread.
 */
package com.quavevex.shop.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs a page's retry on the main thread. */
class PageFragmentHandler extends Handler {

    private final PageFragment fragment;

    PageFragmentHandler(PageFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.onRetry();
    }
}
