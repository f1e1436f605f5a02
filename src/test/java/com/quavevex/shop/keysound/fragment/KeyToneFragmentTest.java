/*
 * Tests the shop's key tone page: the listed sound sets, applying one, the free-use limit and its
 * subscription paywall, and the handoff to the keyboard's audio feedback. openKeyTones fakes an
 * enabled keyboard, opens the shop with sourceFrom 3 and settles background work. The helpers read
 * cells by asking the ThemeAdapter of the last HeaderListView in page_content for every row.
 * Applied sets are checked through the KeySoundType default shared preference, and playback volume
 * is read from Robolectric's SoundPool shadow by reflection.
 */
package com.quavevex.shop.keysound.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.EventDispatcher;
import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.keytone.AudioAndHapticFeedbackManager;
import com.quavevex.shop.ThemeShopActivity;
import com.quavevex.shop.ThemeShopActivityTest;
import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.view.HeaderListView;
import com.quavevex.subscription.SubscriptionActivity;

import common.BackgroundExecutor;
import common.ThemeAdapter;
import ddj.PayServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeyToneFragmentTest {

    private static final String RAIN = "com.quavevex.inputmethod.sound.rain";
    /**
     * The stored form of a set is name, comma, package, as KeySoundType holds it.
     */
    private static final String DRUM = "drum,com.quavevex.inputmethod.latin";
    private static final Uri PROVIDER = Uri.parse("content://com.quavevex.inputmethod.latin.provider/settings");

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Queues an empty task on BackgroundExecutor and blocks until it has run, then idles the main
     * looper to deliver what has been posted.
     */
    private static void settle() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> {}, null);
        BackgroundExecutor.execute(done);
        done.get();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the shop on its key tone page, the keyboard enabled, as the settings hub does. */
    private ActivityController<ThemeShopActivity> openKeyTones() throws Exception {
        InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                app.getPackageName(), "com.google.android.inputmethod.pinyin.PinyinIME", "Pinyin", null)));
        Intent intent = new Intent(app, ThemeShopActivity.class).putExtra("sourceFrom", 3);
        ActivityController<ThemeShopActivity> controller = Robolectric.buildActivity(ThemeShopActivity.class, intent).setup();
        settle();
        return controller;
    }

    private static ThemeAdapter tones(ThemeShopActivity activity) {
        ViewGroup page = (ViewGroup) activity.findViewById(R.id.page_content);
        // The tone list is always the last child of page_content.
        return ((HeaderListView) page.getChildAt(page.getChildCount() - 1)).getThemeAdapter();
    }

    /** Each tone as "name: its button's text". */
    private static List<String> shown(ThemeShopActivity activity) {
        List<String> shown = new ArrayList<>();
        ThemeAdapter tones = tones(activity);
        for (int row = 0; row < tones.getCount(); row++) {
            // Each row is built fresh, with a null convertView, and only ViewGroup children are
            // read as cells.
            ViewGroup cells = (ViewGroup) tones.getView(row, null, null);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                if (cell instanceof ViewGroup) {
                    shown.add(((TextView) cell.findViewById(R.id.shop_item_title)).getText() + ": "
                            + ((TextView) cell.findViewById(R.id.keytone_apply)).getText());
                }
            }
        }
        return shown;
    }

    private static void apply(ThemeShopActivity activity, String name) {
        ThemeAdapter tones = tones(activity);
        for (int row = 0; row < tones.getCount(); row++) {
            ViewGroup cells = (ViewGroup) tones.getView(row, null, null);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                if (cell instanceof ViewGroup && name.equals(((TextView) cell.findViewById(R.id.shop_item_title)).getText().toString())) {
                    // Clicks keytone_apply in the first cell whose title matches, then idles. An
                    // AssertionError is thrown if no cell matches.
                    cell.findViewById(R.id.keytone_apply).performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static String started(ThemeShopActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Pops the most recent started activity; null means nothing was started since the last
        // call.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A key click as the keyboard hands it on; the volume the key tone set played it at. */
    private static float keyClickVolume() {
        AudioAndHapticFeedbackManager.getInstance().performAudioFeedback(KeyEvent.KEYCODE_A);
        // Reads the private soundPool field and the shadow's playedSounds list. The last entry's
        // leftVolume is returned, so only the latest click counts.
        SoundPool sounds = ReflectionHelpers.getField(AudioAndHapticFeedbackManager.getInstance(), "soundPool");
        List<?> played = ReflectionHelpers.getField(shadowOf(sounds), "playedSounds");
        return ReflectionHelpers.<Float>getField(played.get(played.size() - 1), "leftVolume");
    }

    @Test
    public void keyTonesAreListedAndOneIsAppliedAndPlaysOnAKeyClick() throws Exception {
        PackageInfo rain = new PackageInfo();
        rain.packageName = RAIN;
        rain.applicationInfo = new ApplicationInfo();
        rain.applicationInfo.packageName = RAIN;
        shadowOf(app.getPackageManager()).installPackage(rain);
        ThemeShopActivityTest.startApp();
        ThemeShopActivity activity = openKeyTones().get();
        // The installed package is listed after the built-in sets, and Default is In use before
        // anything is applied.
        assertEquals(List.of("Default: In use", "Bubble: Apply", "Drum: Apply", "Piano: Apply", "rain: Apply"), shown(activity));

        apply(activity, "Drum");
        assertEquals(DRUM, prefs.getString("KeySoundType", null));
        assertEquals(List.of("Default: Apply", "Bubble: Apply", "Drum: In use", "Piano: Apply", "rain: Apply"), shown(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The expected level is 0.1f * 1.2f = 0.12, compared with a 0.001 tolerance for float
        // rounding.
        assertEquals(0.1f * 1.2f, keyClickVolume(), 0.001f);

        // The package is never deleted from the package manager, yet rain disappears, so the page
        // drops the entry on the broadcast alone.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + RAIN)));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Default: Apply", "Bubble: Apply", "Drum: In use", "Piano: Apply"), shown(activity));
    }

    @Test
    public void theToneListBoundToAnotherPageShowsThatPageAndStillApplies() throws Exception {
        ThemeShopActivity activity = openKeyTones().get();
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.page_content);
        PageBean page = new PageBean();
        page.setLayout(1);
        // The bound page holds only the first two items of the current data, and shown reads the
        // same adapter.
        page.setItems(new ArrayList<>(tones(activity).getData().subList(0, 2)));
        ((HeaderListView) content.getChildAt(content.getChildCount() - 1)).bindPage(page);
        assertEquals(List.of("Default: In use", "Bubble: Apply"), shown(activity));
        apply(activity, "Bubble");
        assertEquals("bubble,com.quavevex.inputmethod.latin", prefs.getString("KeySoundType", null));
    }

    @Test
    public void withoutSubscriptionTwoTonesAreFreeAndAToneOnceAppliedStaysFree() throws Exception {
        ThemeShopActivity activity = openKeyTones().get();
        apply(activity, "Bubble");
        apply(activity, "Drum");
        // Two different sets are applied without starting anything.
        assertNull(started(activity));

        apply(activity, "Piano");
        assertEquals(SubscriptionActivity.class.getName(), started(activity));
        // The third distinct set opens the subscription screen and leaves KeySoundType on Drum.
        assertEquals(DRUM, prefs.getString("KeySoundType", null));
        // Another app cannot reset the free-use count through the settings provider.
        ContentValues count = new ContentValues();
        count.put("key_apply_keytone_count", 0);
        app.getContentResolver().insert(PROVIDER, count);
        apply(activity, "Piano");
        assertEquals(SubscriptionActivity.class.getName(), started(activity));
        // Nor mark a set as applied once: a mark inserted through the provider unlocks nothing.
        ContentValues mark = new ContentValues();
        mark.put("piano,com.quavevex.inputmethod.latin", true);
        app.getContentResolver().insert(PROVIDER, mark);
        apply(activity, "Piano");
        assertEquals(SubscriptionActivity.class.getName(), started(activity));
        assertEquals(DRUM, prefs.getString("KeySoundType", null));

        // Bubble was applied before, so it applies again freely even at the limit.
        apply(activity, "Bubble");
        assertNull(started(activity));
        assertEquals("bubble,com.quavevex.inputmethod.latin", prefs.getString("KeySoundType", null));

        // The user buys on the subscription screen that the paywall opens.
        PayServiceHelper.purchaseSucceeds = true;
        Robolectric.buildActivity(SubscriptionActivity.class).setup().get().findViewById(R.id.btn_buy).performClick();
        PayServiceHelper.purchaseSucceeds = false;
        apply(activity, "Piano");
        assertNull(started(activity));
        assertEquals("piano,com.quavevex.inputmethod.latin", prefs.getString("KeySoundType", null));
    }

    @Test
    public void theAppliedToneIsWhatTheKeyboardAndTheNextVisitRead() throws Exception {
        ActivityController<ThemeShopActivity> controller = openKeyTones();
        apply(controller.get(), "Drum");
        controller.pause().stop().destroy();
        // Applying a set also turned the KeySound boolean on, and the preference outlives the
        // activity.
        assertTrue(prefs.getBoolean("KeySound", false));

        // The keyboard starts anew and reads its settings.
        AudioAndHapticFeedbackManager.getInstance().applyKeySoundType("Default,com.quavevex.inputmethod.latin");
        EventDispatcher.init(app);
        assertEquals(0.4f * 1.2f, keyClickVolume(), 0.001f);

        // Drum is the third entry, and a new visit shows it as In use.
        assertEquals("Drum: In use", shown(openKeyTones().get()).get(2));
    }
}
