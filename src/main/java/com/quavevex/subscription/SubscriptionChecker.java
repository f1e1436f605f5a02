/*
 * Keeps two flags, subscribed and store-supported, in a private preferences file named
 * "subscription". Every instance reads and writes that same file, so the flags are shared across
 * the app.
 */
package com.quavevex.subscription;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user holds the subscription and whether the store supports it, kept in a store of
 * its own that the settings provider does not reach. Only the subscription screen's success path
 * sets the user subscribed.
 */
public final class SubscriptionChecker {

    private final SharedPreferences prefs;

    private SubscriptionChecker(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("subscription", Context.MODE_PRIVATE);
    }

    public static SubscriptionChecker getInstance(Context context) {
        // Builds a new object on each call; since it holds nothing but the shared preferences, any
        // two instances behave the same.
        return new SubscriptionChecker(context);
    }

    public boolean isSubscribed() {
        // Stays false until setSubscribed(true) is called.
        return prefs.getBoolean("subscription_subscribed", false);
    }

    public void setSubscribed(boolean subscribed) {
        // apply() updates the in-memory value at once and writes the file in the background.
        prefs.edit().putBoolean("subscription_subscribed", subscribed).apply();
    }

    public boolean isSupported() {
        // Unlike the subscribed flag, this defaults to true, so the store counts as supported
        // until it is set otherwise.
        return prefs.getBoolean("subscription_supported", true);
    }

    public void setSupported(boolean supported) {
        prefs.edit().putBoolean("subscription_supported", supported).apply();
    }

    /** Ads are for users without the subscription. */
    public boolean shouldShowAd() {
        return !isSubscribed();
    }
}
