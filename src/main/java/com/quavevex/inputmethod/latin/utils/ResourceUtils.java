/*
 * Static size helpers read from the resources; neither one caches its result.
 */
package com.quavevex.inputmethod.latin.utils;

import android.content.res.Resources;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.settings.CurrentSettingsValues;

/** The keyboard's size for the current configuration. */
public final class ResourceUtils {

    private ResourceUtils() {}

    public static int getKeyboardWidth(Resources res) {
        // The full display width in pixels for the current orientation.
        return res.getDisplayMetrics().widthPixels;
    }

    /** Keys only, without the suggestion strip; landscape keyboards are lower. */
    public static int getKeyboardHeight(Resources res, CurrentSettingsValues settings) {
        // A dimension resource resolved for the current configuration, so a landscape-qualified
        // value can give a lower height.
        return res.getDimensionPixelSize(R.dimen.config_default_keyboard_height);
    }
}
