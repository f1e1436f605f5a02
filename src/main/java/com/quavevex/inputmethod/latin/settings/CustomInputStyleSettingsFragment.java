/*
 * Builds the screen once in onCreate from the stored string, using the locale as each row's title
 * and the layout as its summary.
 */
package com.quavevex.inputmethod.latin.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/**
 * Lists the custom input styles, kept as "locale:layout" items separated by ";" under
 * "custom_input_styles" in the default SharedPreferences.
 */
public class CustomInputStyleSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        String styles = getPreferenceManager().getSharedPreferences().getString("custom_input_styles", "");
        for (String style : styles.split(";")) {
            String[] parts = style.split(":");
            // Items without exactly one colon are skipped: en_US:qwerty;de_DE:qwertz gives two
            // rows, a:b:c gives none, and an empty string splits into one empty item, so the
            // screen stays empty.
            if (parts.length == 2) {
                Preference item = new Preference(getActivity());
                item.setTitle(parts[0]);
                item.setSummary(parts[1]);
                screen.addPreference(item);
            }
        }
        setPreferenceScreen(screen);
    }
}
