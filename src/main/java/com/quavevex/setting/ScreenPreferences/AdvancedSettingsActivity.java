/*
 * Lets the user edit three advanced keyboard settings: the emoji-alt physical key toggle, the key
 * preview popup dismiss delay and the long-press timeout. onCreate inflates the layout, applies
 * the theme, initializes EventDispatcher, binds the views and then loads their values, so
 * bindViews must run before loadPreferences. Toggle and list changes arrive in
 * onPreferenceChanged, and the timeout arrives through the seekbar callbacks; each is written
 * through SettingsHolder under a fixed preference key. The timeout is stored in milliseconds and
 * shown on a seekbar whose progress counts 10 ms steps above 100 ms.
 */
package com.quavevex.setting.ScreenPreferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.quavevex.inputmethod.latin.EventDispatcher;
import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.settings.SettingsHolder;
import com.quavevex.inputmethod.latin.setup.SetupActivity;
import com.quavevex.setting.PreferenceOldActivity;
import com.quavevex.setting.view.PreferenceItemBaseView;
import com.quavevex.setting.view.PreferenceItemCheckBoxNewView;
import com.quavevex.setting.view.PreferenceItemListView;
import com.quavevex.setting.view.OnPreferenceChangeListener;
import com.quavevex.shop.PreferenceItemSeekbarView;
import com.quavevex.shop.OnSeekbarListener;

import util.ThemeUtils;

public class AdvancedSettingsActivity extends PreferenceOldActivity implements View.OnClickListener,OnPreferenceChangeListener,OnSeekbarListener {

    private PreferenceItemCheckBoxNewView emojiAltPhysicalKeyView;
    private PreferenceItemListView previewPopupDelayView;
    private PreferenceItemSeekbarView longpressTimeoutView;

    /**
     * Set by the first touch on any seekbar. onStopTrackingTouch saves nothing until it is true,
     * so a seekbar that was never touched is not written back.
     */
    private boolean seekbarChanged = false;

