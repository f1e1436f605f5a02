/*
 * A TextView that hands drawing, size changes and touches to a RippleEffect built with a ripple
 * colour taken from the v styleable. Both constructors create the effect before any callback can
 * use it.
 */
package com.quavevex.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

public class RippleView extends TextView {

    /**
     * Created by initAttributes in both constructors, and onDraw, onSizeChanged and onTouchEvent
     * all rely on it being non-null.
     */
    private RippleEffect effect;

    public RippleView(final Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public RippleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    private void initAttributes(final AttributeSet attrs, final int defStyle) {
        // With a null AttributeSet, as in the code-only constructor, no attributes resolve and the
        // colour falls back to black.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.v, defStyle, 0);
        final int rippleColor = a.getColor(R.styleable.v_rippleColor, Color.BLACK);
        a.recycle();
        effect = new RippleEffect(getContext(), this, null, rippleColor);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Layout-editor previews skip the effect and show only the text.
        if (isInEditMode()) return;
        effect.draw(canvas);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        effect.onSizeChanged(w, h);
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The TextView handles the event first, and the effect receives that result and decides
        // what this method returns.
        final boolean handled = super.onTouchEvent(event);
        return effect.onTouchEvent(event, handled);
    }
}
