package com.quavevex.inputmethod.languagesettting;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The subtypes the user enabled on the language page, as the decimal strings of their hashCode(),
 * in the default SharedPreferences.
 */
public final class EnabledSubtypeStore {

    static final String KEY_ENABLED_SUBTYPES = "enabled_subtype_ids";

    /** Null when the user has not chosen yet. */
    public static HashSet<String> loadEnabledSubtypeIds(Context context) {
        Set<String> ids = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet(KEY_ENABLED_SUBTYPES, null);
        return ids == null ? null : new HashSet<>(ids);
    }
}