    private void updateLongpressSummary() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final Resources res = getResources();
        // Reads the stored timeout and clamps it below at zero before turning it into seekbar
        // progress.
        final int currentLongpressTimeout = Math.max(0, SettingsHolder.getKeyLongpressTimeout(prefs, res));
        // Inverse of the mapping in onStopTrackingTouch: 500 ms gives (500 - 100) / 10 = 40.
        // Integer division drops the remainder, so 305 ms also gives progress 20.
        final int progressLongpressTimeout = (currentLongpressTimeout - 100) / 10;
        final String summary = res.getString(
                R.string.abbreviation_unit_milliseconds,currentLongpressTimeout);
        longpressTimeoutView.setValueText(summary);
        longpressTimeoutView.setProgress(progressLongpressTimeout);
    }

    private void loadPreferences() {
        // Without a current settings snapshot the screen cannot be filled, so it opens the setup
        // flow and closes itself. A failure to start setup is swallowed, so finish still runs.
        if(SettingsHolder.getInstance().getCurrent() == null){
            final Intent intent = new Intent(this, SetupActivity.class);
            try {
                startActivity(intent);
            } catch (Throwable e) {
            }
            finish();
            return;
        }
        final boolean emojiAltPhysicalKey = SettingsHolder.getInstance().getCurrent().enableEmojiAltPhysicalKey;
        emojiAltPhysicalKeyView.setToggleChecked(emojiAltPhysicalKey);

        // Setup preference "popup_preview_delay"
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final Resources res = getResources();
        // The delay row is enabled only while key preview popups are turned on.
        final boolean showPopup =  SettingsHolder.isKeyPreviewPopupEnabled(prefs,res);
        previewPopupDelayView.setEnabled(showPopup);

        // The delay list is offered only when the resources allow key preview popups; otherwise
        // the row is hidden.
        if (SettingsHolder.canShowKeyPreviewPopup(res)) {
            final String defaultLingerTimeout =
                    Integer.toString(res.getInteger(R.integer.config_key_preview_linger_timeout));
            final String[] entries = {
                    res.getString(R.string.key_preview_popup_dismiss_no_delay),
                    res.getString(R.string.key_preview_popup_dismiss_default_delay)
            };
            // Two choices: 0 for no delay, or the configured default linger timeout. Both are
            // strings, to match the list's value type.
            final String[] entryValues = { "0", defaultLingerTimeout };
            previewPopupDelayView.setEntries(entries);
            previewPopupDelayView.setEntryValues(entryValues);
            // Selects the entry that matches the current dismiss delay.
            String lingerTimeout =Integer.toString(SettingsHolder.getInstance().getCurrent().keyPreviewPopupDismissDelay);
            if(lingerTimeout == null){
                previewPopupDelayView.setValue(defaultLingerTimeout);
            }else {
                previewPopupDelayView.setValue(lingerTimeout);
            }
            final boolean enablePopupDelay = SettingsHolder.isKeyPreviewPopupEnabled(prefs, res);
            previewPopupDelayView.setEnabled(enablePopupDelay);
        } else {
            previewPopupDelayView.setVisibility(View.GONE);
        }
        // Runs after either branch, so the long-press row shows the stored timeout.
        updateLongpressSummary();
    }

    private void bindViews(){
        previewPopupDelayView = (PreferenceItemListView) findViewById(R.id.preview_popup_dismiss_delay);
        previewPopupDelayView.setOnPreferenceChangeListener(this);
        longpressTimeoutView = (PreferenceItemSeekbarView) findViewById(R.id.key_longpress_timeout);
        longpressTimeoutView.setProgressListener(this);
        emojiAltPhysicalKeyView = (PreferenceItemCheckBoxNewView) findViewById(R.id.enable_emoji_alt_physical_key);
        emojiAltPhysicalKeyView.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onProgressChanged(PreferenceItemSeekbarView seekbarView, int progress) {

    }

    @Override
    public boolean onStopTrackingTouch(PreferenceItemSeekbarView seekbarView, int progress) {
        // Returns true on every path. It stores a value only after a touch has started and only
        // for the long-press seekbar.
        if(seekbarView == null) return true;
        if(!seekbarChanged) return true;
        final SettingsHolder settings = SettingsHolder.getInstance();
        if(seekbarView == longpressTimeoutView){
            // Maps progress back to milliseconds: progress 40 gives 40 * 10 + 100 = 500 ms, and
            // progress 0 gives 100 ms.
            final int longpressTimeout =  progress * 10 + 100;
            settings.putInt("pref_key_longpress_timeout",longpressTimeout);
            final Resources res = getResources();
            final String summary = res.getString(
                    R.string.abbreviation_unit_milliseconds,longpressTimeout);
            longpressTimeoutView.setValueText(summary);
        }
        return true;
    }

    @Override
    public void onStartTrackingTouch(PreferenceItemSeekbarView seekbarView) {
        seekbarChanged = true;
    }

    @Override
    public void onClick(View v) {
        // Ignores the click when isRapidClick reports a repeated tap.
        if(isRapidClick()){
            return;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.advanced_settings_layout);
        ThemeUtils.applyTheme(this);
        // EventDispatcher is initialized before the views are bound and loaded.
        EventDispatcher.init(this);
        bindViews();
        loadPreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the list row's summary to the selected value each time the screen returns to the
        // foreground.
        previewPopupDelayView.setSummary(previewPopupDelayView.getValue());
    }

    @Override
    public boolean onPreferenceChanged(PreferenceItemBaseView itemView, Object value) {
        // Returns true on every path. Null input, values of the wrong type and other views store
        // nothing.
        if( itemView == null || value == null){
            return true;
        }
        final SettingsHolder settings = SettingsHolder.getInstance();
        if(itemView == emojiAltPhysicalKeyView){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("pref_enable_emoji_alt_physical_key", isChecked);
            }
        }else if(itemView == previewPopupDelayView){
            if(value instanceof String){
                final String selected = (String) value;
                settings.putString("pref_key_preview_popup_dismiss_delay", selected);
                // Updates the summary at once, so the new choice shows without waiting for
                // onResume.
                previewPopupDelayView.setSummary(previewPopupDelayView.getValue());
            }
        }
        return true;
    }

    @Override
    public boolean shouldChangePreference(PreferenceItemBaseView view, Object value) {
        // Accepts every proposed change, so only onPreferenceChanged decides what is stored.
        return true;
    }
}
