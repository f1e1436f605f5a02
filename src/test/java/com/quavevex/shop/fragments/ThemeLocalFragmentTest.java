/*
 * Tests the local themes page, opened with ThemeShopActivityTest.open(1, true) after startApp has
 * run before each test. install adds a labelled package to the shadow package manager, broadcasts
 * ACTION_PACKAGE_ADDED and idles, so an open page can react. themes retries
 * ThemeFragmentTest.shown because the list is read off the main thread. providedTheme queries the
 * app's settings content provider for themename, which checks the applied theme apart from the UI.
 */
package com.quavevex.shop.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.ThemeShopActivity;
import com.quavevex.shop.ThemeShopActivityTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeLocalFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() throws Exception {
        ThemeShopActivityTest.startApp();
    }

    /** The user installs a theme package and the host reports it. */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        ShadowLooper.idleMainLooper();
    }

    /** The themes shown once the list has been read off the main thread. */
    private static List<String> themes(ThemeShopActivity activity) throws InterruptedException {
        List<String> shown = ThemeFragmentTest.shown(activity, R.id.shop_item_title);
        // Retries at most 100 times, 20 ms apart, about two seconds in all, and returns the last
        // list even if it is still empty.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(20);
            shown = ThemeFragmentTest.shown(activity, R.id.shop_item_title);
        }
        return shown;
    }

    private static View theme(ThemeShopActivity activity, String name) {
        return ThemeFragmentTest.withText(activity.getWindow().getDecorView(), name);
    }

    private String providedTheme() {
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.quavevex.inputmethod.latin.provider/settings"),
                new String[] {"themename"}, null, null, null)) {
            // A missing row fails the test; try-with-resources closes the cursor either way.
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    @Test
    public void myThemesListsTheThemesAndAppliesTheTappedOne() throws Exception {
        install("com.quavevex.inputmethod.theme.ocean", "Ocean");
        ThemeShopActivity activity = ThemeShopActivityTest.open(1, true).get();
        List<String> shown = themes(activity);
        assertEquals("Default", shown.get(0));
        assertTrue(shown.contains("Ocean"));
        // Before any tap, the built-in Default comes first and is the selected theme.
        assertTrue(theme(activity, "Default").isSelected());

        // A tap on the gap above a row of themes applies none of them.
        View row = (View) theme(activity, "Default").getParent().getParent().getParent();
        View list = (View) row.getParent();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up go to the list, 2 px inside the row's top-left corner in the list's
            // coordinates, so the list's own touch handling decides what is hit.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getLeft() + 2, row.getTop() + 2, 0));
        }
        // Lets any work the tap caused run before the check that Default is still selected.
        themes(activity);
        assertTrue(theme(activity, "Default").isSelected());

        ((View) theme(activity, "Ocean").getParent().getParent()).performClick();
        // The provider already holds the new package right after the click, while the selection is
        // checked only after themes has redrawn the page.
        assertEquals("com.quavevex.inputmethod.theme.ocean", providedTheme());
        themes(activity);
        assertTrue(theme(activity, "Ocean").isSelected());
        assertFalse(theme(activity, "Default").isSelected());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The confirmation dialog names the applied theme by its label.
        assertEquals("Ocean", ((TextView) dialog.findViewById(R.id.theme_dialog_text)).getText().toString());

        ThemeShopActivity reopened = ThemeShopActivityTest.open(1, true).get();
        themes(reopened);
        // A new activity reads the applied theme and selects Ocean on its own.
        assertTrue(theme(reopened, "Ocean").isSelected());
    }

    @Test
    public void aThemePackageInstalledOrRemovedWhileThePageIsOpenAppearsOrDisappears() throws Exception {
        ThemeShopActivity activity = ThemeShopActivityTest.open(1, true).get();
        assertFalse(themes(activity).contains("Paper"));

        install("com.quavevex.inputmethod.theme.paper", "Paper");
        assertTrue(themes(activity).contains("Paper"));

        // The package is deleted first, so that when the page reacts to REMOVED it no longer finds
        // it.
        Shadows.shadowOf(app.getPackageManager()).deletePackage("com.quavevex.inputmethod.theme.paper");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.quavevex.inputmethod.theme.paper")));
        assertFalse(themes(activity).contains("Paper"));
    }
}
