/*
 * Exercises the theme shop's custom background pages end to end, with native graphics. setUp fakes
 * an enabled keyboard and a gallery that answers an image pick. openShop launches
 * ThemeShopActivity and polls until both pages, orientation 1 and 2, have hidden their loading
 * view. Helpers find pages among the child fragments of the shop content fragment, tap with a
 * clock advance, and answer pick and crop requests through the ShadowActivity, since Robolectric
 * starts no activities itself. Results persist in PreferenceHelper values and in files under the
 * app's files dir, and reopened shops read them back.
 */
package com.quavevex.shop.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.CropImageActivity;
import com.quavevex.shop.PreferenceHelper;
import com.quavevex.shop.ThemeShopActivity;
import com.quavevex.shop.view.DesiredLayout;
import com.quavevex.subscription.SubscriptionActivity;
import com.quavevex.subscription.SubscriptionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import ddj.ClickUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomBackgroundFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The enabled input method list holds one entry from this app's own package, so the code
        // under test sees its keyboard as enabled.
        InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        Shadows.shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                app.getPackageName(), "com.google.android.inputmethod.pinyin.PinyinIME", "Pinyin", null)));
        // The device's gallery answers the image picker.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.name = "Gallery";
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.applicationInfo = new ApplicationInfo();
        gallery.activityInfo.applicationInfo.packageName = "com.example.gallery";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        // A tap in an earlier test, on an earlier clock, must not count as this test's double tap.
        ClickUtils.isFastClick(new View(app));
    }

    /**
     * Runs up to 3000 rounds that idle the main looper and sleep 10 ms, so it waits about 30
     * seconds at most for background work to post its results. The final assertTrue fails the test
     * if the condition never held, instead of letting it continue silently.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private ActivityController<ThemeShopActivity> openShop() throws InterruptedException {
        // setup drives the activity through create, start and resume. The intent carries
        // sourceFrom 2, the value every test in this class opens the shop with.
        ActivityController<ThemeShopActivity> shop = Robolectric.buildActivity(ThemeShopActivity.class,
                new Intent(app, ThemeShopActivity.class).putExtra("sourceFrom", 2)).setup();
        // Waiting for both pages lets callers read either page's views directly once this returns.
        waitFor(() -> loaded(page(shop.get(), 1)) && loaded(page(shop.get(), 2)));
        return shop;
    }

    private static boolean loaded(CustomBackgroundFragment page) {
        // A null page, or one without a view yet, counts as not loaded instead of throwing, so
        // waitFor can poll from the very start.
        return page != null && page.getView() != null
                && page.getView().findViewById(R.id.customize_background_loading).getVisibility() == View.GONE;
    }

    /**
     * Reads the fragment list on every call, so a reopened shop yields its own fresh page
     * instances. Returns null while the pages do not exist yet.
     */
    static CustomBackgroundFragment page(ThemeShopActivity shop, int orientation) {
        Fragment home = shop.getSupportFragmentManager().findFragmentById(R.id.shop_content);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof CustomBackgroundFragment && ((CustomBackgroundFragment) f).orientation == orientation) {
                return (CustomBackgroundFragment) f;
            }
        }
        return null;
    }

    private static void tap(View view) {
        // Moving the fake clock forward one second before each click keeps consecutive taps apart,
        // so a fast-click check does not drop them.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ImageView preview(CustomBackgroundFragment page) {
        // Null while backgroundView is missing or detached; otherwise the image is the first child
        // of backgroundView.
        return page.backgroundView == null || page.backgroundView.getParent() == null ? null
                : (ImageView) page.backgroundView.getChildAt(0);
    }

    private File pickedImage() throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        // A 600 by 400 opaque red image. The saved result is later checked against the crop's
        // aspect extras, not against these dimensions.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks, crops and saves a portrait background as a user would, answering for the gallery. */
    private Intent setPortraitBackground(ThemeShopActivity shop) throws Exception {
        ShadowActivity host = Shadows.shadowOf(shop);
        // Tapping change on the portrait page starts a pick for result, which is then answered
        // with this PNG's file URI as the gallery would answer it.
        tap(page(shop, 1).getView().findViewById(R.id.customize_background_change));
        Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pickedImage())));

        // The pick result makes the page start CropImageActivity for result. The test builds that
        // activity itself from the same intent.
        Intent crop = host.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Save is clicked only once highlightView is set. The helper then waits for the screen to
        // finish and checks that it returned RESULT_OK.
        waitFor(() -> cropScreen.highlightView != null);
        cropScreen.findViewById(R.id.save).performClick();
        waitFor(cropScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cropScreen).getResultCode());
        // The crop result reaches the host with null data, so whatever the page shows afterwards
        // comes from what the crop screen saved.
        host.receiveResult(crop, Activity.RESULT_OK, null);
        return crop;
    }

    @Test
    public void customBackgroundIsPickedCroppedSavedAndShownWithItsTransparency() throws Exception {
        ActivityController<ThemeShopActivity> controller = openShop();
        ThemeShopActivity shop = controller.get();
        CustomBackgroundFragment portrait = page(shop, 1);
        CustomBackgroundFragment landscape = page(shop, 2);
        // Before any pick, the portrait page shows its empty view and the second tab hides its
        // tab_new marker.
        assertEquals(View.VISIBLE, portrait.getView().findViewById(R.id.customize_background_empty).getVisibility());
        ViewGroup tabs = shop.findViewById(R.id.pager_tab_strip);
        assertEquals(View.GONE, tabs.getChildAt(1).findViewById(R.id.tab_new).getVisibility());

        Intent crop = setPortraitBackground(shop);
        // The background appears asynchronously after the crop result, so the field is polled.
        waitFor(() -> portrait.background != null);
        // The crop has the size of the portrait keyboard preview: screen width by keyboard height.
        Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), "Vbackground.png").getPath());
        assertEquals(portrait.getResources().getDisplayMetrics().widthPixels, saved.getWidth());
        assertEquals(crop.getIntExtra("aspectX", 0), saved.getWidth());
        assertEquals(crop.getIntExtra("aspectY", 0), saved.getHeight());
        // The file name is stored under PortraitBackground in theme_phone. The clear test seeds
        // exactly this pair to stand for an earlier save.
        assertEquals("Vbackground.png", PreferenceHelper.getString(app, "PortraitBackground", "theme_phone", null));
        assertNotNull(preview(portrait).getDrawable());
        // With a background set, the dector view is hidden. The landscape page stays empty because
        // only portrait was picked.
        assertEquals(View.GONE, portrait.getView().findViewById(R.id.customize_background_dector).getVisibility());
        assertNull(landscape.background);

        // The landscape tab shows its tip until it is visited.
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.tab_new).getVisibility());
        tap(tabs.getChildAt(1));
        assertEquals(View.GONE, tabs.getChildAt(1).findViewById(R.id.tab_new).getVisibility());

        SeekBar bar = portrait.getView().findViewById(R.id.seekbar_progressbar);
        // The listener call stands in for releasing the thumb. The expected alpha is 255 * 60 /
        // 100 = 153, so image alpha follows 100 minus progress: at 40, 60 percent of 255.
        bar.setProgress(40);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals(255 * 60 / 100, preview(portrait).getImageAlpha());
        // The preferences are read only after destroy, so the value must outlive the activity.
        // Only orientation 1's key, Transparent1, holds 40, while Transparent2 keeps the -1
        // default.
        controller.pause().stop().destroy();
        assertEquals(40, PreferenceHelper.getInt(app, "Transparent1", -1));
        assertEquals(-1, PreferenceHelper.getInt(app, "Transparent2", -1));

        // A fresh shop rebuilds the pages from stored state: progress 40, alpha 153 again, and the
        // landscape tip still hidden because the visit was recorded.
        ThemeShopActivity again = openShop().get();
        assertEquals(40, ((SeekBar) page(again, 1).getView().findViewById(R.id.seekbar_progressbar)).getProgress());
        assertEquals(255 * 60 / 100, preview(page(again, 1)).getImageAlpha());
        ViewGroup againTabs = again.findViewById(R.id.pager_tab_strip);
        assertEquals(View.GONE, againTabs.getChildAt(1).findViewById(R.id.tab_new).getVisibility());
    }

    @Test
    public void thePreviewHandsATouchToItsContentWhereItFell() {
        DesiredLayout preview = new DesiredLayout(app, null);
        // With interception turned off, the layout must hand the down event to its child. The
        // child sees x 10, the same as in the parent's coordinates, so the touch is neither offset
        // nor swallowed.
        preview.setInterceptTouches(false);
        List<Float> touches = new ArrayList<>();
        View content = new View(app);
        content.setOnTouchListener((v, event) -> touches.add(event.getX()));
        preview.addView(content);
        preview.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        preview.layout(0, 0, 100, 100);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(List.of(10f), touches);
    }

    @Test
    public void withoutSubscriptionTheThirdPickOpensTheSubscriptionScreen() throws Exception {
        ThemeShopActivity shop = openShop().get();
        ShadowActivity host = Shadows.shadowOf(shop);
        View change = page(shop, 1).getView().findViewById(R.id.customize_background_change);
        // Three picks: portrait, then landscape, then portrait again. The two pages share one
        // counter.
        tap(change);
        tap(page(shop, 2).getView().findViewById(R.id.customize_background_change));
        tap(change);
        // The most recent start comes first.
        assertEquals(SubscriptionActivity.class.getName(),
                host.getNextStartedActivity().getComponent().getClassName());
        assertEquals(Intent.ACTION_PICK, host.getNextStartedActivity().getAction());
        assertEquals(Intent.ACTION_PICK, host.getNextStartedActivity().getAction());
        // After the subscription screen and two picks the queue is empty, so the third tap started
        // no pick.
        assertNull(host.getNextStartedActivity());
        // Only picks that went ahead are counted; the refused third tap leaves the count at 2.
        assertEquals(2, PreferenceHelper.getInt(app, "key_apply_custom_bg_count", 0));

        SubscriptionChecker.getInstance(app).setSubscribed(true);
        // Once subscribed, the same tap starts a pick again even though the count has reached its
        // limit.
        tap(change);
        assertEquals(Intent.ACTION_PICK, host.getNextStartedActivity().getAction());
    }

    @Test
    public void clearAsksFirstAndOnlyOkRemovesTheBackground() throws Exception {
        // A portrait background saved earlier.
        Bitmap saved = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "Vbackground.png"))) {
            saved.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file and the preference are written before the shop opens, so the page finds the
        // background while it loads.
        PreferenceHelper.putString(app, "PortraitBackground", "theme_phone", "Vbackground.png");
        ThemeShopActivity shop = openShop().get();
        CustomBackgroundFragment portrait = page(shop, 1);
        waitFor(() -> portrait.background != null);
        View clean = portrait.getView().findViewById(R.id.customize_background_clean);

        tap(clean);
        assertTrue(portrait.cleanDialog.getDialog().isShowing());
        // Cancel dismisses the dialog, so getDialog returns null, and leaves the bitmap and the
        // preference as they were.
        tap(portrait.cleanDialog.getDialog().findViewById(R.id.dialog_cancel));
        assertNull(portrait.cleanDialog.getDialog());
        assertNotNull(portrait.background);
        assertEquals("Vbackground.png", PreferenceHelper.getString(app, "PortraitBackground", "theme_phone", null));

        tap(clean);
        // OK removes the dialog fragment and clears the background. PortraitBackground is
        // overwritten with background_no_content, not deleted, and the page shows its empty view
        // and hides the clean button.
        tap(portrait.cleanDialog.getDialog().findViewById(R.id.dialog_ok));
        assertFalse(portrait.cleanDialog.isAdded());
        assertNull(portrait.background);
        assertEquals("background_no_content", PreferenceHelper.getString(app, "PortraitBackground", "theme_phone", null));
        assertEquals(View.VISIBLE, portrait.getView().findViewById(R.id.customize_background_empty).getVisibility());
        assertEquals(View.GONE, clean.getVisibility());
    }
}
