/*
 * Searches the installed input methods for the first one from a package; for a package with
 * several, only the first in the system's list order is returned.
 */
package com.quavevex.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodLookup {

    /** The installed input method of the package, or null when there is none. */
    public static InputMethodInfo findInputMethodInfo(String packageName, InputMethodManager imm) {
        for (InputMethodInfo info : imm.getInputMethodList()) {
            if (info.getPackageName().equals(packageName)) {
                return info;
            }
        }
        return null;
    }
}
