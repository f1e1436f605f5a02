/*
 * Keeps a crop rectangle in image pixels and its screen bounds, which update recomputes through
 * displayMatrix. draw shades the image outside the frame while focused, and hitTest classifies a
 * touch. drag turns a screen-pixel drag into a move or a symmetric resize, kept inside the image
 * and, when asked, at the starting aspect ratio.
 */
package com.quavevex.shop.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import util.ThemeUtils;

/**
 * The crop frame over a CropImageView. cropRect is in image pixels, bounds its place on the
 * screen through displayMatrix. hitTest answers 1 (miss), 32 (inside: move) or the touched edges
 * (2 left, 4 right, 8 top, 16 bottom: grow).
 */
public class HighlightView {

    public enum ModifyMode { None, Move, Grow }

    public Rect bounds = new Rect();
    public Matrix displayMatrix = new Matrix();
    public RectF cropRect;
    public boolean zoomOnLayout;

    private final CropImageView view;
    private final Paint outlinePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private RectF imageRect;
    private boolean maintainAspect;
    private float aspectRatio;
    private boolean focused;
    private boolean hidden;
    private ModifyMode mode = ModifyMode.None;
    private Drawable arrowDrawable;

    public HighlightView(CropImageView view) {
        this.view = view;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(ThemeUtils.dpToPx(2f));
        outlinePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x88000000);
    }

    /**
     * A null matrix falls back to the view's image matrix. cropRect is kept, not copied, so drags
     * change the caller's rectangle.
     */
    public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean maintainAspect) {
        displayMatrix.set(matrix != null ? matrix : view.getImageMatrix());
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        this.maintainAspect = maintainAspect;
        // Fixed from the starting crop: a 400 by 200 crop gives 2.
        aspectRatio = cropRect.width() / cropRect.height();
        update();
    }

    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    public void setArrowDrawable(Drawable drawable) {
        arrowDrawable = drawable;
    }

    public void setFocus(boolean focus) {
        focused = focus;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMode(ModifyMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /**
     * Must follow any change to cropRect or displayMatrix, because draw and hitTest read only
     * bounds.
     */
    public void update() {
        RectF r = new RectF(cropRect);
        displayMatrix.mapRect(r);
        r.round(bounds);
        view.invalidate();
    }

    public void draw(Canvas canvas, RectF imageBounds) {
        if (hidden) {
            return;
        }
        if (focused && imageBounds != null) {
            canvas.save();
            // The clip cuts the frame out, so only the image outside it is shaded.
            canvas.clipRect(new RectF(bounds), Region.Op.DIFFERENCE);
            canvas.drawRect(imageBounds, shadePaint);
            canvas.restore();
        }
        canvas.drawRect(bounds, outlinePaint);
        if (arrowDrawable != null && mode != ModifyMode.Move) {
            int w = arrowDrawable.getIntrinsicWidth() / 2;
            int h = arrowDrawable.getIntrinsicHeight() / 2;
            arrowDrawable.setBounds(bounds.right - w, bounds.bottom - h, bounds.right + w, bounds.bottom + h);
            arrowDrawable.draw(canvas);
        }
    }

    public int hitTest(float x, float y) {
        float slop = ThemeUtils.dpToPx(20f);
        boolean vertical = y >= bounds.top - slop && y < bounds.bottom + slop;
        boolean horizontal = x >= bounds.left - slop && x < bounds.right + slop;
        int edges = 0;
        // Take bounds of 100..300 each way and a 20-pixel slop. A touch at (105, 200) is near the
        // left edge only, giving 2; (200, 200) is inside, giving 32; (400, 200) gives 1. Near a
        // corner, two bits combine, as in 2 | 8 = 10.
        if (vertical && Math.abs(x - bounds.left) < slop) edges |= 2;
        if (vertical && Math.abs(x - bounds.right) < slop) edges |= 4;
        if (horizontal && Math.abs(y - bounds.top) < slop) edges |= 8;
        if (horizontal && Math.abs(y - bounds.bottom) < slop) edges |= 16;
        if (edges == 0 && bounds.contains((int) x, (int) y)) {
            return 32;
        }
        return edges == 0 ? 1 : edges;
    }

    /** Moves (edge 32) or grows the frame by a drag given in screen pixels. */
    public void drag(int edge, float dx, float dy) {
        // Converts screen pixels to image pixels: a 400-wide crop shown 200 wide gives 2, so a
        // 10-pixel drag becomes 20. Math.max avoids dividing by zero.
        float scale = cropRect.width() / Math.max(1, bounds.width());
        dx *= scale;
        dy *= scale;
        RectF r = new RectF(cropRect);
        if (edge == 32) {
            r.offset(dx, dy);
        } else {
            // The left and top edges flip the sign, so dragging the left edge leftward widens the
            // frame; an untouched axis gets 0.
            dx = (edge & 6) == 0 ? 0 : (edge & 2) != 0 ? -dx : dx;
            dy = (edge & 24) == 0 ? 0 : (edge & 8) != 0 ? -dy : dy;
            if (maintainAspect) {
                if (dx != 0) {
                    dy = dx / aspectRatio;
                } else {
                    dx = dy * aspectRatio;
                }
            }
            // Negative insets grow both sides: a dx of 20 adds 20 at the left and 20 at the right.
            r.inset(-dx, -dy);
            // A resize below ThemeUtils.MIN_SIZE or larger than the image is dropped whole.
            if (r.width() < ThemeUtils.MIN_SIZE || r.height() < ThemeUtils.MIN_SIZE
                    || r.width() > imageRect.width() || r.height() > imageRect.height()) {
                return;
            }
        }
        // Pulls the frame back inside the image: with the image at 0..1000 and r at -30..370, the
        // offset is +30.
        r.offset(Math.max(0, imageRect.left - r.left) + Math.min(0, imageRect.right - r.right),
                Math.max(0, imageRect.top - r.top) + Math.min(0, imageRect.bottom - r.bottom));
        cropRect.set(r);
        update();
    }
}
