/*
 * Shows the gesture typing settings: toggles for gesture input, the floating preview text and the
 * preview trail. onCreate inflates the layout, applies the theme, binds the three toggles with
 * this activity as their change listener, and then loads their states from the current
 * SettingsHolder snapshot. When there is no snapshot, loadPreferences starts the setup activity
 * and finishes this one instead. Each toggle change is written through SettingsHolder under its
 * own preference key.
 */
package com.quavevex.setting.ScreenPreferences;

import android.content.Intent;
import android.os.Bundle;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.settings.SettingsHolder;
import com.quavevex.inputmethod.latin.setup.SetupActivity;
import com.quavevex.setting.PreferenceOldActivity;
import com.quavevex.setting.view.PreferenceItemBaseView;
import com.quavevex.setting.view.PreferenceItemCheckBoxNewView;
import com.quavevex.setting.view.OnPreferenceChangeListener;

import util.ThemeUtils;

public class SlideInputActivity extends PreferenceOldActivity implements OnPreferenceChangeListener{

    private PreferenceItemCheckBoxNewView gestureInputCheckBox;
    private PreferenceItemCheckBoxNewView floatingPreviewCheckBox;
    private PreferenceItemCheckBoxNewView previewTrailCheckBox;

    private void loadPreferences() {
        // Any failure to start setup is caught, so finish still runs and this screen never shows
        // without a snapshot.
        if(SettingsHolder.getInstance().getCurrent() == null){
            final Intent intent = new Intent(this, SetupActivity.class);
            try {
                startActivity(intent);
            } catch (Throwable e) {
            }
            finish();
            return;
        }
        // Reads all three states from the same current snapshot.
        final boolean gestureInputEnabled = SettingsHolder.getInstance().getCurrent().gestureInputEnabled;
        gestureInputCheckBox.setToggleChecked(gestureInputEnabled);

        final boolean floatingPreview = SettingsHolder.getInstance().getCurrent().gestureFloatingPreviewTextEnabled;
        floatingPreviewCheckBox.setToggleChecked(floatingPreview);

        final boolean previewTrail = SettingsHolder.getInstance().getCurrent().gesturePreviewTrailEnabled;
        previewTrailCheckBox.setToggleChecked(previewTrail);
    }

    private void bindViews(){
        gestureInputCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.gesture_input);
        gestureInputCheckBox.setOnPreferenceChangeListener(this);
        floatingPreviewCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.gesture_floating_preview);
        floatingPreviewCheckBox.setOnPreferenceChangeListener(this);
        previewTrailCheckBox =(PreferenceItemCheckBoxNewView) findViewById(R.id.gesture_preview_trail);
        previewTrailCheckBox.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChanged(PreferenceItemBaseView itemView, Object value) {
        // Returns true on every path. Null arguments, non-Boolean values and views other than the
        // three toggles store nothing.
        if( itemView == null || value == null){
            return true;
        }
        final SettingsHolder settings = SettingsHolder.getInstance();
        if(itemView == gestureInputCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("gesture_input", isChecked);
            }
        }else if(itemView == floatingPreviewCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("pref_gesture_floating_preview_text", isChecked);
            }
        }else if(itemView == previewTrailCheckBox){
            if(value instanceof Boolean){
                final boolean isChecked = (Boolean) value;
                settings.putBoolean("pref_gesture_preview_trail", isChecked);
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
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.slide_input_layout);
        ThemeUtils.applyTheme(this);
        // Views must be bound before loadPreferences sets their states.
        bindViews();
        loadPreferences();
    }
}
