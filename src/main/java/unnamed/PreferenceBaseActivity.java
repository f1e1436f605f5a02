/*
 * Base settings activity: subclasses name the feedback and feature activities and the first-run
 * check, and may adjust the built screen in initializePreferenceItems. The preference XMLs come
 * from the shared PreferenceStore, so they must be registered before the screen is created.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.quavevex.inputmethod.latin.R;

/**
 * A settings screen built from the preference XMLs the app registered, with a row that opens the
 * feedback screen. It hears the changes of the settings while it shows, and checks the first run
 * each time it comes to the front; the first run is needed when the screen is started anew.
 */
public abstract class PreferenceBaseActivity extends PreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  protected PreferenceStore settings;
  protected boolean needsFirstRun;
  protected boolean firstRunLaunched;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    settings = PreferenceStore.getInstance(this);
    // A screen rebuilt from saved state, as after a rotation, does not need the first run again.
    needsFirstRun = savedInstanceState == null;
    // Each XML adds its items to the same screen; the screen exists only after the first XML is
    // added, so at least one must be registered before the feedback row below.
    for (int xmlRes : settings.preferenceXmls) {
      addPreferencesFromResource(xmlRes);
    }
    Preference feedback = new Preference(this);
    feedback.setTitle(R.string.send_feedback);
    feedback.setIntent(new Intent(this, getUserFeedbackActivity()));
    // Added after the XML items, so it is the last row.
    getPreferenceScreen().addPreference(feedback);
    // Called once every item, the feedback row included, is on the screen.
    initializePreferenceItems(getPreferenceScreen());
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registered here and removed in onPause, so changes are heard only while the screen is in
    // front.
    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    isFirstRunCompleted();
  }

  @Override
  protected void onPause() {
    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    super.onPause();
  }

  public void initializePreferenceItems(PreferenceScreen preferenceScreen) {}

  protected abstract boolean isFirstRunCompleted();

  protected abstract Class<? extends Activity> getFeatureActivity();

  protected abstract Class<? extends Activity> getUserFeedbackActivity();
}
