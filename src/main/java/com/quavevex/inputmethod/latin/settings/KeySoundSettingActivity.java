/*
 * Shows the current key-sound switch and volume, and writes each change straight back through
 * AudioAndHapticFeedbackManager with no separate save step.
 */
package com.quavevex.inputmethod.latin.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.keytone.AudioAndHapticFeedbackManager;

/** The key-sound settings the shop's title bar opens: key sound on or off, and its volume. */
public class KeySoundSettingActivity extends Activity
        implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_sound_setting);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        CompoundButton sound = (CompoundButton) findViewById(R.id.key_sound_switch);
        sound.setChecked(AudioAndHapticFeedbackManager.isSoundEnabled(prefs));
        // The listeners are attached after the initial values are set, so filling in the controls
        // does not write the settings back.
        sound.setOnCheckedChangeListener(this);
        SeekBar volume = (SeekBar) findViewById(R.id.key_sound_volume);
        // The volume is kept as a fraction and shown in hundredths: 0.5 shows as 50, and 0.555 is
        // cut to 55 by the cast.
        volume.setProgress((int) (AudioAndHapticFeedbackManager.getKeypressVolume(prefs) * 100));
        volume.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AudioAndHapticFeedbackManager.setSoundEnabled(this, isChecked);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes on every change, whether from the user or from code; for example, 75 stores 0.75.
        AudioAndHapticFeedbackManager.setKeypressVolume(this, progress / 100f);
    }

    /**
     * Required by the interface; nothing happens at the start or the end of a drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
