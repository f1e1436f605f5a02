/*
 * Pages implement the two boolean methods. onPreferenceSelected has an empty default, so a page
 * overrides it only when it reacts to taps.
 */
package com.quavevex.setting.view;

/** What a settings page hears from its rows. */
public interface OnPreferenceChangeListener {

    boolean onPreferenceChanged(PreferenceItemBaseView view, Object value);

    boolean shouldChangePreference(PreferenceItemBaseView view, Object value);

    /** A choice tapped in a row's dialog, before the dialog reports the change. */
    default void onPreferenceSelected(PreferenceItemBaseView view, Object value) {
    }
}
