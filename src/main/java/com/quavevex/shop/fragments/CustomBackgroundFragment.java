/*
 * Lets the user set, preview, fade or clear a keyboard background for a single orientation.
 * pickImage and takePhoto start the gallery or camera from the parent fragment. onActivityResult
 * sends either image to the crop screen, and when the crop finishes it writes the file name into
 * preferences and restarts loader 1. The loaded drawable is posted to setBackground, which builds
 * the preview through BackgroundCreator. Transparency is saved per orientation in onPause and
 * restored in onResume, and seekbar changes are throttled through a Handler. newInstance must
 * supply the orientation, context and parent before onCreate.
 */
package com.quavevex.shop.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevex.ad.AdManager2;
import com.quavevex.inputmethod.latin.KeyboardApplication;
import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.settings.CurrentSettingsValues;
import com.quavevex.inputmethod.latin.settings.SettingsHolder;
import com.quavevex.inputmethod.latin.utils.ResourceUtils;
import com.quavevex.shop.BackgroundCreator;
import com.quavevex.shop.BackgroundLoader;
import com.quavevex.shop.CropImageActivity;
import com.quavevex.shop.OnSeekbarListener;
import com.quavevex.shop.PreferenceHelper;
import com.quavevex.shop.PreferenceItemSeekbarView;
import com.quavevex.shop.view.DesiredLayout;
import com.quavevex.shop.view.RotateView;
import com.quavevex.subscription.SubscriptionActivity;
import com.quavevex.subscription.SubscriptionChecker;

