/*
 * Guards for shop taps: a connectivity check, a double-tap filter that remembers the last tapped
 * view and time across all callers, and an installed-package check.
 */
package ddj;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;

/** Checks the shop pages make before acting on a tap. */
public final class ClickUtils {

    private static int lastViewId;
    private static long lastClickTime = -1;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager or no active network counts as offline.
        return info != null && info.isConnected();
    }

    /** True for a second tap on the same view within 500 ms. */
    public static boolean isFastClick(View view) {
        long now = SystemClock.uptimeMillis();
        // lastClickTime starts at -1, so the very first tap is never fast. For taps on one view at
        // 1000 ms and 1300 ms, the second returns true; a second tap at 1600 ms would not.
        boolean fast = view.getId() == lastViewId && lastClickTime >= 0 && now - lastClickTime < 500;
        // The state updates on every call, fast or not, so each tap restarts the 500 ms window.
        lastViewId = view.getId();
        lastClickTime = now;
        return fast;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
