/* Stand-in for the ad service wrapper: the app has no ad service, so no ad is ever shown. */
package com.quavevex.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerAdHelper {

    /** Reports at once that no banner loaded. */
    public void show(Activity activity, ViewGroup container, AdListener listener) {
        listener.onAdFailed(null, null);
    }

    public void release() {
    }
}
