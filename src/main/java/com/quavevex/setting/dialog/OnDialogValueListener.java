package com.quavevex.setting.dialog;

/** What a settings dialog reports to its row. */
public interface OnDialogValueListener {

    /** The choice is made: summary is what the row shows for it, value what is stored. */
    boolean onValueChanged(Object summary, Object value);

    /** An entry is tapped. */
    boolean onValueSelected(Object value);
}
