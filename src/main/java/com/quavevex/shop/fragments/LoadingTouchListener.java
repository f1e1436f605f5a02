/*
 * Consumes every touch while the loading fragment is shown and lets touches through once it is
 * hidden.
 */
package com.quavevex.shop.fragments;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches from reaching the screen under a shown loading overlay. */
class LoadingTouchListener implements View.OnTouchListener {

    private final LoadingFragment fragment;

    LoadingTouchListener(LoadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks the touch as handled.
        return !fragment.isHidden();
    }
}
