/*
 * Static helpers that turn subtypes and locale strings into what the language page shows.
 */
package com.quavevex.inputmethod.languagesettting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.inputmethod.InputMethodSubtype;

/** The names the user sees for the keyboard's subtypes. */
public final class SubtypeLabels {

    public static CharSequence getDisplayName(Context context, InputMethodSubtype subtype,
            String packageName, ApplicationInfo appInfo) {
        return subtype.getDisplayName(context, packageName, appInfo);
    }

    /** The language part of a locale string such as "en_US". */
    public static String getLanguage(String localeString) {
        int end = localeString.indexOf('_');
        // Cuts at the first underscore: en_US gives en, zh_Hans_CN gives zh, and a string with no
        // underscore is returned whole.
        return end < 0 ? localeString : localeString.substring(0, end);
    }
}
