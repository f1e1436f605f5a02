/*
 * Shows the text correction settings: six toggles (offensive-word blocking, auto-correction,
 * suggestions, personalized dictionaries, contacts dictionary and next-word prediction) and a row
 * that opens a personal dictionary editor. onCreate inflates the layout, applies the theme, binds
 * the views and then fills the toggles from the current SettingsHolder snapshot.
 * onPreferenceChanged writes each toggle through SettingsHolder under its own key; the contacts
 * toggle also requests the contacts permission when it is missing. The dictionary row targets the
 * system user dictionary settings screen, falls back to the spell checker's settings intent, and
 * is hidden when neither exists.
 */
package com.quavevex.setting.ScreenPreferences;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.permissions.PermissionChecker;
import com.quavevex.inputmethod.latin.permissions.PermissionRequester;
import com.quavevex.inputmethod.latin.settings.SettingsHolder;
import com.quavevex.inputmethod.latin.setup.SetupActivity;
import com.quavevex.setting.PreferenceOldActivity;
import com.quavevex.setting.view.PreferenceItemBaseView;
import com.quavevex.setting.view.PreferenceItemCheckBoxNewView;
import com.quavevex.setting.view.OnPreferenceChangeListener;

import ddj.SpellCheckerUtils;
import util.ThemeUtils;

public class CorrectionSettingsActivity extends PreferenceOldActivity implements View.OnClickListener,OnPreferenceChangeListener,
        PermissionRequester.PermissionCallback{

    private PreferenceItemBaseView personalDictionaryView;
    private PreferenceItemCheckBoxNewView offensiveWordsCheckBox;
    private PreferenceItemCheckBoxNewView autoCorrectionCheckBox;
    private PreferenceItemCheckBoxNewView suggestionsCheckBox;
    private PreferenceItemCheckBoxNewView personalizedDictsCheckBox;
    private PreferenceItemCheckBoxNewView contactsDictCheckBox;
    private PreferenceItemCheckBoxNewView nextWordPredictionCheckBox;
    /**
     * True on API 18 and below. There the system user dictionary screen is never looked up, and
     * only the spell checker fallback is considered.
     */
    private static final boolean isLegacySdk = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;

    private void loadPreferences() {
        // With no current settings snapshot, it starts setup and finishes this screen; any failure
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
        final boolean blockOffensive = SettingsHolder.getInstance().getCurrent().blockPotentiallyOffensive;
        offensiveWordsCheckBox.setToggleChecked(blockOffensive);

        final boolean autoCorrection = SettingsHolder.getInstance().getCurrent().isAutoCorrectionEnabled();
        autoCorrectionCheckBox.setToggleChecked(autoCorrection);

        final boolean showSuggestions = SettingsHolder.getInstance().getCurrent().isSuggestionsEnabled();
        suggestionsCheckBox.setToggleChecked(showSuggestions);

        final boolean usePersonalizedDicts = SettingsHolder.getInstance().getCurrent().isPersonalizedDictsEnabled();
        personalizedDictsCheckBox.setToggleChecked(usePersonalizedDicts);

        final boolean useContactsDicts = SettingsHolder.getInstance().getCurrent().useContactsDict;
        contactsDictCheckBox.setToggleChecked(useContactsDicts);

        final boolean prediction = SettingsHolder.getInstance().getCurrent().nextWordPrediction;
        nextWordPredictionCheckBox.setToggleChecked(prediction);

        // Resolves the user dictionary settings action. On legacy SDKs the lookup is skipped and
        // treated as unresolved.
        final PackageManager pm = getPackageManager();
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_USER_DICTIONARY_SETTINGS);
        final ResolveInfo resolveInfo = isLegacySdk ? null :
                pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            // Without the system user dictionary screen, hide the item unless a fallback is found.
            if (SpellCheckerUtils.getSettingsIntent(this) == null) {
                personalDictionaryView.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews(){
        // Every row reports back to this activity: the dictionary row through clicks and the
        // toggles through preference changes.
        personalDictionaryView = (PreferenceItemBaseView) findViewById(R.id.edit_personal_dictionary);
        personalDictionaryView.setOnClickListener(this);
        offensiveWordsCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.block_potentially_offensive);
        offensiveWordsCheckBox.setOnPreferenceChangeListener(this);
        autoCorrectionCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.auto_correction);
        autoCorrectionCheckBox.setOnPreferenceChangeListener(this);
        suggestionsCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.show_suggestions);
        suggestionsCheckBox.setOnPreferenceChangeListener(this);
        personalizedDictsCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.use_personalized_dicts);
        personalizedDictsCheckBox.setOnPreferenceChangeListener(this);
        contactsDictCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.use_contacts_dict);
        contactsDictCheckBox.setOnPreferenceChangeListener(this);
        nextWordPredictionCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.next_word_prediction);
        nextWordPredictionCheckBox.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChanged(PreferenceItemBaseView itemView, Object value) {
        // Returns true on every path. Null input, non-Boolean values and unknown views store
        // nothing.
        if( itemView == null || value == null){
            return true;
        }
        final SettingsHolder settings = SettingsHolder.getInstance();
        if(itemView == offensiveWordsCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("pref_key_block_potentially_offensive", isChecked);
            }
        }else if(itemView == autoCorrectionCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("pref_key_auto_correction", isChecked);
            }
        }else if(itemView == suggestionsCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("show_suggestions", isChecked);
            }
        }else if(itemView == personalizedDictsCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("pref_key_use_personalized_dicts", isChecked);
            }
        }else if(itemView == contactsDictCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("pref_key_use_contacts_dict", isChecked);
                // The choice is saved before this check, whatever the permission outcome. When
                // READ_CONTACTS is already held, nothing more is needed.
                if(PermissionChecker.hasPermissions(this,Manifest.permission.READ_CONTACTS)){
                    return true;
                }else {
                    // Requests READ_CONTACTS, passing this activity for both arguments; it also
                    // implements PermissionCallback, so onPermissionsResult receives the outcome.
                    final PermissionRequester requester = PermissionRequester.getInstance(CorrectionSettingsActivity.this);
                    requester.requestPermissions(this,CorrectionSettingsActivity.this,Manifest.permission.READ_CONTACTS);
                }
            }
        }else if(itemView == nextWordPredictionCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("next_word_prediction", isChecked);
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
        // Opens the system user dictionary screen through its settings action, or, where there is
        // none, the spell checker's settings that kept the row shown.
        if(itemId == R.id.edit_personal_dictionary){
            final Intent intent = new Intent();
            intent.setAction(Settings.ACTION_USER_DICTIONARY_SETTINGS);
            // Repeats the resolution test from loadPreferences, so the click opens whichever
            // target kept the row visible.
            final boolean resolved = !isLegacySdk
                    && getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
            startActivity(resolved ? intent : SpellCheckerUtils.getSettingsIntent(this));
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.correction_settings_layout);
        ThemeUtils.applyTheme(this);
        // Views must be bound before loadPreferences sets their states.
        bindViews();
        loadPreferences();
    }

    @Override
    public void onPermissionsResult(boolean isAllGranted) {
    }
}
