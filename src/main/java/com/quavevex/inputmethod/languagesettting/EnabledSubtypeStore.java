/*
 * Static helpers only; each call reads or writes SharedPreferences directly, so nothing is cached
 * between calls.
 */
package com.quavevex.inputmethod.languagesettting;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The subtypes the user enabled on the language page, as the decimal strings of their hashCode(),
 * and the default subtype's hashCode, in the default SharedPreferences.
 */
public final class EnabledSubtypeStore {

    static final String KEY_ENABLED_SUBTYPES = "enabled_subtype_ids";
    static final String KEY_DEFAULT_SUBTYPE = "default_subtype_id";

    /** The languages the keyboard's own decoders type: pinyin and English. */
    private static final List<String> SUPPORTED_LANGUAGES = Arrays.asList("zh", "en");

    /** Null when the user has not chosen yet. */
    public static HashSet<String> loadEnabledSubtypeIds(Context context) {
        Set<String> ids = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet(KEY_ENABLED_SUBTYPES, null);
        // The set that getStringSet returns must not be changed, so callers get a copy they may
        // edit.
        return ids == null ? null : new HashSet<>(ids);
    }

    public static void saveEnabledSubtypeIds(Context context, HashSet<String> ids) {
        // Stored as a copy so that later changes to ids do not alter the set handed to the editor;
        // apply() writes in the background, but later reads see the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet(KEY_ENABLED_SUBTYPES, new HashSet<>(ids)).apply();
    }

    public static int getDefaultSubtypeId(Context context) {
        // Zero when no default has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_DEFAULT_SUBTYPE, 0);
    }

    public static void setDefaultSubtypeId(Context context, int id) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_DEFAULT_SUBTYPE, id).apply();
    }

    public static boolean isLocaleSupported(Locale locale) {
        // Only the language counts, so zh_CN and zh_TW both pass, and a null locale gives false.
        return locale != null && SUPPORTED_LANGUAGES.contains(locale.getLanguage());
    }
}
