/*
 * Answers, for one locale, how many dictionary files exist and what the locale is called in its
 * own language.
 */
package com.quavevex.inputmethod.latin;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import unnamed.FileUtils;

/** The dictionaries the keyboard holds for a locale. */
public class LocaleDictionaryInfo {

    private final Context context;
    private final Locale locale;

    public LocaleDictionaryInfo(Context context, Locale locale) {
        this.context = context;
        this.locale = locale;
    }

    /** The files in the dictionary folder whose name carries the locale, such as main_en_US.dict. */
    public int getDictionaryCount() {
        if (locale == null) {
            return 0;
        }
        File[] files = FileUtils.getDictionaryDirectory(context).listFiles(
                (dir, name) -> name.contains("_" + locale + "."));
        // listFiles returns null when the folder is missing or unreadable, and that case counts as
        // zero.
        return files == null ? 0 : files.length;
    }

    public static String getLocaleName(Locale locale) {
        return locale == null ? "" : locale.getDisplayName(locale);
    }
}
