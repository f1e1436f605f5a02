/*
 * Shows keyboard preferences for auto-capitalization, double-space period, key popup on press and
 * the voice input key, plus a row that opens CustomInputStyleActivity. onCreate binds the views,
 * applies the theme, initializes VoiceInputHelper, hides rows the configuration does not support,
 * and then fills the toggles. Auto-cap and popup are read from the current settings snapshot; the
 * other two are read by key with true passed as the default. onPreferenceChanged writes each
 * toggle through SettingsHolder under its key, and onResume refreshes the voice helper and enables
 * the voice row only on API 16 and later.
 */
package com.quavevex.setting.ScreenPreferences;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.VoiceInputHelper;
import com.quavevex.inputmethod.latin.settings.SettingsHolder;
import com.quavevex.inputmethod.latin.setup.SetupActivity;
import com.quavevex.setting.PreferenceOldActivity;
import com.quavevex.setting.view.PreferenceItemBaseView;
import com.quavevex.setting.view.PreferenceItemCheckBoxNewView;
import com.quavevex.setting.view.OnPreferenceChangeListener;

import util.ThemeUtils;

public class ScreenPreferencesActivity extends PreferenceOldActivity implements View.OnClickListener,OnPreferenceChangeListener{

    private PreferenceItemBaseView customInputStylesView;
    private PreferenceItemCheckBoxNewView autoCapCheckBox;
    private PreferenceItemCheckBoxNewView doubleSpacePeriodCheckBox;
    private PreferenceItemCheckBoxNewView popupOnCheckBox;
    private PreferenceItemCheckBoxNewView voiceInputKeyCheckBox;
    /**
     * True from Jelly Bean (API 16) on. Below that, onResume disables the voice input row and
     * gives it an explanatory summary.
     */
    private static final boolean isApi16OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    private void loadPreferences() {
        // With no current settings snapshot, it starts setup and finishes this screen; a failure
        // to start setup is caught, so finish still runs.
        if(SettingsHolder.getInstance().getCurrent() == null){
            final Intent intent = new Intent(this, SetupActivity.class);
            try {
                startActivity(intent);
            } catch (Throwable e) {
            }
            finish();
            return;
        }
        final boolean autoCap = SettingsHolder.getInstance().getCurrent().autoCap;
        autoCapCheckBox.setToggleChecked(autoCap);

        // Read by key rather than from the snapshot, with true passed as the default for this
        // preference.
        final boolean doubleSpace = SettingsHolder.getInstance().getBoolean("pref_key_use_double_space_period", true);
        doubleSpacePeriodCheckBox.setToggleChecked(doubleSpace);

        final boolean popupOn = SettingsHolder.getInstance().getCurrent().keyPreviewPopupOn;
        popupOnCheckBox.setToggleChecked(popupOn);

        final boolean voiceInputKey = SettingsHolder.getInstance().getBoolean("pref_voice_input_key", true);
        voiceInputKeyCheckBox.setToggleChecked(voiceInputKey);
    }

    private void bindViews(){
        customInputStylesView = (PreferenceItemBaseView) findViewById(R.id.screen_preferences_custom_input_styles);
        customInputStylesView.setOnClickListener(this);
        autoCapCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.screen_preferences_auto_cap);
        autoCapCheckBox.setOnPreferenceChangeListener(this);
        doubleSpacePeriodCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.screen_preferences_use_double_space_period);
        doubleSpacePeriodCheckBox.setOnPreferenceChangeListener(this);
        popupOnCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.screen_preferences_popup_on);
        popupOnCheckBox.setOnPreferenceChangeListener(this);
        voiceInputKeyCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.screen_preferences_voice_input_key);
        voiceInputKeyCheckBox.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChanged(PreferenceItemBaseView itemView, Object value) {
        // Returns true on every path. Null input, non-Boolean values and unknown views store
        // nothing.
        if( itemView == null || value == null){
            return true;
        }
        final SettingsHolder settings = SettingsHolder.getInstance();
        if(itemView == autoCapCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("auto_cap", isChecked);
            }
        }else if(itemView == doubleSpacePeriodCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("pref_key_use_double_space_period", isChecked);
            }
        }else if(itemView == popupOnCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("popup_on", isChecked);
            }
        }else if(itemView == voiceInputKeyCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("pref_voice_input_key", isChecked);
            }
        }
        return true;
    }

    @Override
    public boolean shouldChangePreference(PreferenceItemBaseView view, Object value) {
        // Accepts every proposed change, so only onPreferenceChanged decides what is stored.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Ignores the click when isRapidClick reports a repeated tap.
        if(isRapidClick()){
            return;
        }
        final int itemId = v.getId();
        if(itemId == R.id.screen_preferences_custom_input_styles){
            // Uses an explicit intent to CustomInputStyleActivity and adds the default category to
            // it.
            final Intent intent = new Intent(ScreenPreferencesActivity.this,CustomInputStyleActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.screen_preferences_layout);
        bindViews();
        ThemeUtils.applyTheme(this);
        // Initialized here, before onResume, which calls getInstance on it.
        VoiceInputHelper.init(this);
        final Resources resources = getResources();
        // Hide the voice input key item unless the configuration enables that option.
        if (!resources.getBoolean(R.bool.config_enable_show_voice_key_option)) {
            voiceInputKeyCheckBox.setVisibility(View.GONE);
        }
        // Hide the popup-on-keypress item when key preview popups cannot be offered.
        if (!SettingsHolder.canShowKeyPreviewPopup(resources)) {
            popupOnCheckBox.setVisibility(View.GONE);
        }

        // Runs after the visibility checks, so a hidden row is still given its stored value.
        loadPreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceInputHelper.getInstance().refresh();
        // Re-applied on every resume. On API 15 and below the row is disabled and shows why;
        // otherwise the summary is cleared with null.
        voiceInputKeyCheckBox.setEnabled(isApi16OrLater);
        voiceInputKeyCheckBox.setSummary(
                isApi16OrLater ? null : getText(R.string.voice_input_disabled_summary));
    }
}
