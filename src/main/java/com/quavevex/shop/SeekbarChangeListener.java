/*
 * Reads the row's progressListener and maxValue fields on every event. A listener set after
 * construction is therefore used, and a null one is skipped.
 */
package com.quavevex.shop;

import android.widget.SeekBar;

/**
 * Passes the drags on a row's 0-100 bar to the row's listener, scaled back to the row's maxValue
 * (the inverse of PreferenceItemSeekbarView.setProgress, which reports its own changes).
 */
class SeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {

    private final PreferenceItemSeekbarView view;

    SeekbarChangeListener(PreferenceItemSeekbarView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are passed on, not changes made in code. Example: progress 40 with
        // maxValue 255 gives 40 * 255 / 100 = 102.
        if (fromUser && view.progressListener != null) {
            view.progressListener.onProgressChanged(view, progress * view.maxValue / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (view.progressListener != null) {
            view.progressListener.onStartTrackingTouch(view);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (view.progressListener != null) {
            // Reads the bar's final progress, scales it the same way, and drops the listener's
            // boolean.
            view.progressListener.onStopTrackingTouch(view, seekBar.getProgress() * view.maxValue / 100);
        }
    }
}
