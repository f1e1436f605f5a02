/*
 * Tests the settings hub started from the launcher intent. It checks which screen each row opens
 * and with which extras, and that the subscription screen is started for a result on the first
 * start only. It also checks that the new badges hide once their row is used and stay hidden on a
 * later start, that the banner frame stays hidden, and that the tap guard drops a second click.
 * Every tap goes through tap(), which first moves the clock forward so the guard lets it through,
 * then reads back the activity the click started.
 */
package com.quavevex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.setting.ScreenPreferences.AdvancedSettingsActivity;
import com.quavevex.setting.ScreenPreferences.CorrectionSettingsActivity;
import com.quavevex.setting.ScreenPreferences.ScreenPreferencesActivity;
import com.quavevex.setting.ScreenPreferences.SlideInputActivity;
import com.quavevex.shop.ThemeShopActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The host starts the launcher activity (storage already granted, so nothing asks for it). */
    private ActivityController<KeyboardSettingMainActivity> startHub() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Each call builds a new hub. Stored preferences persist within a test, which the
        // first-start and badge tests rely on.
        return Robolectric.buildActivity(KeyboardSettingMainActivity.class, launch).setup();
    }

    /** The hub drops taps within 650 ms of its start or of the last tap. */
    static Intent tap(Activity page, int rowId) {
        // 700 ms is past the 650 ms window. Without this, a tap right after setup or after another
        // tap would start nothing.
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        page.findViewById(rowId).performClick();
        // Returns null when the click started nothing.
        return shadowOf(page).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void launcherOpensTheHubAndEachRowOpensItsScreen() {
        KeyboardSettingMainActivity hub = startHub().get();
        // Reading the first start here means the row taps below see only their own screens.
        ShadowActivity.IntentForResult first = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals("com.quavevex.subscription.SubscriptionActivity", target(first.intent));
        assertEquals(111, first.requestCode);
        assertEquals(app.getString(R.string.settings_main_title),
                ((TextView) hub.findViewById(R.id.title_name)).getText().toString());
        assertEquals(app.getString(R.string.settings_about),
                ((TextView) hub.findViewById(R.id.setting_about).findViewById(R.id.title)).getText().toString());

        // Each pair is a row id and the SOURCE_FROM_EXTRA value it must send to the theme shop.
        // The default of -1 makes a missing extra fail.
        int[][] shopRows = {{R.id.setting_theme_setting, 0}, {R.id.setting_custom_background, 2}, {R.id.setting_key_sound, 3}};
        for (int[] row : shopRows) {
            Intent intent = tap(hub, row[0]);
            assertEquals(ThemeShopActivity.class.getName(), target(intent));
            assertEquals(row[1], intent.getIntExtra(ThemeShopActivity.SOURCE_FROM_EXTRA, -1));
        }
        assertEquals(ScreenPreferencesActivity.class.getName(), target(tap(hub, R.id.setting_screen_preferences)));
        assertEquals(SlideInputActivity.class.getName(), target(tap(hub, R.id.setting_slide_input)));
        assertEquals(CorrectionSettingsActivity.class.getName(), target(tap(hub, R.id.setting_correction_settings)));
        assertEquals(AdvancedSettingsActivity.class.getName(), target(tap(hub, R.id.setting_advancedSettings)));
        // These screens are named by string because this file does not import them.
        assertEquals("com.quavevex.inputmethod.languagesettting.InputMethodAndSubtypeEnablerActivity",
                target(tap(hub, R.id.setting_language_selected)));
        assertEquals("com.quavevex.setting.ScreenPreferences.AboutActivity", target(tap(hub, R.id.setting_about)));
        assertEquals("com.quavevex.subscription.SubscriptionActivity", target(tap(hub, R.id.setting_subscription)));

        // Sharing goes through a chooser, and the share text is in the intent it wraps.
        Intent chooser = tap(hub, R.id.setting_friend_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void subscriptionScreenOpensOnTheFirstStartOnly() {
        // The first start opens the subscription screen. A second hub in the same test finds that
        // first start recorded and starts nothing.
        assertEquals("com.quavevex.subscription.SubscriptionActivity",
                target(shadowOf(startHub().get()).getNextStartedActivity()));
        KeyboardSettingMainActivity second = startHub().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void newBadgesClearOnceTheirRowIsUsedAndStayCleared() {
        KeyboardSettingMainActivity hub = startHub().get();
        int[] rows = {R.id.setting_theme_setting, R.id.setting_language_selected};
        for (int row : rows) {
            // Each badge is shown on the first start and must be hidden right after its row is
            // tapped.
            assertEquals(View.VISIBLE, hub.findViewById(row).findViewById(R.id.new_image).getVisibility());
            tap(hub, row);
            assertEquals(View.GONE, hub.findViewById(row).findViewById(R.id.new_image).getVisibility());
        }
        // A new hub reads the stored state, so both badges must still be hidden.
        KeyboardSettingMainActivity again = startHub().get();
        for (int row : rows) {
            assertEquals(View.GONE, again.findViewById(row).findViewById(R.id.new_image).getVisibility());
        }
    }

    @Test
    public void unsubscribedTheRowShowsAndTheAdFrameStaysHidden() {
        ActivityController<KeyboardSettingMainActivity> controller = startHub();
        KeyboardSettingMainActivity hub = controller.get();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.setting_subscription).getVisibility());
        // Focus is delivered so that whatever the hub does on gaining focus has run before the
        // banner frame is checked.
        controller.windowFocusChanged(true);
        // The ad stand-in never loads one, so the banner frame stays hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.bannar_root_view).getVisibility());
    }

    @Test
    public void rapidDoubleTapOpensOneScreen() {
        KeyboardSettingMainActivity hub = startHub().get();
        // Drains the subscription screen opened at start-up, so only the screens from the taps
        // below are counted.
        shadowOf(hub).getNextStartedActivity();
        tap(hub, R.id.setting_advancedSettings);
        // The second click comes at the same clock time as the first, inside the 650 ms window, so
        // it must start nothing.
        hub.findViewById(R.id.setting_advancedSettings).performClick();
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
