/*
 * Drives SettingsActivity through Robolectric and checks its preference screen. It checks which
 * rows exist, the warning row that appears on a low-RAM device, and that toggling the fuzzy-pinyin
 * switch copies its value to a second key in the default shared preferences. It also checks that
 * the last row opens the feedback activity and that the first-run SetupActivity is started only
 * once, and not at all after it has been shown.
 */
package com.google.android.apps.inputmethod.pinyin.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

  /**
   * Robolectric gives each test a fresh application, so preferences and flags written in one test
   * do not carry into the next.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void showsTheSettingsAndMirrorsTheToggle() {
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    PreferenceScreen screen = activity.getPreferenceScreen();
    assertNotNull(screen.findPreference(app.getString(R.string.pref_key_new_words_update)));
    // On a normal device, row 0 must not be the device-not-supported warning that the low-RAM test
    // expects there.
    assertFalse(app.getString(R.string.device_not_supported_title)
        .equals(((Preference) screen.getRootAdapter().getItem(0)).getTitle()));

    TwoStatePreference toggle =
        (TwoStatePreference) screen.findPreference(app.getString(R.string.pref_key_fuzzy_pinyin));
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    String mirrored = app.getString(R.string.pref_key_hmm_fuzzy_pinyin);
    // onItemClick takes a position in the flat root adapter, not the preference's order, so
    // order() looks the position up. The parent and view arguments are passed as null.
    screen.onItemClick(null, null, order(screen, toggle), 0);
    assertTrue(toggle.isChecked());
    assertTrue(preferences.getBoolean(mirrored, false));
    screen.onItemClick(null, null, order(screen, toggle), 0);
    // The default of true makes this fail if the mirrored key was left set or removed, rather than
    // written as false.
    assertFalse(preferences.getBoolean(mirrored, true));

    // Relies on the feedback entry being the last top-level preference of the screen.
    Preference feedback = screen.getPreference(screen.getPreferenceCount() - 1);
    screen.onItemClick(null, null, order(screen, feedback), 0);
    assertEquals(PinyinUserFeedbackActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * Finds the preference by identity in the root adapter, which lists the rows of categories too,
   * so the result can differ from the preference's index in the screen.
   */
  private static int order(PreferenceScreen screen, Preference preference) {
    for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
      if (screen.getRootAdapter().getItem(i) == preference) {
        return i;
      }
    }
    // Fails the test, naming the preference, when the adapter does not list it.
    throw new AssertionError(preference);
  }

  @Test
  public void anUnsupportedDeviceGetsAWarningRow() {
    // The device is marked low-RAM before the activity is built, because the warning row must
    // already be in place after setup.
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    Preference warning = (Preference) activity.getPreferenceScreen().getRootAdapter().getItem(0);
    assertEquals(app.getString(R.string.device_not_supported_title), warning.getTitle());
    assertEquals(app.getString(R.string.device_not_supported_summary), warning.getSummary());
  }

  @Test
  public void theFirstRunScreenOpensOncePerScreenAndNotWhenShownBefore() {
    ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    Intent setup = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
    // Pausing and resuming the same activity must not start setup a second time.
    controller.pause().resume();
    assertNull(shadowOf(controller.get()).getNextStartedActivity());

    // Running SetupActivity records it as shown, so a settings activity built afterwards starts
    // nothing.
    Robolectric.buildActivity(SetupActivity.class).setup();
    SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    assertNull(shadowOf(again).getNextStartedActivity());
  }
}
