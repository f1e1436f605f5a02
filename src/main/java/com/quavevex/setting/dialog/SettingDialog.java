/*
 * Wraps a built AlertDialog together with the Context it was built from, so a caller can check
 * canShow before calling show.
 */
package com.quavevex.setting.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/** A settings row's dialog; it is shown only while its page is alive. */
public class SettingDialog {

    private final Context context;
    private final AlertDialog dialog;

    SettingDialog(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public boolean canShow() {
        // Any context that is not an Activity counts as showable; only a finishing Activity
        // blocks.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
