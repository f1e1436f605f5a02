/*
 * Tests the theme shop screen: which page it shows for a given source, how its tab bar and back
 * button move between pages, how it survives configuration changes and new intents, and when it
 * closes. The static helpers are public; startApp resets the package manager singleton and waits
 * for its scan. open can register this app as an enabled input method before building the shop,
 * since without that the shop sends the user to the setup screen. shownPage idles the main looper
 * before reading the fragment in the content slot, so pending fragment transactions have run.
 */
package com.quavevex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.settings.KeySoundSettingActivity;
import com.quavevex.inputmethod.latin.setup.SetupActivity;
import com.quavevex.shop.fragments.ThemeFragment;
import com.quavevex.shop.fragments.ThemeLocalFragment;

import common.BackgroundExecutor;

import java.util.Collections;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import util.SettingsPrefs;

@RunWith(RobolectricTestRunner.class)
public class ThemeShopActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the app anew as the host does, with a new package manager (it lives as long as the
     * process), and waits for its scan of the installed packages.
     */
    public static void startApp() throws Exception {
        // Clears the singleton so onCreate makes a new package manager; getting the empty task
        // back from the executor then marks the startup scan as done.
        ReflectionHelpers.setStaticField(KeyboardPackageManager.class, "instance", null);
        RuntimeEnvironment.getApplication().onCreate();
        FutureTask<Void> scanned = new FutureTask<>(() -> {}, null);
        BackgroundExecutor.execute(scanned);
        scanned.get();
    }

    /** Opens the shop as the hub does, with the keyboard enabled by the user or not. */
    public static ActivityController<ThemeShopActivity> open(int sourceFrom, boolean keyboardEnabled) {
        Application app = RuntimeEnvironment.getApplication();
        if (keyboardEnabled) {
            InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Enables an input method under this app's package name; the shop checks that the
            // keyboard is enabled before it shows anything.
            Shadows.shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                    app.getPackageName(), "com.google.android.inputmethod.pinyin.PinyinIME", "Pinyin", null)));
        }
        Intent intent = new Intent(app, ThemeShopActivity.class).putExtra("sourceFrom", sourceFrom);
        return Robolectric.buildActivity(ThemeShopActivity.class, intent).setup();
    }

    private static Fragment shownPage(ThemeShopActivity activity) {
        // Fragment transactions may still be queued, so the looper is idled before the slot is
        // read.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.shop_content);
    }

    @Test
    public void shopOpensTheStoreAndItsTabBarNavigates() {
        // Source 0 opens the store page first, with the "mine" tab visible.
        ThemeShopActivity activity = open(0, true).get();
        Fragment store = shownPage(activity);
        assertTrue(store instanceof ThemeFragment);
        assertTrue(activity.findViewById(R.id.shop_mine).isShown());

        activity.findViewById(R.id.shop_mine).performClick();
        Fragment mine = shownPage(activity);
        assertTrue(mine instanceof ThemeLocalFragment);
        // Switching tabs hides the store fragment instead of removing it, so the same instance can
        // come back.
        assertTrue(store.isHidden());

        activity.findViewById(R.id.shop_back).performClick();
        // The first back returns to the hidden store instance; only a second back from the store
        // finishes the shop.
        assertSame(store, shownPage(activity));
        assertFalse(store.isHidden());
        // The store reads back that "my themes" has been seen: its badge no longer shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.shop_mine_badge).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.shop_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turnedTheShopKeepsItsPageAndReCreatedItShowsOnePage() {
        ActivityController<ThemeShopActivity> controller = open(0, true);
        ThemeShopActivity activity = controller.get();
        activity.findViewById(R.id.shop_mine).performClick();
        Fragment mine = shownPage(activity);
        RuntimeEnvironment.setQualifiers("+land");
        // The landscape change keeps the same activity and the same page fragment, so no
        // recreation happens.
        controller.configurationChange(app.getResources().getConfiguration());
        assertSame(activity, controller.get());
        assertSame(mine, shownPage(activity));

        controller.recreate();
        ShadowLooper.idleMainLooper();
        // After a full recreate only one fragment is attached, not the one restored with a new one
        // added beside it.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutTheKeyboardEnabledTheFirstRunScreenOpensInstead() {
        ThemeShopActivity activity = open(0, false).get();
        // Without an enabled keyboard the shop finishes at once and starts the setup screen.
        assertTrue(activity.isFinishing());
        assertEquals(SetupActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewIntentShowsItsPageInPlaceOfTheOthers() {
        ActivityController<ThemeShopActivity> controller = open(0, true);
        ThemeShopActivity activity = controller.get();
        activity.findViewById(R.id.shop_mine).performClick();
        Fragment mine = shownPage(activity);

        // A new intent with source 3 replaces the shown page; the assert after it shows the
        // earlier "mine" fragment is gone.
        controller.newIntent(new Intent(app, ThemeShopActivity.class).putExtra("sourceFrom", 3));
        Fragment keyTones = shownPage(activity);
        assertNotSame(mine, keyTones);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        // The key tone page's title bar opens the key-sound settings.
        assertTrue(activity.findViewById(R.id.shop_setting).isShown());
        activity.findViewById(R.id.shop_setting).performClick();
        // Opening key-sound settings from the shop also stores "key_sound_setting" as true.
        assertTrue(SettingsPrefs.getInstance().getBoolean("key_sound_setting"));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(KeySoundSettingActivity.class.getName(), started.getComponent().getClassName());
        KeySoundSettingActivity settings = Robolectric.buildActivity(KeySoundSettingActivity.class, started).setup().get();
        ((CompoundButton) settings.findViewById(R.id.key_sound_switch)).setChecked(false);
        ((SeekBar) settings.findViewById(R.id.key_sound_volume)).setProgress(80);
        // The switch and the seek bar write through as they change: off stores false, and progress
        // 80 stores a volume of 0.8.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_enable_sound_switch_key", true));
        assertEquals(0.8f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("pref_keypress_sound_volume", 0), 0.001f);
        // Back on a shop opened by a new intent finishes it at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeOrRecentsClosesTheShopWhileItIsStarted() {
        ActivityController<ThemeShopActivity> controller = open(0, true);
        controller.stop();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        ShadowLooper.idleMainLooper();
        // While stopped, the close-system-dialogs broadcast is ignored; once started again, the
        // same broadcast finishes the shop.
        assertFalse(controller.get().isFinishing());

        controller.start();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
    }
}
