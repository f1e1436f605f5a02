/* Stand-in for the ad service wrapper: the app has no ad service, so no ad is ever shown. */
package com.quavevex.ad;

import android.content.Context;

/** Loads nothing: there is no ad to fetch. */
public final class AdManager {

    public enum AdType { NONE }

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void loadAd(AdPlacement placement) {
    }

    public void loadAd(Context context, AdPlacement placement) {
    }

    public void loadAd(Context context, AdPlacement placement, String appName) {
    }

    public void setAdType(AdType type) {
    }

    public void initAds(Context context) {
    }
}
