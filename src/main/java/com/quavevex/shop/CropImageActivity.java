/*
 * A crop screen that reads crop settings from intent extras and takes its image from a "data"
 * bitmap extra or, failing that, from a BitmapLoader on the intent's data Uri. It shows the image
 * in CropImageView with one centred HighlightView. On save, CropSaveTask crops on a new thread,
 * writes to the output Uri, and reports each stage to mHandler as a LOADING_STATE_* message.
 * readIntent must run before initViews, and showBitmap needs cropImageView, so a bitmap extra is
 * shown only after the views exist. onDestroy recycles the source bitmap and releases the view.
 */
package com.quavevex.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.fragments.LoadingFragment;
import com.quavevex.shop.view.CropImageView;
import com.quavevex.shop.view.HighlightView;

import ddj.BitmapLoader;
import ddj.BitmapSaver;
import ddj.BitmapUtils;
import ddj.FileUtils;

import java.io.IOException;

public class CropImageActivity  extends FragmentActivity implements View.OnClickListener ,LoaderManager.LoaderCallbacks<Bitmap>{

    /**
     * Pins the activity to its current orientation so that the screen does not rotate while a save
     * is running.
     */
    public static class OrientationLock {

        public static void setLandscape(final Activity activity) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        public static void setPortrait(final Activity activity) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        public static void lockOrientation(final Activity activity) {
            final int currentOrientation = activity.getResources().getConfiguration().orientation;
            // Any orientation that is not landscape, including undefined, is locked to portrait.
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setLandscape(activity);
            } else {
                setPortrait(activity);
            }
        }

    }

    /**
     * These message codes go to mHandler; SAVING is sent with the cropped bitmap as its object,
     * and the others are sent as empty messages.
     */
    static final int LOADING_STATE_FAILED = 4;
    private static final int LOADING_STATE_SAVING = 3;
    static final int LOADING_STATE_STOP = 1;
    static final int LOADING_STATE_IDLE = 5;
    /**
     * CropSaveTask posts its progress through this handler from its worker thread.
     */
    private final Handler mHandler = new CropHandler(this);


    private class CropSaveTask implements Runnable{

        /**
         * Returns null when there is no highlight, when the crop is empty, or when allocation runs
         * out of memory.
         */
        private Bitmap createCroppedBitmap() {

            if (highlightView == null) {
                return null;
            }
            Bitmap bitmap = null;
            // A free crop size, or scale being set, copies the crop at its own size, which is then
            // resized if both outputs are set; otherwise the crop is centred in a fixed outputX by
            // outputY canvas.
            if (outputX == 0 || outputY == 0 || scale) {
                Rect cropRect = highlightView.getCropRect();
                int width = cropRect.width();
                int height = cropRect.height();
                if (width > 0 && height > 0) {
                    try {
                        // RGB_565 drops alpha and uses 2 bytes per pixel, so transparent sources
                        // come out opaque.
                        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
                    }catch (OutOfMemoryError e){
                        return null;
                    }
                }
                // A zero-sized crop or out-of-memory returns null, which run reports as
                // LOADING_STATE_FAILED.
                if (bitmap == null) {
                    return null;
                }
                Canvas canvas = new Canvas(bitmap);
                Rect dstRect = new Rect(0, 0, width, height);
                canvas.drawBitmap(sourceBitmap, cropRect, dstRect,null);

                // Resizing needs both output sizes, and scaleUp is passed on to
                // BitmapUtils.transform.
                if ( outputX != 0 &&  outputY != 0 && scale) {
                    bitmap = BitmapUtils.transform(new Matrix(), bitmap,  outputX,  outputY, CropImageActivity.this.scaleUp, true);
                }
            } else {
                try {
                    bitmap = Bitmap.createBitmap( outputX,  outputY, Bitmap.Config.RGB_565);
                }catch (OutOfMemoryError e){
                    return null;
                }
                final Canvas canvas = new Canvas(bitmap);

                final Rect cropRect = highlightView.getCropRect();

                final Rect dstRect = new Rect(0, 0,  outputX,  outputY);

                // For a 400x300 crop into a 200x200 output, dx is 100 and dy is 50, so the source
                // is inset to its central 200x200; for a 100x100 crop, dx and dy are -50, so the
                // destination is inset instead and the image sits centred, with the border left as
                // created.
                final int dx = (cropRect.width() - dstRect.width()) / 2;
                final int dy = (cropRect.height() - dstRect.height()) / 2;

                cropRect.inset(Math.max(0, dx), Math.max(0, dy));
                dstRect.inset(Math.max(0, -dx), Math.max(0, -dy));

                canvas.drawBitmap(sourceBitmap, cropRect, dstRect, null);
            }
            return bitmap;
        }

        @Override
        public void run() {

            Bitmap bitmap = createCroppedBitmap();
            // The crop is computed before the output Uri is checked, so a missing output still
            // fails only here.
            if( bitmap == null || outputUri == null){
                CropImageActivity.this.mHandler.sendEmptyMessage(LOADING_STATE_FAILED);
                return;
            }
            // The SAVING message goes out before the write, carrying the cropped bitmap.
            final Message msg = CropImageActivity.this.mHandler.obtainMessage(LOADING_STATE_SAVING,bitmap);
            CropImageActivity.this.mHandler.sendMessage(msg);
            // A write failure is logged and reported as LOADING_STATE_FAILED, like a failed crop.
            try {
                BitmapSaver.save(bitmap, outputUri,contentResolver,outputFormat);
            } catch (final IOException e) {
                e.printStackTrace();
                CropImageActivity.this.mHandler.sendEmptyMessage(LOADING_STATE_FAILED);
                return;
            }
            // Removes a file at the output path with "_preview" appended after a successful write.
            FileUtils.delete(outputUri.getPath().replace("file://","")+ "_preview");

            // STOP is sent only once the write has succeeded.
            CropImageActivity.this.mHandler.sendEmptyMessage(LOADING_STATE_STOP);
        }
    }
    private ContentResolver contentResolver;
    /**
     * destroyed is cleared in readIntent and set in onDestroy; saving keeps startSave from
     * launching a second thread.
     */
    public boolean destroyed;
    /**
     * Both aspect values must be non-zero for a fixed ratio, and 0, the getInt default, means a
     * free ratio.
     */
    private int aspectX;
    private int aspectY;
    /**
     * Either value at 0 selects the free-size branch in createCroppedBitmap.
     */
    private int outputX;
    private int outputY;
    /** 是否缩放到输出尺寸 **/
    private boolean scale;
    /**
     * Overwritten from "scaleUpIfNeeded" whenever extras exist.
     */
    private boolean scaleUp = true;

    public boolean pending;
    public boolean saving;
    /** 输出格式 **/
    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    /** 输出Uri **/
    private Uri outputUri = null;

    CropImageView cropImageView;
    /**
     * Filled from the "data" extra or from the loader, and recycled in onDestroy.
     */
    Bitmap sourceBitmap;

    /**
     * Null until showBitmap runs and again after onDestroy, so a save tapped before the image
     * loads does nothing.
     */
    public HighlightView highlightView;

    LoadingFragment loadingFragment;
    private Drawable arrowDrawable;



    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.discard:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.save:
                // Orientation is locked before the save thread starts.
                OrientationLock.lockOrientation(this);
                startSave();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentResolver = getContentResolver();
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        readIntent();
        setContentView(R.layout.cropimage);
        initViews();
        // An image handed over as a bitmap extra needs no loader and is shown at once.
        if (sourceBitmap != null) {
            showBitmap(sourceBitmap);
        }

    }

    @Override
    public Loader<Bitmap> onCreateLoader(final int id, final Bundle args) {
        // Without arguments no loader is created.
        if (args != null) {
            final Uri uri = args.getParcelable("data");
            return new BitmapLoader(this, uri);
        } else {
            return null;
        }
    }



    @Override
    protected void onDestroy() {
        destroyed = true;
        saving = false;
        // Clearing the highlight makes any later startSave return at once.
        highlightView = null;

        if (cropImageView != null) {
            cropImageView.release();
            cropImageView = null;
        }
        arrowDrawable = null;
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        super.onDestroy();
    }



    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    final void hideLoading() {
        if (loadingFragment != null) {
            // commitAllowingStateLoss avoids the exception a plain commit throws after the state
            // has been saved.
            getSupportFragmentManager().beginTransaction().hide(loadingFragment).commitAllowingStateLoss();
        }
    }

    private void readIntent() {
        saving = false;
        destroyed = false;
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // The format is read only when an output Uri is present, and CompressFormat.valueOf
            // throws on a name that is not one of the enum constants, such as "JPEG" or "PNG".
            this.outputUri = extras.getParcelable("output");
            if (this.outputUri != null) {
                final String format = extras.getString("outputFormat");
                if (format != null) {
                    this.outputFormat = Bitmap.CompressFormat.valueOf(format);
                }
            }
            this.sourceBitmap = extras.getParcelable("data");
            this.aspectX = extras.getInt("aspectX");
            this.aspectY = extras.getInt("aspectY");
            this.outputX = extras.getInt("outputX");
            this.outputY = extras.getInt("outputY");

            // scale defaults to true when absent, while the sizes default to 0.
            this.scale = extras.getBoolean("scale",true);
            this.scaleUp = extras.getBoolean("scaleUpIfNeeded",true);
            // Loaded only when extras exist; otherwise the highlight receives a null arrow
            // drawable.
            arrowDrawable = getResources().getDrawable(R.drawable.crop_image_arrow);
        }
        // Runs even without extras, so a bare intent falls back to its data Uri.
        loadSource();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        cropImageView = (CropImageView) findViewById(R.id.image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Forces software rendering for the crop view on API 11 and later.
            cropImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        findViewById(R.id.discard).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        showLoading();

    }

    private void loadSource() {
        // Loader id 1 is used here and again on restart in onLoadFinished.
        if (sourceBitmap == null) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("data", getIntent().getData());
            getSupportLoaderManager().initLoader(1, bundle, this);
        }
    }

    private void initHighlight() {
        final HighlightView highlight = new HighlightView(cropImageView);
        final int width = sourceBitmap.getWidth();
        final int height = sourceBitmap.getHeight();
        final Rect imageRect = new Rect(0, 0, width, height);
        Rect cropRect;
        // For a 1000x800 image at 16:9, outWidth is 800*4/5 = 640, outHeight is 640*9/16 = 360,
        // and the rectangle starts at (180, 220); integer division drops remainders.
        int outWidth = Math.min(width, height) * 4 / 5;
        int outHeight = outWidth;
        if (this.aspectX != 0 && this.aspectY != 0) {
            if (this.aspectX > this.aspectY) {
                outHeight = outWidth * this.aspectY / this.aspectX;
            } else {
                outWidth = outHeight * this.aspectX / this.aspectY;
            }
        }
        final int cropLeft = (width - outWidth) / 2;
        final int cropTop = (height - outHeight) / 2;
        cropRect = new Rect(cropLeft, cropTop, cropLeft + outWidth, cropTop + outHeight);
        // Tells setup whether a fixed ratio was requested.
        final boolean existAspect = this.aspectX != 0 && this.aspectY != 0;
        highlight.setup(null, imageRect, new RectF(cropRect), existAspect);
        highlight.setArrowDrawable(arrowDrawable);
        cropImageView.addHighlight(highlight);
    }

    private void startSave() {

        if (highlightView == null) {
            return;
        }
        // A second tap during a save is ignored.
        if (saving) {
            return;
        }
        saving = true;
        showLoading();
        new Thread(new CropSaveTask()).start();

    }

    private void showLoading() {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        // Looks up an existing fragment by tag so that a second loading fragment is not added.
        loadingFragment = (LoadingFragment) fm.findFragmentByTag("LoadingFragment");
        if (loadingFragment == null) {
            loadingFragment = LoadingFragment.newInstance(getString(R.string.common_loading));
            transaction.add(R.id.crop_image_content, loadingFragment, "LoadingFragment").commitAllowingStateLoss();
        } else {
            transaction.show(loadingFragment).commitAllowingStateLoss();
        }
    }


    @Override
    public void onLoadFinished(final Loader<Bitmap> loader,
                               final Bitmap data) {

        // A recycled bitmap cannot be drawn, so the loader is restarted with the same Uri to
        // decode it again.
        if (data != null && data.isRecycled()) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("data", getIntent().getData());
            getSupportLoaderManager().restartLoader(1, bundle, this);
        } else {
            showBitmap(data);
        }
    }

    private void showBitmap(final Bitmap bitmap) {
        // A failed load ends the activity as cancelled.
        if (bitmap == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            sourceBitmap = bitmap;
            cropImageView.setBitmap(sourceBitmap, true);
            initHighlight();
            // Takes index 0 of the highlight list that initHighlight has just added to.
            highlightView = cropImageView.highlightViews.get(0);
            highlightView.setFocus(true);
            // IDLE is posted once the image and its highlight are ready.
            mHandler.sendEmptyMessage(LOADING_STATE_IDLE);
        }
    }

    @Override
    public void onLoaderReset(final Loader<Bitmap> loader) {
    }

}