import ddj.AnalyticsLogger;
import ddj.ClickUtils;
import ddj.FileUtils;
import util.ThemeUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CustomBackgroundFragment extends BaseFragment implements
        View.OnClickListener, OnSeekbarListener,
        LoaderManager.LoaderCallbacks<Drawable> {

    // constants
    private static final String CAMERA_DIR = Environment.getExternalStorageDirectory() +
            "/DCIM/Camera/";
    private static final String CAMERA_DIR_URI = "file://" + CAMERA_DIR;

    private static String cachedFilesPath;

    /**
     * The preview size for this fragment's orientation, measured in measurePreview with the
     * configuration swapped. It is passed to the loader and used as the crop's aspect and output
     * size.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * The parent fragment, cast in onCreate; it is told when a background is set or cleared.
     */
    private BackgroundCallback callback;

    // components:
    View contentView;
    View buttonsView;
    private DesiredLayout previewLayout;
    private PreferenceItemSeekbarView transparentSeekbar;
    private TextView changeButton;
    private TextView cleanButton;
    private FrameLayout cameraButton;
    private FrameLayout detectorLayout;
    private ImageView emptyView;
    private RotateView loadingView;
    View dividerView;
    /**
     * A single dialog instance that showCleanDialog creates once and reuses.
     */
    AlertDialogFragment cleanDialog;

    private FrameLayout adContainer;

    // variables
    public boolean showAd;
    Context context;
    private Fragment mParentFragment;
    ViewGroup backgroundView;
    private Handler handler;
    Drawable background;

    /**
     * The keyboard width and height, suggestion strip included, under the current configuration.
     * They give the preview its aspect ratio and size the view made by BackgroundCreator.
     */
    private int layoutWidth;
    private int layoutHeight;

    BackgroundCreator backgroundCreator;

    /**
     * The orientation this fragment edits. It is also the last digit of every request code and the
     * suffix of the transparency preference key.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * -1 means no transparency is chosen or stored. lastTransparency holds the last value sent to
     * the handler; when it is -1, the next change always goes through.
     */
    int transparency = -1;
    int lastTransparency = -1;

    /*
     * maxApplyCount = 2 --> let you apply custom background twice for free
     * */
    private int maxApplyCount = 2;
    private String applyCountKey = "key_apply_custom_bg_count";

    /**
     * Cached after the first successful getLoaderManager call; it stays null if that call throws.
     */
    private LoaderManager loaderManager;

    private final int maxRetries = 2;
    /**
     * Set in onDestroy so that a load result posted after destruction is dropped.
     */
    private boolean destroyed = false;

    private AdManager2 adManager;

    public interface BackgroundCallback {
        void onBackgroundChanged(int orientation);
    }

    /**
     * Message 0 pushes the current transparency into the preview. The fragment is held weakly so a
     * queued message does not keep it reachable, and transparency is read when the message is
     * handled, not when it is sent.
     */
    static class BackgroundHandler extends Handler {
        private final WeakReference<CustomBackgroundFragment> fragmentWeakReference;

        BackgroundHandler(CustomBackgroundFragment customBackgroundFragment) {
            super();
            fragmentWeakReference = new WeakReference<>(customBackgroundFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomBackgroundFragment fragment = fragmentWeakReference.get();
            if (fragment == null || fragment.backgroundCreator == null) {
                return;
            }
            fragment.backgroundCreator.setTransparency(fragment.transparency, fragment.background != null);
        }
    }

    /**
     * The handler exists from construction, before any lifecycle call, so updateTransparency and
     * the loader callbacks can always post to it.
     */
    public CustomBackgroundFragment() {
        handler = new BackgroundHandler(this);
    }

    @Override
    public void onStartTrackingTouch(PreferenceItemSeekbarView seekbar) {

    }

    @Override
    public void onProgressChanged(PreferenceItemSeekbarView seekbar, int value) {

    }

    /**
     * The value is applied only when the finger lifts. The other two seekbar callbacks are empty,
     * so dragging alone does not change the preview.
     */
    @Override
    public boolean onStopTrackingTouch(PreferenceItemSeekbarView seekbar, int progress) {
        updateTransparency(progress);
        seekbar.setValueText(String.valueOf(progress));
        return true;
    }

    /**
     * From M upward the camera starts here only if write permission is already held. Otherwise
     * checkStoragePermission has sent a request, and onRequestPermissionsResult starts the camera.
     */
    private void takePhoto() {
        if (mParentFragment == null) {
            return;
        }
        AnalyticsLogger.logEvent("take_photo", orientation + "");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            launchCameraWithUri();
        } else {
            if (!checkStoragePermission()) {
                launchCameraWithFile();
            }
        }
    }

    /**
     * Hands the camera a FileProvider URI with a read grant. The photo is later read back from the
     * same CAMERA_DIR file in the camera result case. Any failure is printed and swallowed, so the
     * camera simply does not open.
     */
    private void launchCameraWithFile() {
        try {
            if (mParentFragment == null) {
                return;
            }
            FileUtils.makeDirs(CAMERA_DIR);
            String imageFileName = orientation == Configuration.ORIENTATION_PORTRAIT ?
                    "Vbackground.png" : "Hbackground.png";
            final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(getActivity(),
                            "com.quavevex.activity.provider.download",
                            new File(CAMERA_DIR + imageFileName)));
            mParentFragment.startActivityForResult(takePhotoIntent, requestCodeFor(3));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void launchCameraWithUri() {
        try {
            FileUtils.makeDirs(CAMERA_DIR);
            String imageFileName = orientation == Configuration.ORIENTATION_PORTRAIT ?
                    "Vbackground.png" : "Hbackground.png";
            final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.parse(CAMERA_DIR_URI + imageFileName));
            mParentFragment.startActivityForResult(takePhotoIntent, requestCodeFor(3));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Cases 1, 2 and 3 are the base numbers that pickImage, cropImage and the camera launchers
     * pass to requestCodeFor. A cancelled result or a null context does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (context == null) return;
        if (resultCode != Activity.RESULT_CANCELED) {
            final String VBackgroundFileName = "Vbackground.png";
            final String HBackgroundFileName = "Hbackground.png";
            switch (requestCode) {
                // Gallery pick: the chosen image is cropped into the app's files directory as
                // Vbackground.png or Hbackground.png.
                case 1:
                    String fname;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        fname = VBackgroundFileName;
                    } else {
                        fname = HBackgroundFileName;
                    }
                    Uri uri;
                    // in case that the intent given is null
                    if (data == null) return;
                    uri = data.getData();
                    if (cachedFilesPath == null) {
                        cachedFilesPath = "file://" + context.getFilesDir()
                                .getAbsolutePath() + "/";
                    }
                    cropImage(uri, Uri.parse(cachedFilesPath + fname));
                    break;
                // Crop finished: the cropped file is recorded for this orientation, the spinner is
                // shown, and loader 1 is rerun so the preview reloads.
                case 2:
                    int orientationPre = orientation == Configuration.ORIENTATION_LANDSCAPE ?
                            Configuration.ORIENTATION_LANDSCAPE :
                            Configuration.ORIENTATION_PORTRAIT;
                    int orientationNow = orientation == Configuration.ORIENTATION_LANDSCAPE ?
                            Configuration.ORIENTATION_LANDSCAPE :
                            Configuration.ORIENTATION_PORTRAIT;

                    String pref_key = orientationPre == Configuration.ORIENTATION_LANDSCAPE ?
                            "LandscapeBackground" : "PortraitBackground";
                    PreferenceHelper.putString(context.getApplicationContext(), pref_key,
                            "theme_phone", "background_no_content");

                    pref_key = orientationNow == Configuration.ORIENTATION_LANDSCAPE
                            ? "LandscapeBackground" : "PortraitBackground";
                    String fileName;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        fileName = HBackgroundFileName;
                    } else {
                        fileName = VBackgroundFileName;
                    }
                    // After this write the orientation's key holds the file name, for example
                    // Vbackground.png for portrait.
                    PreferenceHelper.putString(context.getApplicationContext(), pref_key,
                            "theme_phone", fileName);
                    showLoadingState();
                    try {
                        // If this throws, loaderManager stays null, no loader runs, and the
                        // loading state stays until setBackground is called some other way.
                        if (loaderManager == null && getLoaderManager() != null) {
                            loaderManager = getLoaderManager();
                        }
                    } catch (Exception e) {
                    }
                    if (loaderManager != null) {
                        loaderManager.restartLoader(1, null, this);
                    }
                    break;
                // Camera: the photo was written to CAMERA_DIR under the orientation's name, so it
                // is read from there and cropped into the files directory.
                case 3:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        fname = VBackgroundFileName;
                    } else {
                        fname = HBackgroundFileName;
                    }
                    // create the specific photo uri for photo
                    uri = Uri.parse(CAMERA_DIR_URI + fname);
                    if (cachedFilesPath == null) {
                        cachedFilesPath = "file://" + context.getFilesDir()
                                .getAbsolutePath() + "/";
                    }
                    cropImage(uri, Uri.parse(cachedFilesPath + fname));
                    break;
            }
        }
    }

    /**
     * Taps that ClickUtils.isFastClick flags are dropped. The detector area picks an image only
     * while no background is set, and setBackground also removes its listener once a background
     * exists.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.customize_background_change:
                pickImage();
                break;
            case R.id.customize_background_dector:
                if (background == null) {
                    pickImage();
                }
                break;
            case R.id.customize_background_clean:
                showCleanDialog();
                break;
            case R.id.camera_icon_btn:
                takePhoto();
                break;
        }
    }

    /**
     * mParentFragment must implement BackgroundCallback or be null, since any other type makes
     * this cast throw. newInstance has to set it before this runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEvent("enter_custom_bg_page", "CustomBackgroundFragment");
        callback = (BackgroundCallback) mParentFragment;
    }

    /**
     * Loader id 1 is the only loader used. It loads the stored background for this orientation,
     * sized to the preview measured in onViewCreated.
     */
    @Override
    public Loader<Drawable> onCreateLoader(int id, Bundle bundle) {
        return new BackgroundLoader(context, orientation,
                previewWidth, previewHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customize_background_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (adManager != null) {
            adManager.destroy();
        }
    }

    /**
     * Posted rather than run directly; the default image is shown only if the fragment is still
     * resumed when the runnable executes.
     */
    @Override
    public void onLoaderReset(Loader<Drawable> loader) {
        handler.post(new ResumeRunnable(this));
    }

    /**
     * The value is stored under Transparent plus the orientation, for example Transparent1 for
     * portrait and Transparent2 for landscape; -1 is never written.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (transparency != -1) {
            PreferenceHelper.putInt(context.getApplicationContext(),
                    "Transparent" + orientation, transparency);
        }
    }

    /**
     * Only code 2 is handled here. The camera starts at most once, on the first granted entry,
     * however many permissions came back.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                boolean isGranted = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGranted) {
                            launchCameraWithFile();
                            isGranted = true;
                        }
                    }

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Falls back to the application context when newInstance received none, because
     * restoreTransparency needs it. Restoring here also resets the send throttle.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (context == null) {
            context = KeyboardApplication.getContext();
        }
        restoreTransparency();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Order matters: measurePreview fills in the sizes that initViews gives previewLayout and that
     * onCreateLoader hands to the loader.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        measurePreview();
        initViews(view);
        try {
            if (loaderManager == null && getLoaderManager() != null) {
                loaderManager = getLoaderManager();
            }
        } catch (Exception e) {
        }
        if (loaderManager != null) {
            loaderManager.initLoader(1, null, this);
        }
    }

    /**
     * The value is always stored, but a message goes out only on the first change or on a jump of
     * more than 3 from the last sent value. With 50 last sent, 52 is only stored, while 54 is sent
     * and becomes the new reference. removeMessages merges queued updates into one.
     */
    private void updateTransparency(int value) {
        transparency = value;
        if (lastTransparency == -1 || Math.abs(value - lastTransparency) > 3) {
            lastTransparency = value;
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * show adds the dialog to the child fragment manager again, so an instance that is still added
     * is removed first.
     */
    private void showCleanDialog() {
        if (cleanDialog == null) {
            cleanDialog = AlertDialogFragment.newInstance(context.getResources()
                            .getString(R.string.common_attention),
                    context.getResources().getString(R.string.custom_background_clean_tips),
                    new CleanClickListener(this),
                    new CancelClickListener(this));
        }
        FragmentManager fm = getChildFragmentManager();
        if (cleanDialog.isAdded()) {
            fm.beginTransaction().remove(cleanDialog).commit();
        }
        cleanDialog.show(fm, "AlertDialogFragment");
    }

    private void hideRotateView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取上次设置的透明度的值
     */
    private void restoreTransparency() {
        // initViews must have run, because the seekbar is used directly. With nothing stored, -1
        // comes back and the seekbar keeps its position.
        transparency = PreferenceHelper.getInt(context.getApplicationContext(),
                "Transparent" + orientation, -1);
        if (transparency != -1) {
            transparentSeekbar.setProgress(transparency);
        }
        // Clearing this makes the next updateTransparency send no matter how far the value moved.
        lastTransparency = -1;
    }

    /**
     * Measures the keyboard twice. The first pass uses the current configuration and fills
     * layoutWidth/Height. The second switches the resources' orientation to this fragment's
     * orientation and fills previewWidth/Height, so dimension lookups resolve for that
     * orientation.
     */
    private void measurePreview() {
        ContextThemeWrapper act = getActivity();
        Resources res = act.getResources();

        layoutWidth = ResourceUtils.getKeyboardWidth(act.getResources());
        layoutHeight = res.getDimensionPixelOffset(R.dimen.config_suggestions_strip_height);
        layoutHeight += ResourceUtils.getKeyboardHeight(act.getResources(), SettingsHolder.getInstance().getCurrent());

        Configuration config = new Configuration(res.getConfiguration());
        Configuration newConfig = new Configuration(res.getConfiguration());
        newConfig.orientation = orientation;
        // The display metrics are not swapped with the orientation, which is why getScreenSize
        // picks the shorter or longer side by orientation instead of using widthPixels.
        res.updateConfiguration(newConfig, res.getDisplayMetrics());
        CurrentSettingsValues currentSettings = SettingsHolder.getInstance().getCurrent();
        previewWidth = getScreenSize(act);
        previewHeight = act.getResources()
                .getDimensionPixelOffset(R.dimen.config_suggestions_strip_height);
        previewHeight += ResourceUtils.getKeyboardHeight(getResources(), currentSettings);

        // The saved configuration is put back; without this the activity's resources would keep
        // answering for the other orientation.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Non-subscribers get maxApplyCount picks, and the stored count rises when the picker opens,
     * not when a background is applied. With the limit of 2, counts 0 and 1 open the picker and
     * become 1 and 2; at 2 the subscription screen opens instead. If no app handles ACTION_PICK
     * nothing is launched, though the count has already risen.
     */
    private void pickImage() {
        if (!SubscriptionChecker.getInstance(context).isSubscribed()) {
            int applyCount = PreferenceHelper.getInt(context, applyCountKey, 0);
            if (applyCount >= maxApplyCount) {
                AnalyticsLogger.logEvent("show_sub_apply_custom_bg", "show_sub_apply_custom_bg");
                Intent intent = new Intent(context, SubscriptionActivity.class);
                context.startActivity(intent);
                return;
            }
            if (applyCount < maxApplyCount) {
                PreferenceHelper.putInt(context, applyCountKey, applyCount + 1);
            }
        }
        AnalyticsLogger.logEvent("select_background", orientation + "");
        Intent getPhotoIntent = new Intent(Intent.ACTION_PICK);
        getPhotoIntent.setType("image/*");
        if (getPhotoIntent.resolveActivity(context.getPackageManager()) != null) {
            mParentFragment.startActivityForResult(getPhotoIntent, requestCodeFor(1));
        }
    }

    /**
     * Activity results and permission requests are started from the given parent fragment, so they
     * are delivered to the parent. All values are kept in fields, not in arguments.
     */
    public static Fragment newInstance(int orientation, Context context, Fragment fragment,
                                       boolean showAd) {
        CustomBackgroundFragment cbf = new CustomBackgroundFragment();
        cbf.orientation = orientation;
        cbf.context = context;
        cbf.mParentFragment = fragment;
        cbf.showAd = showAd;
        return cbf;
    }

    /**
     * Idle state: the detector area and the placeholder image for this orientation are shown, and
     * the spinner is hidden.
     */
    private void showDefaultBackground() {
        if (detectorLayout != null) {
            detectorLayout.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setImageResource(orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    R.drawable.custom_background_default_landscape :
                    R.drawable.custom_background_default_portrait);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Loading state: the spinner replaces the placeholder while the loader runs.
     */
    private void showLoadingState() {
        if (detectorLayout != null) {
            detectorLayout.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For a non-null drawable, it notifies the callback, builds the preview view once through
     * BackgroundCreator, attaches it, sets the drawable and reapplies any stored transparency. A
     * null drawable shows the default state instead. Button labels and the detector's listener are
     * updated in both cases.
     */
    public void setBackground(Drawable background) {
        hideRotateView();
        this.background = background;
        if (this.background != null) {
            detectorLayout.setVisibility(View.GONE);
            if (callback != null) {
                callback.onBackgroundChanged(orientation);
            }
            if (backgroundView == null) {
                if (backgroundCreator == null) {
                    backgroundCreator = new BackgroundCreator();
                }
                backgroundView = (ViewGroup) backgroundCreator.createView(getActivity(),
                        orientation, layoutWidth, layoutHeight);
                backgroundView.setBackgroundDrawable(null);
            }
            // The view is added only when it has no parent, so repeated calls do not add it twice.
            if (backgroundView != null &&
                    backgroundView.getParent() == null) {
                previewLayout.addView(backgroundView);
            }

            backgroundCreator.setBackground(background);

            if (transparency != -1) {
                backgroundCreator.setTransparency(transparency, this.background != null);
            }
        } else {
            showDefaultBackground();
        }
        if (this.background == null) {
            cleanButton.setText("");
            cleanButton.setVisibility(View.GONE);
            changeButton.setText(context.getResources()
                    .getString(R.string.custom_background_add_background));
            detectorLayout.setOnClickListener(this);
        } else {
            cleanButton.setText(R.string.common_clear);
            cleanButton.setVisibility(View.VISIBLE);
            changeButton.setText(context.getResources()
                    .getString(R.string.custom_background_change));
            detectorLayout.setOnClickListener(null);
        }
    }

    /**
     * Every looked-up id must exist, because results are used without null checks. The real
     * preview size is set by a posted runnable, since previewLayout has no width until it is laid
     * out.
     */
    private void initViews(View root) {
        contentView = root.findViewById(R.id.customize_background_content);
        previewLayout = (DesiredLayout) root.findViewById(R.id.customize_background_preview);
        previewLayout.setDesiredSize(layoutWidth, layoutHeight);
        previewLayout.setInterceptTouches(false);
        previewLayout.post(new PreviewLayoutRunnable(this));

        transparentSeekbar = (PreferenceItemSeekbarView)
                root.findViewById(R.id.customize_background_transparent);
        transparentSeekbar.setProgressListener(this);
        transparentSeekbar.setEnabled(true);
        TextView textView = (TextView) transparentSeekbar.findViewById(R.id.seekbar_value);
        textView.setPadding(textView.getPaddingLeft(),
                textView.getPaddingTop(),
                ThemeUtils.dpToPx(32.0F),
                textView.getPaddingBottom());

        changeButton = (TextView) root.findViewById(R.id.customize_background_change);
        changeButton.setOnClickListener(this);
        cleanButton = (TextView) root.findViewById(R.id.customize_background_clean);
        cleanButton.setOnClickListener(this);
        detectorLayout = (FrameLayout) root.findViewById(R.id.customize_background_dector);
        loadingView = (RotateView) root.findViewById(R.id.customize_background_loading);
        loadingView.setImageResource(R.drawable.custom_background_loading);
        emptyView = (ImageView) root.findViewById(R.id.customize_background_empty);
        dividerView = root.findViewById(R.id.customize_background_divider);
        buttonsView = root.findViewById(R.id.customize_background_btn);
        cameraButton = (FrameLayout) root.findViewById(R.id.camera_icon_btn);
        cameraButton.setOnClickListener(this);

        // The ad container is looked up only when showAd is set, and an ad is requested only if
        // SubscriptionChecker still allows ads.
        if (showAd) {
            adContainer = (FrameLayout) root.findViewById(R.id.fl_ad_container);
            adManager = new AdManager2();
            if (SubscriptionChecker.getInstance(getContext()).shouldShowAd()) {
                adManager.loadAd(getActivity(), adContainer, new AdLoadCallback(this));
            }
        }
    }

    /**
     * Fits the preview to the laid-out width minus 30dp, keeps the keyboard's aspect ratio and
     * rounds the height up to even. If the width minus 30dp is 990, with layoutWidth 1080 and
     * layoutHeight 800, then ph = 990*800/1080 = 733 by integer division, which becomes 734.
     * contentView is then laid out to its top padding plus that height.
     */
    private static class PreviewLayoutRunnable implements Runnable {
        private final WeakReference<CustomBackgroundFragment> fragmentWeakReference;

        public PreviewLayoutRunnable(CustomBackgroundFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            CustomBackgroundFragment fragment = fragmentWeakReference.get();
            if (fragment == null || fragment.previewLayout == null) {
                return;
            }

            int width = fragment.previewLayout.getWidth();

            int pw = width - ThemeUtils.dpToPx(30.0F);
            int ph = pw * fragment.layoutHeight / fragment.layoutWidth;
            if (ph % 2 != 0) {
                ph += 1;
            }
            fragment.previewLayout.setDesiredSize(pw, ph);

            int ch = fragment.contentView.getPaddingTop() + ph;
            fragment.contentView.layout(0, 0, width, ch);
        }
    }

    /**
     * Writes background_no_content to this orientation's key, drops the drawable, tells the
     * callback, resets the preview to its default state and dismisses the dialog.
     */
    private static class CleanClickListener implements View.OnClickListener {
        private final WeakReference<CustomBackgroundFragment> fragmentWeakReference;

        public CleanClickListener(CustomBackgroundFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            CustomBackgroundFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            if (fragment.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                PreferenceHelper.putString(fragment
                                .getContext().getApplicationContext(),
                        "LandscapeBackground",
                        "theme_phone",
                        "background_no_content");
                fragment.background = null;
                if (fragment.callback != null) {
                    fragment.callback.onBackgroundChanged(Configuration.ORIENTATION_LANDSCAPE);
                }
            } else {
                PreferenceHelper.putString(fragment
                                .getContext().getApplicationContext(),
                        "PortraitBackground",
                        "theme_phone",
                        "background_no_content");
                fragment.background = null;
                if (fragment.callback != null) {
                    fragment.callback.onBackgroundChanged(Configuration.ORIENTATION_PORTRAIT);
                }
            }
            fragment.setBackground(fragment.background);
            fragment.cleanDialog.dismiss();
        }
    }

    /**
     * Closes the dialog by removing it through the child fragment manager.
     */
    private static class CancelClickListener implements View.OnClickListener {
        private final WeakReference<CustomBackgroundFragment> fragmentWeakReference;

        public CancelClickListener(CustomBackgroundFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            CustomBackgroundFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            if (fragment.cleanDialog != null) {
                FragmentManager fm = fragment.getChildFragmentManager();
                fm.beginTransaction().remove(fragment.cleanDialog).commit();
            }
        }
    }

    private static class ResumeRunnable implements Runnable {
        private final WeakReference<CustomBackgroundFragment> fragmentWeakReference;

        public ResumeRunnable(CustomBackgroundFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            CustomBackgroundFragment fragment = fragmentWeakReference.get();
            if (fragment == null || !fragment.isResumed()) {
                return;
            }
            fragment.showDefaultBackground();
        }
    }

    /**
     * Carries the loaded drawable, which may be null, to setBackground. It is skipped once the
     * fragment is destroyed or collected.
     */
    private static class LoadFinishedRunnable implements Runnable {
        private final WeakReference<CustomBackgroundFragment> fragmentWeakReference;
        Drawable data;

        public LoadFinishedRunnable(CustomBackgroundFragment fragment, Drawable data) {
            this.data = data;
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            CustomBackgroundFragment fragment = fragmentWeakReference.get();
            if (fragment == null || fragment.destroyed) return;
            fragment.setBackground(data);
        }
    }

    /**
     * The UI update is deferred through the handler instead of touching views inside the loader
     * callback.
     */
    @Override
    public void onLoadFinished(Loader<Drawable> loader, Drawable background) {
        handler.post(new LoadFinishedRunnable(this, background));
    }

    /**
     * The crop screen gets the preview size for this orientation as both aspect and output size,
     * so the crop matches the keyboard's shape. PNG output goes to uriTarget, and the result comes
     * back under base code 2.
     */
    private void cropImage(Uri uriSource, Uri uriTarget) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.setData(uriSource);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTarget);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.name());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", previewWidth);
        intent.putExtra("aspectY", previewHeight);
        intent.putExtra("outputX", previewWidth);
        intent.putExtra("outputY", previewHeight);
        mParentFragment.startActivityForResult(intent, requestCodeFor(2));
    }

    /**
     * 构造请求码 requestcode
     */
    private int requestCodeFor(int requestcode) {
        // Packs the base code and the orientation into one number: base 3 gives 31 in portrait (1)
        // and 32 in landscape (2). Dividing by 10 gives the base back, and the remainder is the
        // orientation.
        return requestcode * 10 + orientation;
    }

    /**
     * 检测用户是否具有当前app的读写内存卡权限
     * 若没有,则申请
     *
     * @return bool
     */
    public boolean checkStoragePermission() {
        // Returns true when a request had to be sent and false when permission is already held, so
        // callers go ahead only on false.
        int result = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        if (result != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            mParentFragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCodeFor(2));
            return true;
        }
        return false;
    }

    /**
     * 竖屏取屏幕较短边, 横屏取屏幕较长边, 作为自定义背景的宽度
     */
    public static int getScreenSize(Context context) {
        // Metrics of 1080x2340 give 1080 in portrait and 2340 in landscape. An undefined
        // orientation falls through to widthPixels.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (Configuration.ORIENTATION_PORTRAIT == resources.getConfiguration().orientation) {
            return metrics.heightPixels > metrics.widthPixels ?
                    metrics.widthPixels : metrics.heightPixels;
        } else if (Configuration.ORIENTATION_LANDSCAPE == resources.getConfiguration().orientation) {
            return metrics.widthPixels <= metrics.heightPixels ?
                    metrics.heightPixels : metrics.widthPixels;
        }
        return metrics.widthPixels;
    }

    /**
     * The ad view is added with its padding removed, and the container's minimum height is
     * cleared. A failed load leaves the container as it was.
     */
    private static class AdLoadCallback implements AdManager2.OnAdLoadCallback {
        private final WeakReference<CustomBackgroundFragment> fragmentWeakReference;

        public AdLoadCallback(CustomBackgroundFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onAdLoaded(View view) {
            CustomBackgroundFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            view.setPadding(0, 0, 0, 0);
            fragment.adContainer.addView(view);
            fragment.adContainer.setMinimumHeight(0);
        }

        @Override
        public void onAdFailed() {
        }
    }
}
