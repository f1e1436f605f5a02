/*
 * Adds the chosen value and whether a tap closes the dialog. DialogFactory reads the chosen value
 * to pre-check an entry and overwrites it on each tap.
 */
package com.quavevex.setting.view;

/** The entries, values and title of a single-choice dialog, with its chosen value. */
public class SingleChoiceConfig extends MultiChoiceConfig {

    /**
     * True by default, so a tap closes the dialog unless a caller turns this off.
     */
    private boolean autoDismiss = true;
    private CharSequence selectedValue;

    /** Sets the title of a dialog that has already been configured. */
    public void updateTitle(String title) {
        // Same as setTitle. The factory reads the title only when it builds a dialog, so the new
        // title shows from the next build.
        setTitle(title);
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
