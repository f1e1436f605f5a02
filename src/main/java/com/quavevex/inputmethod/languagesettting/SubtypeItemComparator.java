/*
 * Orders language rows for sorting using the activity's collator, which must already be set before
 * any sort.
 */
package com.quavevex.inputmethod.languagesettting;

import java.util.Comparator;

/** The system's language first, then by name in the page's collation. */
class SubtypeItemComparator implements Comparator<SubtypeListAdapter.Item> {

    private final InputMethodAndSubtypeEnablerActivity activity;

    SubtypeItemComparator(InputMethodAndSubtypeEnablerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(SubtypeListAdapter.Item a, SubtypeListAdapter.Item b) {
        if (a.isSystemLanguage != b.isSystemLanguage) {
            // A system-language row compared with any other row returns -1, so it sorts first; two
            // system rows fall through to the name comparison.
            return a.isSystemLanguage ? -1 : 1;
        }
        return activity.collator.compare(a.label.toString(), b.label.toString());
    }
}
