/*
 * Draws a two-state switch from four bitmaps: a background for each state and a thumb that slides
 * horizontally between x = 0 and x = background width minus thumb width. setChecked picks one of
 * two ObjectAnimators, which drive the thumb position through setPosition and redraw on every
 * frame. onDraw paints the background and thumb for the current state at that position.
 * setLayoutParams fixes the view's size to the on-background bitmap, and disable()/enable() switch
 * to and from a fixed off-style drawing.
 */
package com.quavevex.inputmethod.latin.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.quavevex.inputmethod.latin.R;

public class MaterialToggleView extends View {

    /**
     * Selects the bitmap pair onDraw uses; it changes at once in setChecked while the thumb is
     * still moving.
     */
    private boolean checked = false;
    private boolean enabled = true;
    /**
     * True until the first setChecked call, which then animates with zero duration so the initial
     * state appears without motion.
     */
    private boolean firstLayout = true;
    /**
     * Set by both animators' start, end and cancel callbacks; setChecked reads it to reverse from
     * the current position instead of jumping to an end.
     */
    private boolean animating = false;

    Bitmap onThumb;
    Bitmap offThumb;
    Bitmap offBackground;
    Bitmap onBackground;
    Resources resources;
    private Rect bounds;

    /**
     * The thumb's current left edge in pixels, written by the animators and kept between
     * startPosition (0) and endPosition.
     */
    private float position;
    private float startPosition;
    private float endPosition;

    private int width = 0;
    private int height = 0;
    private int thumbWidth = 0;
    private int thumbHeight = 0;

    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private ObjectAnimator toOffAnimator;
    private ObjectAnimator toOnAnimator;



    public MaterialToggleView(Context context) {
        this(context, null);
    }

    public MaterialToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        resources = getResources();
        offBackground = BitmapFactory.decodeResource(resources, R.drawable.toggler_off_backgroundimg);
        onBackground = BitmapFactory.decodeResource(resources, R.drawable.toggler_on_backgroundimg);
        onThumb = BitmapFactory.decodeResource(resources, R.drawable.toggler_on_thumbimg);
        offThumb = BitmapFactory.decodeResource(resources, R.drawable.toggler_off_thumbimg);

        // Off bitmaps are also drawn into rectangles computed from these on-bitmap sizes.
        width = onBackground.getWidth();
        height = onBackground.getHeight();
        thumbWidth = onThumb.getWidth();
        thumbHeight = onThumb.getHeight();
        bounds =  new Rect();
        startPosition = 0.0f;
        // Example: a 100-pixel-wide background and a 40-pixel thumb let the thumb travel from 0 to
        // 60.
        endPosition = width - thumbWidth;
        createAnimators();
    }

    private void createAnimators() {
        // ObjectAnimator resolves the "position" property to setPosition by name, so renaming that
        // method stops the thumb from moving; each update invalidates to redraw.
        toOffAnimator = ObjectAnimator.ofFloat(this, "position", endPosition, startPosition);
        toOffAnimator.setInterpolator(interpolator);
        toOffAnimator.setDuration(200);
        toOffAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating  = true;
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                animating  = false;
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                animating  = false;
            }
        });
        toOffAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });

        toOnAnimator = ObjectAnimator.ofFloat(this, "position", startPosition, endPosition);
        toOnAnimator.setInterpolator(interpolator);
        toOnAnimator.setDuration(200);
        toOnAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating  = true;
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                animating  = false;
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                animating  = false;
            }
        });
        toOnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Replaces whatever size the caller requested with the on-background bitmap's size,
        // changing the passed params object itself.
        params.width = width;
        params.height = height;
        super.setLayoutParams(params);
    }

    public void setChecked(boolean on){
        this.checked = on;
        // Durations are set again on every call because the first call sets them to zero.
        if (firstLayout){
            toOnAnimator.setDuration(0);
            toOffAnimator.setDuration(0);
            firstLayout = false;
        } else {
            toOnAnimator.setDuration(200);
            toOffAnimator.setDuration(200);
        }

        if (!checked){
            // Mid-animation reversal: if the thumb is at 30 heading for 60 and the toggle is
            // switched off, the on animator is cancelled and the off animator runs from 30 back to
            // 0 instead of from 60.
            if (animating){
                toOnAnimator.cancel();
                toOffAnimator.setFloatValues(position, startPosition);
            } else {
                toOffAnimator.setFloatValues(endPosition, startPosition);
            }
            toOffAnimator.start();
        } else {
            if (animating){
                toOffAnimator.cancel();
                toOnAnimator.setFloatValues(position, endPosition);
            } else {
                toOnAnimator.setFloatValues(startPosition, endPosition);
            }
            toOnAnimator.start();
        }
    }

    /**
     * Called by the animators with each thumb position; onDraw draws the thumb there.
     */
    public void setPosition(float position) {
        this.position = position;
    }

    public boolean isChecked(){
        return checked;
    }

    public void disable() {
        this.enabled = false;
        invalidate();
    }

    public void enable() {
        this.enabled = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Disabled drawing ignores checked and position: the off background, with the off thumb
        // pinned at the right end (on-background width minus off-thumb width).
        if (!enabled) {
            drawBitmapPart(canvas, null, null, offBackground);
            canvas.translate(onBackground.getWidth() - offThumb.getWidth(), 0);
            drawBitmapPart(canvas, null, null, offThumb);
            return;
        }
        if (!checked) {
            drawBitmapPart(canvas, null, null, offBackground);
            // The thumb rectangle follows position at the thumb bitmap's size; the int casts
            // truncate, so a position of 12.7 gives a left edge of 12.
            bounds.set((int) position, 0, (int)(position + thumbWidth), thumbHeight);
            drawBitmapPart(canvas, null, bounds, offThumb);
        } else if (checked) {
            drawBitmapPart(canvas, null, null, onBackground);
            bounds.set((int) position, 0, (int)(position + thumbWidth), thumbHeight);
            drawBitmapPart(canvas, null, bounds, onThumb);
        }
    }

    public void drawBitmapPart(Canvas canvas, Rect source, Rect target, Bitmap bitmap){
        Rect rect;
        // A null source draws the whole bitmap, and a null target draws it at its own size from
        // the canvas origin, which the translate in onDraw shifts for the disabled thumb; a new
        // Paint is made on each call.
        if (target == null){
            rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            rect = target;
        }
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, source, rect, paint);
    }
}
