/*
 * Checks each settings page reached from the hub: its toggles, dialogs and seek bar write the
 * shared default preferences, and a page opened again shows what was stored. Every helper starts
 * from pageFromHub, which builds the hub and taps a row to get the page's intent. open then
 * rebuilds any page from an intent by class name, so the same intent can open a page twice, and a
 * second copy reads back the first copy's writes. Clicks go through tap, which moves the clock
 * forward first, because the pages drop quick taps. The last test clears the held settings and
 * expects every page to hand over to the setup screen.
 */
package com.quavevex.setting.ScreenPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.settings.CustomInputStyleSettingsFragment;
import com.quavevex.inputmethod.latin.settings.SettingsHolder;
import com.quavevex.inputmethod.latin.setup.SetupActivity;
import com.quavevex.setting.KeyboardSettingMainActivity;
import com.quavevex.setting.view.MaterialToggleView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the pages write to, so asserts read the real stored values with no
     * page in between.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Pages drop taps within 650 ms of their start or of the last tap. */
    private static Intent tap(Activity page, int rowId) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        page.findViewById(rowId).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The page class comes from the intent's component, so a row that starts a class which is
        // not an Activity fails here with a ClassCastException.
        Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The user opens the hub and taps the page's row; the returned intent opens the page again. */
    private Intent pageFromHub(int hubRow) throws Exception {
        // Written before the hub is built, so that the intent tap returns comes from the tapped
        // row.
        prefs.edit().putBoolean("first_show_subscription", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity hub = Robolectric.buildActivity(KeyboardSettingMainActivity.class).setup().get();
        return tap(hub, hubRow);
    }

    /** The preview-delay row's dialog opens 250 ms after the tap. */
    private static AlertDialog delayDialog(Activity page) {
        page.findViewById(R.id.preview_popup_dismiss_delay).performClick();
        // Runs the main looper through the 250 ms delay, so the dialog posted by the tap exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static boolean checked(Activity page, int rowId) {
        ViewGroup box = page.findViewById(rowId).findViewById(R.id.checkbox_layout);
        // The row's toggle must be the first child of its checkbox_layout; a different child there
        // would throw on the cast.
        return ((MaterialToggleView) box.getChildAt(0)).isChecked();
    }

    /** Each toggle starts on, a tap stores off under its key, and the page opened again shows it. */
    private void assertTogglesRoundTrip(int hubRow, Object... rowsAndKeys) throws Exception {
        Intent intent = pageFromHub(hubRow);
        Activity page = open(intent);
        // rowsAndKeys holds pairs of a row id and a preference key, so i moves two at a time; an
        // odd count would throw on rowsAndKeys[i + 1].
        for (int i = 0; i < rowsAndKeys.length; i += 2) {
            int row = (Integer) rowsAndKeys[i];
            assertTrue(checked(page, row));
            page.findViewById(row).performClick();
            // The default is true, so a key the tap never wrote reads as on and fails the assert,
            // just as a stored true does.
            assertFalse(prefs.getBoolean((String) rowsAndKeys[i + 1], true));
        }
        // A new activity built from the same intent, so it can only show off if it reads the
        // stored values back.
        Activity again = open(intent);
        for (int i = 0; i < rowsAndKeys.length; i += 2) {
            assertFalse(checked(again, (Integer) rowsAndKeys[i]));
        }
    }

    @Test
    public void screenPageStoresItsTogglesAndOpensCustomInputStyles() throws Exception {
        assertTogglesRoundTrip(R.id.setting_screen_preferences,
                R.id.screen_preferences_auto_cap, "auto_cap",
                R.id.screen_preferences_use_double_space_period, "pref_key_use_double_space_period",
                R.id.screen_preferences_popup_on, "popup_on",
                R.id.screen_preferences_voice_input_key, "pref_voice_input_key");
        Activity page = open(pageFromHub(R.id.setting_screen_preferences));
        // The voice-input row is hidden on screen even though its toggle still round-trips above.
        assertEquals(View.GONE, page.findViewById(R.id.screen_preferences_voice_input_key).getVisibility());

        // The custom-styles row opens another activity, and that activity shows its fragment
        // directly in the window's content view.
        Activity styles = open(tap(page, R.id.screen_preferences_custom_input_styles));
        assertTrue(styles.getFragmentManager().findFragmentById(android.R.id.content)
                instanceof CustomInputStyleSettingsFragment);
    }

    @Test
    public void gesturePageStoresItsToggles() throws Exception {
        assertTogglesRoundTrip(R.id.setting_slide_input,
                R.id.gesture_input, "gesture_input",
                R.id.gesture_floating_preview, "pref_gesture_floating_preview_text",
                R.id.gesture_preview_trail, "pref_gesture_preview_trail");
    }

    @Test
    public void correctionPageStoresItsTogglesAndAsksForContacts() throws Exception {
        assertTogglesRoundTrip(R.id.setting_correction_settings,
                R.id.block_potentially_offensive, "pref_key_block_potentially_offensive",
                R.id.auto_correction, "pref_key_auto_correction",
                R.id.show_suggestions, "show_suggestions",
                R.id.use_personalized_dicts, "pref_key_use_personalized_dicts",
                R.id.use_contacts_dict, "pref_key_use_contacts_dict",
                R.id.next_word_prediction, "next_word_prediction");
        Activity page = open(pageFromHub(R.id.setting_correction_settings));
        // After the round trip this toggle is off, so this tap turns it back on, and turning it on
        // is what asks for READ_CONTACTS.
        page.findViewById(R.id.use_contacts_dict).performClick();
        assertTrue(prefs.getBoolean("pref_key_use_contacts_dict", false));
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void personalDictionaryRowOpensTheSystemDictionaryOnlyWhereOneExists() throws Exception {
        Intent intent = pageFromHub(R.id.setting_correction_settings);
        // With nothing registered for the user-dictionary settings action, the row stays hidden.
        assertEquals(View.GONE, open(intent).findViewById(R.id.edit_personal_dictionary).getVisibility());

        Intent dictionary = new Intent("android.settings.USER_DICTIONARY_SETTINGS");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.android.settings";
        handler.activityInfo.name = "UserDictionarySettings";
        // Makes the package manager resolve that action; only pages opened after this see a
        // handler and show the row.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dictionary, handler);
        Activity page = open(intent);
        assertEquals(View.VISIBLE, page.findViewById(R.id.edit_personal_dictionary).getVisibility());
        // The row starts an intent with that settings action and no class of this app.
        assertEquals(dictionary.getAction(), tap(page, R.id.edit_personal_dictionary).getAction());
    }

    @Test
    public void advancedPageStoresEmojiKeyDelayChoiceAndLongPressTimeout() throws Exception {
        assertTogglesRoundTrip(R.id.setting_advancedSettings,
                R.id.enable_emoji_alt_physical_key, "pref_enable_emoji_alt_physical_key");
        Intent intent = pageFromHub(R.id.setting_advancedSettings);
        Activity page = open(intent);

        AlertDialog dialog = delayDialog(page);
        // The delay dialog offers two choices, and with nothing stored yet the second one is
        // checked.
        assertEquals(2, dialog.getListView().getCount());
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0);
        // Picking the first entry stores the string "0", and the summary then shows the no-delay
        // label.
        assertEquals("0", prefs.getString("pref_key_preview_popup_dismiss_delay", null));
        TextView delaySummary = page.findViewById(R.id.preview_popup_dismiss_delay).findViewById(R.id.summary);
        assertEquals(app.getString(R.string.key_preview_popup_dismiss_no_delay), delaySummary.getText().toString());
        // Reopened, the page shows the stored value and its dialog has it checked.
        Activity again = open(intent);
        // After a reopen the summary shows the raw stored "0", not the no-delay label that a pick
        // in the dialog sets.
        assertEquals("0", ((TextView) again.findViewById(R.id.preview_popup_dismiss_delay).findViewById(R.id.summary)).getText().toString());
        assertEquals(0, delayDialog(again).getListView().getCheckedItemPosition());

        TextView timeout = page.findViewById(R.id.seekbar_value);
        SeekBar bar = page.findViewById(R.id.seekbar_progressbar);
        // Both points seen here fit progress × 10 + 100 ms: 20 gives 300 ms, and 50 gives 600 ms
        // below.
        assertEquals("300 ms", timeout.getText().toString());
        assertEquals(20, bar.getProgress());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // setProgress runs between start and stop tracking calls, the way a finger drag would, and
        // the stored value is checked only after the stop.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(50);
        drag.onStopTrackingTouch(bar);
        assertEquals(600, prefs.getInt("pref_key_longpress_timeout", 0));
        assertEquals("600 ms", timeout.getText().toString());
    }

    @Test
    public void aPageSetAsAViewGoesUnderThePageTitle() throws Exception {
        Intent slideInput = pageFromHub(R.id.setting_slide_input);
        Activity hub = Robolectric.buildActivity(KeyboardSettingMainActivity.class).setup().get();
        // The hub and a settings page must both behave the same way when given a bare view as
        // their content.
        for (Activity page : new Activity[] {hub, open(slideInput)}) {
            View content = new View(page);
            page.setContentView(content);
            // setContentView puts the view inside the preferece_content container and keeps the
            // page's own title, so the title stays shown.
            assertEquals(R.id.preferece_content, ((View) content.getParent()).getId());
            assertTrue(page.findViewById(R.id.main_title).isShown());
        }
    }

    @Test
    public void withoutCurrentSettingsEachPageOpensTheFirstRunScreenAndCloses() throws Exception {
        Field current = SettingsHolder.class.getDeclaredField("current");
        current.setAccessible(true);
        // Clears SettingsHolder's current field with reflection, so every page below starts with
        // no settings loaded.
        current.set(SettingsHolder.getInstance(), null);
        Class<?>[] pages = {ScreenPreferencesActivity.class, SlideInputActivity.class,
                CorrectionSettingsActivity.class, AdvancedSettingsActivity.class};
        for (Class<?> page : pages) {
            Activity activity = open(new Intent().setClassName(app, page.getName()));
            // Each page starts the setup screen and finishes itself; the check runs once for every
            // class in pages.
            assertEquals(SetupActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
