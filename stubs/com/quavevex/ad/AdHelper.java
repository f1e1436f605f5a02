package com.quavevex.ad;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's helper that the shop calls: no ad is ever loaded or shown; each
 * load reports at once that none loaded.
 */
public class AdHelper {

    public void loadBanner(Activity activity, FrameLayout container, AdCallback callback) {
        callback.callback(null);
    }

    public void loadAd(Activity activity, FrameLayout container, AdCallback callback) {
        callback.callback(null);
    }

    public void release() {
    }
}
