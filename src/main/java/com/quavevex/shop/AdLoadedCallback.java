/*
 * Receives the result when ad loading ends; a null params is taken to mean no ad.
 */
package com.quavevex.shop;

import android.view.View;

import com.quavevex.ad.AdCallback;
import com.quavevex.ad.AdParams;
import com.quavevex.inputmethod.latin.R;

/** Shows the shop's banner container when an ad loaded into it, hides it when none did. */
public class AdLoadedCallback implements AdCallback {

    private final ThemeShopActivity activity;

    public AdLoadedCallback(ThemeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(AdParams params) {
        // Looks the container up on every call, so the activity's layout must already be set.
        activity.findViewById(R.id.ad_container).setVisibility(params == null ? View.GONE : View.VISIBLE);
    }
}
