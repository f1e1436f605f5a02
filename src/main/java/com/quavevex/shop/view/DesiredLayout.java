/*
 * A FrameLayout that, once given a desired size, keeps that aspect ratio at whatever exact width
 * it is measured with, and divides touch coordinates by the resulting scale so children see points
 * in the desired size. It can also take all touches away from its children.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DesiredLayout extends FrameLayout {
    /**
     * -1 means no desired size yet; onMeasure then measures as a plain FrameLayout.
     */
    private int desiredWidth = -1;
    private int desiredHeight = -1;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private boolean interceptTouches;

	public DesiredLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesiredLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout itself is offered focus before its children.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }

    public void setDesiredSize(int w, int h) {
        desiredWidth = w;
        desiredHeight = h;
        // Requests a new layout so the next measure uses the new ratio.
        requestLayout();
    }

    public void setInterceptTouches(boolean intercept) {
        interceptTouches = intercept;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// map the touch point back into the desired size
    	MotionEvent scaledEv = MotionEvent.obtain(ev);
    	// The divisors are set only in onMeasure, with an exact width and a set size. Until then
    	// they are 1f, so touches pass unchanged.
    	scaledEv.setLocation(scaledEv.getX() / scaleX, scaledEv.getY() / scaleY);
        return super.dispatchTouchEvent(scaledEv);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interceptTouches true, this layout takes every touch away from its children.
        if (interceptTouches) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be set; with only one set the layout is measured normally and the scales
        // keep their last values.
        if (desiredWidth == -1 || desiredHeight == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Only an exact width sets the size and scales; otherwise the specs pass through and the
        // old scales remain.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (desiredWidth != 0) {
                // Integer math, multiplied before dividing. Example: desired 360x640 at width 720
                // gives height 1280 and scales of 2, so a touch at (720, 1280) reaches children as
                // (360, 640).
                height = desiredHeight * width / desiredWidth;
            }
            if (desiredWidth != 0) {
            	scaleX = 1.0f * width / desiredWidth;
            }
            if (desiredHeight != 0) {
            	scaleY = 1.0f * height / desiredHeight;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
