/*
 * The displayed matrix is always the base fit followed by the supplementary zoom and pan, and
 * applyMatrix rebuilds it whenever either changes. The fit is redone on every layout and on every
 * bitmap change. Zooms and pans go through zoomTo and panBy, which call the onZoom and onTranslate
 * hooks, and center closes gaps the image leaves.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view (base matrix) and lets subclasses zoom and pan it on top
 * (supplementary matrix); onZoom and onTranslate report each change.
 */
public class ImageViewTouchBase extends ImageView {

    protected BitmapDrawable bitmapState;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Starts with a drawable that holds no bitmap, so fitBase and center return early until
        // setBitmap is called.
        bitmapState = new BitmapDrawable(context.getResources(), (Bitmap) null);
    }

    /** Shows the bitmap fitted into the view; reset drops the zoom and pan. */
    public void setBitmap(Bitmap bitmap, boolean reset) {
        bitmapState = new BitmapDrawable(getResources(), bitmap);
        setImageDrawable(bitmapState);
        if (reset) {
            // Without reset, the old zoom and pan stay on top of the new fit.
            suppMatrix.reset();
        }
        fitBase();
    }

    public void release() {
        setImageDrawable(null);
        bitmapState = new BitmapDrawable(getResources(), (Bitmap) null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitBase();
    }

    private void fitBase() {
        Bitmap bitmap = bitmapState.getBitmap();
        // Before the first layout the width is 0, and onLayout redoes the fit once it is known.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // Fits the whole bitmap and centres it: a 2000 by 1000 bitmap in a 1080 by 1920 view
        // scales by 0.54 to 1080 by 540 and is shifted down 690.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        applyMatrix();
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        // postConcat applies the zoom and pan after the fit, in view pixels.
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    protected float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads only the supplementary scale, so 1 means the plain fit.
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to the scale around the point at once; the duration is not animated. */
    protected void zoomTo(float scale, float centerX, float centerY, float durationMs) {
        // Scales by the ratio to the current zoom: going from 1.5 to 3 multiplies by 2 around the
        // given point.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        applyMatrix();
        onZoom(scale, centerX, centerY);
        center(true, true);
    }

    /** Centres the image where it is smaller than the view, else closes gaps at its edges. */
    protected void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = bitmapState.getBitmap();
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(rect);
        float deltaX = horizontal ? delta(rect.left, rect.right, getWidth()) : 0;
        float deltaY = vertical ? delta(rect.top, rect.bottom, getHeight()) : 0;
        if (deltaX != 0 || deltaY != 0) {
            panBy(deltaX, deltaY);
        }
    }

    private static float delta(float start, float end, int size) {
        if (end - start < size) {
            // An image shorter than the view is centred: with a view of 1080 and the image at
            // 100..700, the shift is (1080 - 600) / 2 - 100 = 140.
            return (size - (end - start)) / 2 - start;
        }
        // A larger image is pulled to close a gap at its start, or else at its end; with no gap,
        // nothing moves.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    protected void panBy(float deltaX, float deltaY) {
        suppMatrix.postTranslate(deltaX, deltaY);
        applyMatrix();
        onTranslate(deltaX, deltaY);
    }

    protected void onTranslate(float deltaX, float deltaY) {
    }

    protected void onZoom(float scale, float centerX, float centerY) {
    }
}
