/*
 * Tests the language page. The page lists the keyboard's subtypes with check boxes, stores the
 * checked set and a default subtype through EnabledSubtypeStore, and closes when the keyboard is
 * not installed. Stored ids are the decimal hashCode of an InputMethodSubtype, and rows are found
 * by their label, so the helpers below translate between subtype indexes in the XML and the
 * visible list. One test opens the page from the settings hub and checks that the hub's summary
 * shows the new choice once the hub resumes.
 */
package com.quavevex.inputmethod.languagesettting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.setting.KeyboardSettingMainActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class InputMethodAndSubtypeEnablerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The user has the keyboard of the manifest, with the subtypes of its input-method XML. */
    private InputMethodInfo installKeyboard() throws Exception {
        // Takes the first service the app declares for the input-method interface and registers it
        // as the only installed input method. It is not marked enabled.
        ResolveInfo service = app.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).get(0);
        InputMethodInfo info = new InputMethodInfo(app, service);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setInputMethodInfoList(Collections.singletonList(info));
        return info;
    }

    private static String id(InputMethodInfo info, int subtype) {
        // Builds the same form EnabledSubtypeStore keeps. The index is a position in the
        // input-method XML, not in the sorted list: here 0 is Chinese (Pinyin), 1 is English (US)
        // and 2 is English (UK).
        return Integer.toString(info.getSubtypeAt(subtype).hashCode());
    }

    private static String label(ListView list, int position) {
        // Assumes every row is a SubtypeListAdapter.Item. Any other item type throws
        // ClassCastException.
        return ((SubtypeListAdapter.Item) list.getItemAtPosition(position)).label.toString();
    }

    private static void tap(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            if (label(list, i).equals(label)) {
                // Clicks every row whose label matches, each time with a freshly built row view.
                // An unknown label clicks nothing.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    @Test
    public void languagesOpenFromTheHubAndTheEnabledOnesShowThere() throws Exception {
        InputMethodInfo keyboard = installKeyboard();
        // Chosen before: English (UK).
        EnabledSubtypeStore.saveEnabledSubtypeIds(app, new HashSet<>(Collections.singletonList(id(keyboard, 2))));
        // Storage is granted so the hub does not ask for it during setup.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<KeyboardSettingMainActivity> hub =
                Robolectric.buildActivity(KeyboardSettingMainActivity.class).setup();
        // Drains the screen the hub starts by itself at setup, so the next read returns the
        // language page.
        shadowOf(hub.get()).getNextStartedActivity();
        // Moves the clock past the hub's tap guard so the click below is not dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        hub.get().findViewById(R.id.setting_language_selected).performClick();
        Intent intent = shadowOf(hub.get()).getNextStartedActivity();
        ActivityController<InputMethodAndSubtypeEnablerActivity> page =
                Robolectric.buildActivity(InputMethodAndSubtypeEnablerActivity.class, intent).setup();

        ListView list = page.get().findViewById(R.id.language_listView);
        // The system's language (English here) first, then by name.
        assertEquals(Arrays.asList("English (UK)", "English (US)", "Chinese (Pinyin)"),
                Arrays.asList(label(list, 0), label(list, 1), label(list, 2)));
        // Starting from English (UK) alone, these taps turn Pinyin on, turn US on and turn UK off.
        tap(list, "Chinese (Pinyin)");
        tap(list, "English (US)");
        tap(list, "English (UK)");
        // Row 2 is Chinese (Pinyin) in the order asserted above. Its box is read from a new view,
        // so it shows the adapter's state.
        CheckBox pinyin = list.getAdapter().getView(2, null, list).findViewById(R.id.language_enabled);
        assertTrue(pinyin.isChecked());

        page.get().findViewById(R.id.return_view).performClick();
        assertTrue(page.get().isFinishing());
        // The page is paused so that it stores the choice. The hub then resumes, rereads the
        // enabled set and lists it in the summary.
        page.pause();
        hub.pause().resume();
        TextView summary = hub.get().findViewById(R.id.setting_language_selected).findViewById(R.id.title_summary);
        assertEquals("Chinese (Pinyin), English (US)", summary.getText().toString());
    }

    @Test
    public void togglingStoresTheEnabledSetAndTheDefaultMovesOnlyWhenItIsDisabled() throws Exception {
        InputMethodInfo keyboard = installKeyboard();
        // Starts with Pinyin (0) and US (1) enabled and Pinyin as the default.
        EnabledSubtypeStore.saveEnabledSubtypeIds(app, new HashSet<>(Arrays.asList(id(keyboard, 0), id(keyboard, 1))));
        EnabledSubtypeStore.setDefaultSubtypeId(app, Integer.parseInt(id(keyboard, 0)));
        ActivityController<InputMethodAndSubtypeEnablerActivity> page =
                Robolectric.buildActivity(InputMethodAndSubtypeEnablerActivity.class).setup();
        ListView list = page.get().findViewById(R.id.language_listView);

        // Turns US off. The default, Pinyin, is still enabled, so it must not move.
        tap(list, "English (US)");
        page.pause();
        assertEquals(Collections.singleton(id(keyboard, 0)), EnabledSubtypeStore.loadEnabledSubtypeIds(app));
        assertEquals(id(keyboard, 0), Integer.toString(EnabledSubtypeStore.getDefaultSubtypeId(app)));

        // The page is resumed so that the next pause stores the set again.
        page.resume();
        // Turning Pinyin off and UK on leaves only UK enabled. The default was disabled, so it
        // moves to UK, the only subtype still enabled.
        tap(list, "Chinese (Pinyin)");
        tap(list, "English (UK)");
        page.pause();
        assertEquals(Collections.singleton(id(keyboard, 2)), EnabledSubtypeStore.loadEnabledSubtypeIds(app));
        assertEquals(id(keyboard, 2), Integer.toString(EnabledSubtypeStore.getDefaultSubtypeId(app)));
    }

    @Test
    public void withoutTheKeyboardInstalledThePageCloses() {
        // installKeyboard is not called, so no input method is installed and the page must finish
        // during setup.
        assertTrue(Robolectric.buildActivity(InputMethodAndSubtypeEnablerActivity.class).setup().get().isFinishing());
    }
}
