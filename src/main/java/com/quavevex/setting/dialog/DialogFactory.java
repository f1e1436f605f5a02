/*
 * Turns a row's choice config into an AlertDialog wrapped in a SettingDialog. The single-choice
 * dialog pre-checks the entry whose value equals the config's stored value. A tap writes the value
 * back into the config and reports it to the listener twice: first as a selection, then as a
 * change with the entry label as summary. The multi-choice dialog keeps its own tick array and
 * reports each toggle as a selection. It reports the change only when OK is pressed.
 */
package com.quavevex.setting.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.quavevex.setting.view.MultiChoiceConfig;
import com.quavevex.setting.view.SingleChoiceConfig;

import java.util.ArrayList;
import java.util.List;

/** Builds the choice dialogs of the settings rows. */
public final class DialogFactory {

    /** The stored value is checked; a tap selects, stores and (if auto-dismiss) closes. */
    public static SettingDialog createDialog(Context context, SingleChoiceConfig config,
            OnDialogValueListener listener) {
        CharSequence[] values = config.getEntryValues();
        // -1 leaves nothing checked when the stored value is null or matches no value. With
        // duplicate values the last match wins, because the loop never breaks.
        int checked = -1;
        for (int i = 0; values != null && i < values.length; i++) {
            if (TextUtils.equals(values[i], config.getSelectedValue())) {
                checked = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(config.getTitle());
        builder.setSingleChoiceItems(config.getEntries(), checked, (dialog, which) -> {
            // The config is updated before the listener runs, so a listener reading
            // getSelectedValue already sees the tapped value.
            config.setSelectedValue(values[which]);
            listener.onValueSelected(values[which].toString());
            listener.onValueChanged(config.getEntries()[which], values[which].toString());
            if (config.isAutoDismiss()) {
                dialog.dismiss();
            }
        });
        return new SettingDialog(context, builder.create());
    }

    /** OK reports the ticked values, and their entries joined as the summary. */
    public static SettingDialog createDialog(Context context, MultiChoiceConfig config,
            OnDialogValueListener listener) {
        // All entries start false, so the dialog opens with nothing ticked. Both lambdas share
        // this array, which carries the ticks from the list clicks to the OK handler.
        boolean[] checked = new boolean[config.getEntries().length];
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(config.getTitle());
        builder.setMultiChoiceItems(config.getEntries(), checked, (dialog, which, isChecked) -> {
            checked[which] = isChecked;
            listener.onValueSelected(config.getEntryValues()[which].toString());
        });
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            List<CharSequence> summary = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    summary.add(config.getEntries()[i]);
                    values.add(config.getEntryValues()[i].toString());
                }
            }
            // Example: entries A, B, C with B and C ticked give the summary "B, C" and the values
            // of B and C, in entry order. With nothing ticked, both the summary and the array are
            // empty.
            listener.onValueChanged(TextUtils.join(", ", summary), values.toArray(new String[0]));
        });
        return new SettingDialog(context, builder.create());
    }
}
