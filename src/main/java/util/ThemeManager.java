/*
 * A shared holder of one Context: getContext returns null until setContext is called, and a later
 * setContext replaces it for every caller.
 */
package util;

import android.content.Context;

/** Holds the context the shop's theme work uses. */
public class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();
    private Context context;

    public static ThemeManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
