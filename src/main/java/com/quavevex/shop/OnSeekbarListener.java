/*
 * The start callback carries no progress, and only the stop callback returns a boolean.
 */
package com.quavevex.shop;

/** Events of a PreferenceItemSeekbarView, with values in the row's own scale. */
public interface OnSeekbarListener {

    void onStartTrackingTouch(PreferenceItemSeekbarView seekbarView);

    void onProgressChanged(PreferenceItemSeekbarView seekbarView, int progress);

    boolean onStopTrackingTouch(PreferenceItemSeekbarView seekbarView, int progress);
}
