/*
 * Switches a page between its loading view and its content by posting one shared Runnable to the
 * loading view. showLoading and reset each remove that Runnable first, so only the latest request
 * counts. release removes it too, so a pending show does not run after the page is gone.
 */
package com.quavevex.shop;

import android.view.View;
import android.view.ViewGroup;

import com.quavevex.shop.view.ContentFrame;

/**
 * Shows a page's loading view (the content frame's first child) in place of its content, at once or
 * after a delay; reset shows the content again.
 */
public class LoadingController {

    public interface Host {
        boolean onBackPressed();
    }

    public interface Callback {
        void onReloadRequested();
    }

    private final View loadingView;
    private final ViewGroup content;
    private final Runnable showLoading = new Runnable() {
        @Override
        public void run() {
            loadingView.setVisibility(View.VISIBLE);
            if (content != null) {
                content.setVisibility(View.GONE);
            }
        }
    };

    public LoadingController(ContentFrame frame, ViewGroup content, Host host) {
        // The frame's first child must be the loading view. Content may be null, in which case
        // only the loading view changes.
        this.loadingView = frame.getChildAt(0);
        this.content = content;
    }

    public void showLoading(int delayMs) {
        // Example: showLoading(500) followed by reset after 200 ms cancels the show, so a quick
        // load never flashes the loading view.
        loadingView.removeCallbacks(showLoading);
        loadingView.postDelayed(showLoading, delayMs);
    }

    public void reset() {
        loadingView.removeCallbacks(showLoading);
        loadingView.setVisibility(View.GONE);
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }

    public void release() {
        loadingView.removeCallbacks(showLoading);
    }
}
