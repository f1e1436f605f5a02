/*
 * Owns the single CurrentSettingsValues snapshot: init stores the application context and builds
 * the snapshot, and every put writes one key and rebuilds it.
 */
package com.quavevex.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.quavevex.inputmethod.latin.R;

/**
 * The keyboard's settings, kept in the app's default SharedPreferences. getCurrent() is null until
 * init has loaded them; each write loads them again.
 */
public final class SettingsHolder {

    private static final SettingsHolder instance = new SettingsHolder();

    private Context context;
    private CurrentSettingsValues current;

    public static SettingsHolder getInstance() {
        return instance;
    }

    /**
     * Must run before any get or put, since those reach the preferences through the stored
     * context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // Replaced rather than changed, so callers that hold an earlier snapshot keep its values.
        current = new CurrentSettingsValues(prefs(), this.context.getResources());
    }

    public CurrentSettingsValues getCurrent() {
        return current;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory preferences at once, so the reload in init already sees
        // the new value while the disk write finishes later.
        prefs().edit().putBoolean(key, value).apply();
        init(context);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
        init(context);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
        init(context);
    }

    public static boolean canShowKeyPreviewPopup(Resources res) {
        return res.getBoolean(R.bool.config_enable_show_key_preview_popup_option);
    }

    public static boolean isKeyPreviewPopupEnabled(SharedPreferences prefs, Resources res) {
        // The resources can rule the popup out; when they allow it, popup_on decides, and it
        // defaults to on.
        return canShowKeyPreviewPopup(res) && prefs.getBoolean("popup_on", true);
    }

    public static int getKeyLongpressTimeout(SharedPreferences prefs, Resources res) {
        // The stored int wins; config_default_longpress_key_timeout is used only when no value is
        // stored.
        return prefs.getInt("pref_key_longpress_timeout",
                res.getInteger(R.integer.config_default_longpress_key_timeout));
    }
}
