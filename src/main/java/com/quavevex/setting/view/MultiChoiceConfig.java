/*
 * A plain holder read by DialogFactory. Entries are the labels shown and entryValues the values
 * reported. The factory indexes both arrays with the same position, so they must have the same
 * length and order.
 */
package com.quavevex.setting.view;

/** The entries, values and title of a multi-choice dialog. */
public class MultiChoiceConfig {

    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String title;

    public CharSequence[] getEntries() {
        return entries;
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
