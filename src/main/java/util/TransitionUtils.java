/*
 * areAnimatorsEnabled is false when the animator duration scale is 0, as when animations are
 * turned off in the system settings.
 */
package util;

import android.animation.ValueAnimator;

/** Page transitions are skipped while the system's animations are turned off. */
public final class TransitionUtils {

    public static boolean shouldSkipTransition() {
        return !ValueAnimator.areAnimatorsEnabled();
    }
}
