/*
 * A FrameLayout that lets a TouchMaskHelper paint over its children and follow the layout's
 * drawable state.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavevex.shop.TouchMaskHelper;

public class TouchMaskFrameLayout extends FrameLayout {
    /**
     * Created together with the view. XML attributes are loaded into it only by the constructor
     * that takes an attribute set.
     */
    private TouchMaskHelper maskHelper = new TouchMaskHelper(this);

    public TouchMaskFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            maskHelper.loadAttributes(context, attrs);
        }
    }

    public TouchMaskFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The helper draws after the children, so whatever it paints lands on top of them.
        super.dispatchDraw(canvas);
        if (maskHelper != null) maskHelper.draw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // The helper updates after the framework has recomputed the drawable state, so it reads
        // the new state.
        if (maskHelper != null) maskHelper.updateState();
    }
}
