/*
 * Connects the permission tip dialog's confirm action to the record-audio request, reusing the
 * context, view and input connection held by the StartSpeechTask that created it.
 */
package com.quavevex.inputmethod.latin.speech;

class PermissionCallback implements SpeechTipDialog.ConfirmListener {
    final StartSpeechTask startSpeechTask;

    PermissionCallback(StartSpeechTask startSpeechTask) {
        this.startSpeechTask = startSpeechTask;
    }

    public void onConfirm() {
        startSpeechTask.speechManager.requestRecordPermission(startSpeechTask.context, startSpeechTask.view, startSpeechTask.inputConnection);
    }
}
