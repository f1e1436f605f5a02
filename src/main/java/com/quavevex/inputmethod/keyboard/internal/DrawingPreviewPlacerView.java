/*
 * Hosts a set of DrawingPreview objects and paints them all in one pass, shifting the canvas by a
 * stored origin so each preview draws in keyboard-view coordinates. updateLayout copies that
 * origin and passes the same geometry to every registered preview, so a preview added after the
 * last updateLayout call has not yet received it. Detaching from the window asks each preview to
 * free its memory, but the previews stay in the list.
 */
package com.quavevex.inputmethod.keyboard.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import common.CoordinateUtils;

import java.util.ArrayList;

/**
 * A view that draws the registered previews, translated by the keyboard view's origin.
 */
public final class DrawingPreviewPlacerView extends RelativeLayout {
    /**
     * Origin of the keyboard view, refreshed by updateLayout and applied as the canvas offset in
     * onDraw.
     */
    private final int[] translation = CoordinateUtils.newInstance();

    private final ArrayList<DrawingPreview> elements = new ArrayList<>();

    public DrawingPreviewPlacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; clearing this flag lets the previews be painted.
        setWillNotDraw(false);
    }

    public void setHardwareLayer(final boolean hasHardwareKeyboard) {
        // Without a hardware keyboard the layer type is left as it was.
        if (!hasHardwareKeyboard) return;
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        setLayerType(LAYER_TYPE_HARDWARE, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePreviews();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int tx = CoordinateUtils.x(translation);
        final int ty = CoordinateUtils.y(translation);
        canvas.translate(tx, ty);
        final int size = elements.size();
        for (int i = 0; i < size; ++i) {
            elements.get(i).drawPreview(canvas);
        }
        // Undoing the offset hands the canvas back in its prior state to anything drawn after this
        // view.
        canvas.translate(-tx, -ty);
    }

    public void addPreview(final DrawingPreview element) {
        // An element equal to one already present is ignored, so each preview is drawn and
        // notified once per pass.
        if (elements.indexOf(element) < 0) {
            elements.add(element);
        }
    }

    public void updateLayout(final int[] originCoords, final int width, final int height) {
        CoordinateUtils.copy(translation, originCoords);
        final int size = elements.size();
        for (int i = 0; i < size; ++i) {
            elements.get(i).setKeyboardViewGeometry(originCoords, width, height);
        }
    }

    public void releasePreviews() {
        final int size = elements.size();
        for (int i = 0; i < size; ++i) {
            elements.get(i).onDeallocateMemory();
        }
    }
}
