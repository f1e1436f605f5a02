/*
 * Draws a two-state switch from four bitmaps, a track and a thumb for each state, and slides the
 * thumb between two fixed positions with a pair of animators. The bitmap sizes, read once at
 * construction, fix the view's size, the thumb's end positions and the layout parameters.
 * setChecked picks which animator runs and where it starts. Both animators write the shared
 * thumbPosition and animating fields, and onDraw reads thumbPosition to place the thumb. enable
 * and disable only change how the switch is drawn.
 */
package com.quavevex.setting.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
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
	
	// UI setting
	Bitmap onTrackBitmap;
	Bitmap offTrackBitmap;
	Bitmap onThumbBitmap;
	Bitmap offThumbBitmap;
	/**
	 * Left edge of the thumb in pixels, between offPosition and onPosition; it is written only by
	 * the animators' update listeners.
	 */
	private float thumbPosition;
	private float onPosition;
	private float offPosition;
	private Rect thumbRect;
	
	// animation setting
	private ObjectAnimator toOnAnimator;
	private ObjectAnimator toOffAnimator;
	private Interpolator interpolator;
	
	Resources resources;
	private boolean checked = false; // default set checked to false
	private boolean enabled = true; // default set toggle enable
	private boolean firstDraw = true; // use this to bypass animation when
										// initial is true
	boolean animating = false;
	
	private int width = 0;
	private int height = 0;
	private int thumbWidth = 0;
	private int thumbHeight = 0;

	public MaterialToggleView(Context context) {
		this(context, null);
	}

	public MaterialToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		interpolator = new AccelerateDecelerateInterpolator();
		initResources();
	}

	public MaterialToggleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		interpolator = new AccelerateDecelerateInterpolator();
		initResources();
	}

	/**
	 * Decodes the bitmaps and derives the geometry from them; only the on bitmaps are measured,
	 * while the off bitmaps are drawn at their own size. Example: a 60 px track and a 24 px thumb
	 * give offPosition 0 and onPosition 36.
	 */
	private void initResources() {
		resources = getResources();
		offTrackBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.toggle_bg_switch_off);
		onTrackBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.toggle_bg_switch_on);
		onThumbBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.toggle_button_on);
		offThumbBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.toggle_button_off);
		width = onTrackBitmap.getWidth();
		height = onTrackBitmap.getHeight();
		thumbWidth = onThumbBitmap.getWidth();
		thumbHeight = onThumbBitmap.getHeight();
		thumbRect = new Rect();

		// update left right positions
		offPosition = 0;
		onPosition = width - thumbWidth;

		// The animators are built after the positions because their start and end values are taken
		// from onPosition and offPosition at this point.
		setupAnimators();
	}

	private void setupAnimators() {
		// Slides from the on end to the off end over 200 ms with ease-in-out; setChecked may
		// change its start value and duration before each run.
		toOffAnimator = ObjectAnimator.ofFloat(this, "left", onPosition,
				offPosition);
		toOffAnimator.setInterpolator(interpolator);
		toOffAnimator.setDuration(200L);
		// Keeps the shared animating flag; cancel clears it too, because setChecked cancels the
		// opposite animator before starting the other one.
		toOffAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// never repeat; no impl.
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				animating = false;
			}
		});

		toOffAnimator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Copies each frame's value into thumbPosition and requests a redraw, so onDraw
				// places the thumb there.
				thumbPosition = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});

		// Mirror of toOffAnimator, running from offPosition to onPosition with the same listeners.
		toOnAnimator = ObjectAnimator.ofFloat(this, "left", offPosition,
				onPosition);
		toOnAnimator.setInterpolator(interpolator);
		toOnAnimator.setDuration(200L);
		toOnAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// never repeat; no impl.
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				animating = false;
			}
		});

		toOnAnimator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				thumbPosition = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
	}

	/**
	 * Public API to enable the Toggle
	 */
	public void enable() {
		// Only the drawing changes; the checked state and any running slide are untouched.
		this.enabled = true;
		invalidate();
	}

	/**
	 * Public API to disable the Toggle
	 */
	public void disable() {
		this.enabled = false;
		invalidate();
	}
	
	
	
	@Override
    public void setLayoutParams( ViewGroup.LayoutParams params) {
        // When set through this method, any size the caller asks for is replaced by the on-track
        // bitmap's size. params must be non-null.
        params.width = width;
        params.height = height;
        super.setLayoutParams(params);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw disabled toggle
		if (!enabled) {
			// draw img of off to replace ON value
			drawBitmap(canvas, null, null, offTrackBitmap);
			// A disabled switch shows the off track with the off thumb at the right end. The
			// canvas is shifted by the track width minus the thumb width, and the thumb is then
			// drawn at the origin.
			canvas.translate(
					onTrackBitmap.getWidth() - offThumbBitmap.getWidth(), 0);
			drawBitmap(canvas, null, null, offThumbBitmap);
		} else {
			// draw enabled toggle
			if (!checked) {
				// draw unchecked toggle
				drawBitmap(canvas, null, null, offTrackBitmap);
				// The thumb gets a rect of its own size at thumbPosition, with each edge truncated
				// on its own. For example, thumbPosition 18.7 with a 24 px thumb gives left 18 and
				// right 42.
				thumbRect.set((int) thumbPosition, 0, (int) (thumbPosition
						+ thumbWidth), thumbHeight);
				drawBitmap(canvas, null, thumbRect, offThumbBitmap);
				
			} else if (checked) {
				// draw checked toggle
				drawBitmap(canvas, null, null, onTrackBitmap);
				thumbRect.set((int) thumbPosition, 0, (int) (thumbPosition
						+ thumbWidth), thumbHeight);
				drawBitmap(canvas, null, thumbRect, onThumbBitmap);
			}
		}
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Sets the state at once, then slides the thumb. The first call ever uses zero durations, so
	 * the initial state appears without motion; every later call uses 200 ms.
	 */
	public void setChecked(boolean toChecked) {
		this.checked = toChecked;
		if (firstDraw) {
			toOnAnimator.setDuration(0L);
			toOffAnimator.setDuration(0L);

			firstDraw = false;
		} else {
			toOnAnimator.setDuration(200L);
			toOffAnimator.setDuration(200L);
		}
		if (!this.checked) {
			// Reversing mid-slide cancels the other animator and starts from the current thumb.
			// For example, with the thumb at 20 of 36 while heading on, unchecking slides 20 to 0
			// instead of restarting from 36.
			if (animating) {
				toOnAnimator.cancel();
				toOffAnimator.setFloatValues(thumbPosition, offPosition);
			} else {
				toOffAnimator.setFloatValues(onPosition, offPosition);
			}
			toOffAnimator.start();
		} else {
			if (animating) {
				toOffAnimator.cancel();
				toOnAnimator.setFloatValues(thumbPosition, onPosition);
			} else {
				toOnAnimator.setFloatValues(offPosition, onPosition);
			}
			toOnAnimator.start();
		}
	}

	/**
	 * With no dst the bitmap is drawn at its natural size at the canvas origin, and a null src
	 * uses the whole bitmap. A new Paint is made for each call.
	 */
	public void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bm) {
		
		if(dst == null){
			canvas.drawBitmap(bm, src, new Rect(0, 0, bm.getWidth(), bm.getHeight()), new Paint());
		}else{
			canvas.drawBitmap(bm, src, dst, new Paint());
		}
	}

}
