package com.quavevex.shop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

/** The shop's confirmation dialog: a title, a text, a place for an ad, and OK to close it. */
public class ThemeDialog implements View.OnClickListener {

    private final Dialog dialog;

    public ThemeDialog(Activity activity, boolean cancelable, boolean cancelOnTouchOutside, String title, String text,
            DialogInterface.OnDismissListener dismissListener) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.theme_dialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnDismissListener(dismissListener);
        ((TextView) dialog.findViewById(R.id.theme_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.theme_dialog_text)).setText(text);
        dialog.findViewById(R.id.theme_dialog_ok).setOnClickListener(this);
    }

    public FrameLayout getAdContainer() {
        return (FrameLayout) dialog.findViewById(R.id.theme_dialog_ad);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
