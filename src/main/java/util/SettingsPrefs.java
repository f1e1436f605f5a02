/*
 * One shared instance reading and writing boolean flags; each call looks up the default
 * SharedPreferences of KeyboardApplication's context, so nothing is cached here.
 */
package util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quavevex.inputmethod.latin.KeyboardApplication;

/** Flags of the settings and shop pages (such as "seen" badges) in the app's default SharedPreferences. */
public final class SettingsPrefs {

    private static final SettingsPrefs instance = new SettingsPrefs();

    public static SettingsPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(KeyboardApplication.getContext());
    }

    public boolean getBoolean(String key) {
        // A flag never set reads as false.
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply makes the value readable at once and writes it to disk later.
        prefs().edit().putBoolean(key, value).apply();
    }
}
