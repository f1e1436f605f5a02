/*
 * Static helpers for the settings and shop pages: conversions use display metrics held in a static
 * field that initScreen replaces, while the screen sizes read the given context.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.quavevex.inputmethod.latin.R;

/** Screen sizes and unit conversions for the settings and shop pages, and the pages' look. */
public final class ThemeUtils {

    /** Smallest crop frame side, in pixels. */
    public static final int MIN_SIZE = 60;

    /** Height of the status bar, negative until the shop has measured it. */
    public static int statusBarHeight = -1;

    /**
     * Starts from the system's display metrics, which carry no app-level configuration, until
     * initScreen switches to an activity's.
     */
    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /** Pages use a translucent window theme; this gives them their opaque background. */
    public static void applyTheme(Activity activity) {
        activity.getWindow().setBackgroundDrawableResource(R.color.preference_page_background);
    }

    /** Conversions follow the given screen from now on. */
    public static void initScreen(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    public static float pxToSp(float px) {
        // scaledDensity includes the font scale: at density 2 with font scale 1.5 it is 3, so 30
        // px gives 10 sp.
        return px / metrics.scaledDensity;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 1.5, 15 dp is 22.5 and becomes 23.
        return Math.round(dp * metrics.density);
    }

    public static int getScreenWidth(Context context) {
        // Reads the given context's metrics, not the ones set by initScreen.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
