/*
 * Builds the dialog from theme_dialog, showing the text view only when showText is set. The ad
 * container is exposed for an ad loader to fill, and onAdFeedback shows or hides that container by
 * whether an ad arrived.
 */
package com.quavevex.shop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavevex.ad.AdParams;
import com.quavevex.inputmethod.latin.R;

/** The shop's notice dialog: its title, an optional text, room for an ad and an OK button. */
public class ThemeDialog extends Dialog {

    private final FrameLayout adContainer;

    public ThemeDialog(Activity activity, boolean cancelable, boolean showText, String title, String text,
            final View.OnClickListener okListener) {
        super(activity);
        setContentView(R.layout.theme_dialog);
        // This governs only touches outside the dialog; cancelable stays at the Dialog default, so
        // the back key still closes it.
        setCanceledOnTouchOutside(cancelable);
        setTitle(title);
        TextView textView = (TextView) findViewById(R.id.theme_dialog_text);
        textView.setText(text);
        textView.setVisibility(showText ? View.VISIBLE : View.GONE);
        adContainer = (FrameLayout) findViewById(R.id.theme_dialog_ad);
        findViewById(R.id.theme_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and a null listener just
                // closes it.
                dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

    /** Shows the ad container when an ad loaded into it, hides it when none did. */
    public void onAdFeedback(AdParams params) {
        adContainer.setVisibility(params == null ? View.GONE : View.VISIBLE);
    }

    public void dismissDialog() {
        dismiss();
    }
}
