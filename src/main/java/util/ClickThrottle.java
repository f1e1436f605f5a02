/*
 * Decides per click from the time of the last accepted click, kept in this instance.
 */
package util;

import android.os.SystemClock;

/** Drops a click that follows the last accepted one within the interval (true = drop). */
public final class ClickThrottle {

    private final long intervalMs;
    private long lastClickTime = -1;

    public ClickThrottle() {
        this(500L);
    }

    public ClickThrottle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean isThrottled() {
        return isThrottled(intervalMs);
    }

    public boolean isThrottled(long intervalMs) {
        long now = SystemClock.uptimeMillis();
        // With 500 ms, clicks at 1000, 1300 and 1600 are accepted, dropped, accepted, because a
        // dropped click does not move lastClickTime; -1 means no click has been accepted yet.
        if (lastClickTime >= 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
