/*
 * Settings screen for the Pinyin keyboard. It copies one on/off preference into the app's settings
 * store and adds a warning entry on devices that fail a support check. It reports first run as
 * incomplete until setup is done, launching setup at most once per instance. It also gives the
 * base activity the classes to use for the feature tour and for feedback.
 */
package com.google.android.apps.inputmethod.pinyin.preference;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import com.google.android.apps.inputmethod.pinyin.firstrun.PinyinFeatureActivity;
import com.quavevex.inputmethod.latin.setup.SetupActivity;

import unnamed.AssetReader;
import unnamed.DeviceChecks;
import unnamed.ImeUtils;
import unnamed.PreferenceBaseActivity;

public class SettingsActivity extends PreferenceBaseActivity {

    /**
     * Both keys are read from string resources in initializePreferenceItems. Before that they are
     * null, so no change event can match.
     */
    private String preferenceKey;
    private String settingKey;
    /**
     * The toggle is set only if the screen has a preference under preferenceKey.
     */
    private TwoStatePreference togglePreference;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the watched key is copied. The stored value is the toggle's current checked state,
        // not a value read from sharedPreferences.
        if (key.equals(this.preferenceKey)) {
            this.settings.setBoolean(this.settingKey, this.togglePreference.isChecked());
        }
    }

    @Override
    public void initializePreferenceItems(PreferenceScreen preferenceScreen) {
        super.initializePreferenceItems(preferenceScreen);
        this.settingKey = this.getString(2131821143);
        this.preferenceKey = this.getString(2131821142);
        Preference preference = preferenceScreen.findPreference(this.preferenceKey);
        if (preference != null) {
            this.togglePreference = (TwoStatePreference)preference;
        }

        if (!DeviceChecks.isSupported(this)) {
            AssetReader.addWarningPreference(this, preferenceScreen, 2131821321, 2131821435);
        }

    }

    @Override
    protected final boolean isFirstRunCompleted() {
        boolean completed = true;
        if (!SetupActivity.isCompleted(this)) {
            // The firstRunLaunched flag limits the launch attempt to one per activity instance.
            // The attempt happens only when first run is needed and the IME is not yet enabled.
            if (this.needsFirstRun && !this.firstRunLaunched && !ImeUtils.isImeEnabled(this)) {
                this.firstRunLaunched = true;
                // If setup has already been shown, it is not reopened, but the flag is still set.
                if (!SetupActivity.hasBeenShown(this)) {
                    this.startActivity(SetupActivity.createIntent(this));
                }
            }
            // This is false whenever setup is incomplete, whether or not setup was started just
            // now.
            completed = false;
        }

        return completed;
    }

    @Override
    protected final Class<? extends Activity> getFeatureActivity() {
        return PinyinFeatureActivity.class;
    }

    @Override
    protected final Class<? extends Activity> getUserFeedbackActivity() {
        return PinyinUserFeedbackActivity.class;
    }
}
