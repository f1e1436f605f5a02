package com.quavevex.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's manager that the custom background page calls: no ad is ever
 * loaded; each load reports at once that none loaded.
 */
public class AdManager2 {

    public interface OnAdLoadCallback {
        void onAdLoaded(View view);

        void onAdFailed();
    }

    public void loadAd(Activity activity, FrameLayout container, OnAdLoadCallback callback) {
        callback.onAdFailed();
    }

    public void destroy() {
    }
}
