package com.quavevex.inputmethodcommon;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Main settings page. The content layout is inflated into the frame that PreferenceMainActivity
 * supplies. Each item opens a settings screen, the shop, the share sheet or the popup ad.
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
