/*
 * Draws a press ripple for a host view that forwards its size changes, touch events and draw pass
 * here. A down press grows the circle from the touch point to maxRadius. An up or cancel shrinks
 * it from its current radius to zero. Each animation runs 250 ms, and every frame invalidates the
 * host so draw repaints it.
 */
package com.quavevex.setting.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A circle of the given colour that grows from the touch point while the view is pressed. */
public class RippleEffect {

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x;
    private float y;
    private float radius;
    private float maxRadius;
    private ValueAnimator animator;

    public RippleEffect(Context context, View view, AttributeSet attrs, int color) {
        this.view = view;
        paint.setColor(color);
    }

    public void onSizeChanged(int width, int height) {
        // The diagonal, so a circle centred anywhere in the view still covers it; for example, 300
        // by 400 gives 500. It stays zero until the first size change, and a press before that
        // grows nothing.
        maxRadius = (float) Math.hypot(width, height);
    }

    /** Returns what the view itself answered. */
    public boolean onTouchEvent(MotionEvent event, boolean handled) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                animateTo(0, maxRadius);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Shrinks from the radius reached so far, so a quick tap fades from a small circle
                // instead of jumping.
                animateTo(radius, 0);
                break;
            default:
                break;
        }
        return handled;
    }

    private void animateTo(float from, float to) {
        // Cancelling the running animation first stops two animators writing radius at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to).setDuration(250);
        animator.addUpdateListener(animation -> {
            radius = (Float) animation.getAnimatedValue();
            view.invalidate();
        });
        animator.start();
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn at radius 0, which is the state before any press and after a shrink
        // ends.
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
