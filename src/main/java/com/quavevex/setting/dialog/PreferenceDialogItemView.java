/*
 * A settings-dialog row that is a LinearLayout drawing a touch ripple over itself: size changes,
 * drawing and touch events each go to a RippleEffect after the layout's own handling.
 */
package com.quavevex.setting.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.quavevex.setting.view.RippleEffect;

public class PreferenceDialogItemView extends LinearLayout{
	RippleEffect touchRipple;
	public PreferenceDialogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A faint translucent black ripple, so the press shade darkens whatever background the row
		// has.
		touchRipple = new RippleEffect(context, this, null, Color.parseColor("#1C000000"));
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		touchRipple.draw(canvas);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		touchRipple.onSizeChanged(w, h);
	}
	 @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // super runs first so the layout's own press and click handling still happens; the ripple
        // then gets that result and decides what is returned.
        final boolean handled = super.onTouchEvent(event);
        return touchRipple.onTouchEvent(event, handled);
    }
}
