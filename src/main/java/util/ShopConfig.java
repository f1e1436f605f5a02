/*
 * One shared instance answering feature questions from the device, the configuration and the
 * subscription store.
 */
package util;

import android.content.Context;
import android.os.Build;

import com.quavevex.subscription.SubscriptionChecker;

/** What the settings and the theme shop offer on this device. */
public final class ShopConfig {

    private static final ShopConfig instance = new ShopConfig();

    public static ShopConfig getInstance() {
        return instance;
    }

    /** The theme shop is part of the app. */
    public boolean isShopEnabled(Context context) {
        return true;
    }

    /** Subscriptions are offered while the store supports them. */
    public boolean isSubscriptionEnabled(Context context) {
        // Delegates to SubscriptionChecker, so the answer follows the store's support at each
        // call.
        return SubscriptionChecker.getInstance(context).isSupported();
    }

    /** The store page is built from the app's own shop data. */
    public boolean isOnlineEnabled(Context context) {
        return true;
    }

    public boolean isOnlinePreferred(Context context) {
        return true;
    }

    public boolean isOppoDevice(Context context) {
        // Compares the manufacturer ignoring case, so "OPPO" and "Oppo" both match.
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isMoreThemeEnabled(Context context) {
        return true;
    }

    public boolean isWideScreen(Context context) {
        // The same 600 dp smallest-width threshold as ImeUtils.isTablet; the narrower side counts,
        // so rotation does not change the answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
