/*
 * A LinearLayout that lets a TouchMaskHelper paint over its children and follow the layout's
 * drawable state.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavevex.shop.TouchMaskHelper;

public class TouchMaskLinearLayout extends LinearLayout {
    private TouchMaskHelper maskHelper = new TouchMaskHelper(this);
    public TouchMaskLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read only when the view is built with an attribute set, as when it is
        // inflated from XML.
        if(attrs != null) {
            maskHelper.loadAttributes(context, attrs);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the helper's output lands on top.
        super.dispatchDraw(canvas);
        if(maskHelper != null) maskHelper.draw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // Runs after the state has been recomputed, so the helper reads the current state.
        if(maskHelper != null) maskHelper.updateState();
    }
}
