/*
 * Shows the speech-permission layout in a non-cancelable dialog with a single confirm button;
 * clicking it calls ConfirmListener.onConfirm, when one is set, and then dismisses the dialog.
 */
package com.quavevex.inputmethod.latin.speech;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.quavevex.inputmethod.latin.R;

public class SpeechTipDialog extends Dialog implements View.OnClickListener{
    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    private LinearLayout confirmButton;

    public SpeechTipDialog(@NonNull Context context) {
        this(context, 0);
    }

    public SpeechTipDialog(@NonNull Context context, int themeResId){
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews(){
        // setCancelable(false) blocks back-press and outside-touch dismissal, so within this class
        // the confirm button is the only way to close it.
        setCancelable(false);
        setContentView(R.layout.dialog_speech_permission);
        confirmButton = findViewById(R.id.btn_full);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_full) {
            if (listener != null) {
                listener.onConfirm();
            }
            // Dismisses after notifying, so onConfirm runs while the dialog is still showing.
            dismiss();
        }
    }
}
