/*
 * Records two flags in the default SharedPreferences, setup_shown once the screen is created and
 * setup_completed once the input method is found enabled; other code reads them through the static
 * helpers.
 */
package com.quavevex.inputmethod.latin.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.quavevex.inputmethod.latin.R;

import unnamed.ImeUtils;

/**
 * The first-run screen: tells the user to enable the keyboard and opens the system's input-method
 * settings. Once the keyboard is enabled the first run is completed and the screen closes.
 */
public class SetupActivity extends Activity {

  private static final String PREF_SHOWN = "setup_shown";
  private static final String PREF_COMPLETED = "setup_completed";

  public static boolean isCompleted(Context context) {
    return prefs(context).getBoolean(PREF_COMPLETED, false);
  }

  public static boolean hasBeenShown(Context context) {
    return prefs(context).getBoolean(PREF_SHOWN, false);
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, SetupActivity.class);
  }

  private static SharedPreferences prefs(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setup_activity);
    prefs(this).edit().putBoolean(PREF_SHOWN, true).apply();
    // The button only opens the system settings; whether the user enabled the keyboard is checked
    // when the user comes back.
    findViewById(R.id.setup_enable).setOnClickListener(
        v -> startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Checked in onResume because coming back from the system settings resumes this screen; if the
    // keyboard is already enabled on first display, the screen closes at once.
    if (ImeUtils.isImeEnabled(this)) {
      prefs(this).edit().putBoolean(PREF_COMPLETED, true).apply();
      finish();
    }
  }
}
