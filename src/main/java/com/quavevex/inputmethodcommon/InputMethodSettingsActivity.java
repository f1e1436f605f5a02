package com.quavevex.inputmethodcommon;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preference page built in code: an empty preference screen that a PreferenceHelper fills and
 * refreshes on every resume.
 */
public abstract class InputMethodSettingsActivity extends PreferenceActivity implements PreferenceHost {

    private final PreferenceHelper preferenceHelper = new PreferenceHelper();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen must exist before init, because the helper is given getPreferenceScreen().
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
        preferenceHelper.init(this, getPreferenceScreen());
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one right after onCreate.
        preferenceHelper.refresh();
    }
}
