/*
 * Hosts CustomInputStyleSettingsFragment inside a plain PreferenceActivity by putting it in place
 * of the window's content view in onCreate. onBuildHeaders only defers to the superclass, so no
 * headers are added here.
 */
package com.quavevex.setting.ScreenPreferences;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.quavevex.inputmethod.latin.settings.CustomInputStyleSettingsFragment;

import java.util.List;

public class CustomInputStyleActivity extends PreferenceActivity {

    @Override
    public void onBuildHeaders(List<Header> target) {
        super.onBuildHeaders(target);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, new CustomInputStyleSettingsFragment());
        ft.commit();
    }
}
