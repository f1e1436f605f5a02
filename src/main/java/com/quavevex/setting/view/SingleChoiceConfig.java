package com.quavevex.setting.view;

/** The entries, values, title and chosen value of a single-choice dialog. */
public class SingleChoiceConfig {

    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String title;
    private boolean autoDismiss = true;
    private CharSequence selectedValue;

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

    /** Sets the title of a dialog that has already been configured. */
    public void updateTitle(String title) {
        this.title = title;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public CharSequence getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(CharSequence selectedValue) {
        this.selectedValue = selectedValue;
    }
}
