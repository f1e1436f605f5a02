/*
 * Runs the delayed step of beginSpeech. It checks RECORD_AUDIO when it runs, not when the user
 * taps. If the permission is missing it shows the tip dialog, whose confirm leads through
 * PermissionCallback to the permission request; otherwise it opens the voice popup directly. The
 * fields are package-visible so PermissionCallback can pass on the same context, view and input
 * connection.
 */
package com.quavevex.inputmethod.latin.speech;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.quavevex.inputmethod.latin.permission.PermissionUtils;

class StartSpeechTask implements Runnable {
    final SpeechManager speechManager;
    final Context context;
    final View view;
    final InputConnection inputConnection;

    StartSpeechTask(SpeechManager speechManager, Context context, View view, InputConnection inputConnection) {
        this.speechManager = speechManager;
        this.context = context;
        this.view = view;
        this.inputConnection = inputConnection;
    }

    public void run() {
        if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            SpeechTipDialog tipDialog = new SpeechTipDialog(context);
            tipDialog.setListener(new PermissionCallback(this));
            // The tip dialog is shown only if the view's window token is still alive.
            SpeechManager.showOptionDialog(tipDialog,  view);
        } else {
            speechManager.showVoicePopup(context, view,inputConnection);
        }
    }
}
