/*
 * A snapshot of the keyboard settings, read in full by the package-private constructor and never
 * updated afterwards; SettingsHolder builds a new one when a setting changes, so code that keeps
 * an old snapshot sees old values.
 */
package com.quavevex.inputmethod.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.quavevex.inputmethod.latin.R;

/** The keyboard's settings as read at one load; every setting is on until the user turns it off. */
public final class CurrentSettingsValues {

    public final boolean autoCap;
    public final boolean keyPreviewPopupOn;
    public final int keyPreviewPopupDismissDelay;
    public final boolean gestureInputEnabled;
    public final boolean gestureFloatingPreviewTextEnabled;
    public final boolean gesturePreviewTrailEnabled;
    public final boolean blockPotentiallyOffensive;
    public final boolean useContactsDict;
    public final boolean nextWordPrediction;
    public final boolean enableEmojiAltPhysicalKey;
    private final boolean autoCorrectionEnabled;
    private final boolean suggestionsEnabled;
    private final boolean personalizedDictsEnabled;

    CurrentSettingsValues(SharedPreferences prefs, Resources res) {
        autoCap = prefs.getBoolean("auto_cap", true);
        // On only when the resources allow the popup option and popup_on is not false.
        keyPreviewPopupOn = SettingsHolder.isKeyPreviewPopupEnabled(prefs, res);
        // The delay is stored as a string, and the resource default is turned into a string so
        // that both take the same parse; for example, "100" gives 100. A stored value that is not
        // a whole number makes parseInt throw, and the constructor throws with it.
        keyPreviewPopupDismissDelay = Integer.parseInt(prefs.getString("pref_key_preview_popup_dismiss_delay",
                Integer.toString(res.getInteger(R.integer.config_key_preview_linger_timeout))));
        gestureInputEnabled = prefs.getBoolean("gesture_input", true);
        gestureFloatingPreviewTextEnabled = prefs.getBoolean("pref_gesture_floating_preview_text", true);
        gesturePreviewTrailEnabled = prefs.getBoolean("pref_gesture_preview_trail", true);
        blockPotentiallyOffensive = prefs.getBoolean("pref_key_block_potentially_offensive", true);
        useContactsDict = prefs.getBoolean("pref_key_use_contacts_dict", true);
        nextWordPrediction = prefs.getBoolean("next_word_prediction", true);
        enableEmojiAltPhysicalKey = prefs.getBoolean("pref_enable_emoji_alt_physical_key", true);
        autoCorrectionEnabled = prefs.getBoolean("pref_key_auto_correction", true);
        suggestionsEnabled = prefs.getBoolean("show_suggestions", true);
        personalizedDictsEnabled = prefs.getBoolean("pref_key_use_personalized_dicts", true);
    }

    public boolean isAutoCorrectionEnabled() {
        return autoCorrectionEnabled;
    }

    public boolean isSuggestionsEnabled() {
        return suggestionsEnabled;
    }

    public boolean isPersonalizedDictsEnabled() {
        return personalizedDictsEnabled;
    }
}
