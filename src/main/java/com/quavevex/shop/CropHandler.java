/*
 * Applies the crop screen's state messages on the main looper, whatever thread posts them, because
 * they change the activity's views and result.
 */
package com.quavevex.shop;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The crop screen's states on the main thread: 5 image shown, 4 crop failed (the user may try
 * again), 1 saved (the screen returns RESULT_OK).
 */
class CropHandler extends Handler {

    private final CropImageActivity activity;

    CropHandler(CropImageActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CropImageActivity.LOADING_STATE_STOP:
                // The result is set before finish so that the caller receives it.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case CropImageActivity.LOADING_STATE_FAILED:
                // Clearing saving lets the user start another save after a failure.
                activity.saving = false;
                activity.hideLoading();
                break;
            case CropImageActivity.LOADING_STATE_IDLE:
                activity.hideLoading();
                break;
        }
    }
}
