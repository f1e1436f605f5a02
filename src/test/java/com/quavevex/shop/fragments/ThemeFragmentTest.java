/*
 * Tests the theme store page of ThemeShopActivity against the shop data that ShopActionManager
 * provides. Packages are installed through the shadow package manager, and package broadcasts
 * report those changes to the running app. shown idles the looper, then measures, lays out and
 * draws the whole window at 1080 by 1920, twice, before collecting the visible on-screen texts
 * with a given id. Assertions therefore match what a user would see. Installed themes are left out
 * of the store list, and other tests reuse shown and withText.
 */
package com.quavevex.shop.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.ThemeShopActivity;
import com.quavevex.shop.ThemeShopActivityTest;
import com.quavevex.shop.view.TabView;

import ddj.ShopActionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The store keeps its data for the process; each test starts from a closed shop. */
    @Before
    public void closeShop() {
        // Shutting the shared instance down keeps data loaded in one test from showing up in the
        // next.
        ShopActionManager.getInstance().shutdown();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The host tells the app that a package was added or removed. */
    private void packageBroadcast(String action, String packageName) {
        // Sends only the broadcast, with a package: data URI; callers change the package manager
        // separately, before calling this.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
    }

    /** Lets the loading run, lays the screen out and returns the texts shown with the given id. */
    static List<String> shown(ThemeShopActivity activity, int id) {
        View root = activity.getWindow().getDecorView();
        // Two passes, so that work posted during the first layout and draw is idled and laid out
        // again before texts are collected.
        for (int pass = 0; pass < 2; pass++) {
            // This idle also moves the fake clock forward one second, so posts delayed by up to a
            // second run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        }
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // A view counts only when it has the id, is shown, and its left edge lies in 0 to 1079.
        // Pager pages off screen to either side are therefore excluded. The cast assumes every
        // matching view is a TextView.
        if (view.getId() == id && view.isShown() && at[0] >= 0 && at[0] < 1080) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /**
     * A depth-first search that returns the first TextView whose text matches exactly, or null.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storeShowsTheShopDataAndOpensAnItemsStoreListing() {
        install("com.quavevex.inputmethod.theme.forest");
        ActivityController<ThemeShopActivity> controller = ThemeShopActivityTest.open(0, true);
        ThemeShopActivity activity = controller.get();
        assertEquals(List.of("Popular", "New"), shown(activity, R.id.tab_label));
        // Forest was installed, so only the store themes that are not installed are listed.
        assertEquals(List.of("Ocean", "Sunset"), shown(activity, R.id.shop_item_title));

        ((View) withText(activity.getWindow().getDecorView(), "Sunset").getParent().getParent()).performClick();
        Intent market = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.quavevex.inputmethod.theme.sunset"), market.getData());

        ((View) withText(activity.getWindow().getDecorView(), "New").getParent()).performClick();
        assertEquals(List.of("Neon", "Paper"), shown(activity, R.id.shop_item_title));

        // The second visit shows the loaded data at once.
        controller.newIntent(new Intent(app, ThemeShopActivity.class).putExtra("sourceFrom", 0));
        // Only one idle follows the new intent, with no waiting or layout, so the TabView must be
        // built from data already held.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.shop_content)
                .getView().findViewById(R.id.page_content);
        assertTrue(content.getChildAt(0) instanceof TabView);
    }

    @Test
    public void aThemeInstalledOrRemovedWhileTheStoreIsOpenRefreshesIt() throws Exception {
        ThemeShopActivityTest.startApp();
        ThemeShopActivity activity = ThemeShopActivityTest.open(0, true).get();
        // Nothing is installed here, so all three store themes are listed.
        assertEquals(List.of("Ocean", "Forest", "Sunset"), shown(activity, R.id.shop_item_title));

        install("com.quavevex.inputmethod.theme.forest");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.quavevex.inputmethod.theme.forest");
        // Forest disappears only after it is installed and the ADDED broadcast is sent; deleting
        // it and sending REMOVED brings it back.
        assertEquals(List.of("Ocean", "Sunset"), shown(activity, R.id.shop_item_title));

        Shadows.shadowOf(app.getPackageManager()).deletePackage("com.quavevex.inputmethod.theme.forest");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.quavevex.inputmethod.theme.forest");
        assertEquals(List.of("Ocean", "Forest", "Sunset"), shown(activity, R.id.shop_item_title));
    }

    @Test
    public void onOppoDevicesTheStoreShowsItsOwnDataInOneTabWithoutTabBar() {
        // With this manufacturer and two themes installed, no tabs and no items show, only the
        // plugin_has_install_all_plugin text in the empty header.
        ShadowBuild.setManufacturer("OPPO");
        install("com.quavevex.inputmethod.theme.ocean");
        install("com.quavevex.inputmethod.theme.forest");
        ThemeShopActivity activity = ThemeShopActivityTest.open(0, true).get();
        assertEquals(List.of(), shown(activity, R.id.tab_label));
        assertEquals(List.of(), shown(activity, R.id.shop_item_title));
        assertEquals(List.of(app.getString(R.string.plugin_has_install_all_plugin)),
                shown(activity, R.id.header_view_empty_layout_text));
    }
}
