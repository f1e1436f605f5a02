/*
 * Lays out five stars, a highlight row and a finger image, and builds timed animations for them.
 * It makes five staggered fade-ins, a blink and a horizontal slide. Child views are looked up in
 * onFinishInflate, so the inflated layout must hold those ids. The animations are built lazily on
 * the first measure, because the slide distance depends on the stars row's measured width.
 * setAnimated(true) shows the stars and finger, sets the background, clears any running animations
 * and posts StarStartTask 50 ms later. The views and animations are package-private fields, so
 * other classes in this package can read them.
 */
package com.quavevex.shop.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavevex.inputmethod.latin.R;

class DiyStarView extends FrameLayout {
ImageView firstStar;
ImageView secondStar;
ImageView thirdStar;
ImageView fourthStar;
ImageView fifthStar;
private LinearLayout starsLayout;
LinearLayout starsHighlightLayout;
ImageView fingerView;
AlphaAnimation firstFadeIn;
AlphaAnimation secondFadeIn;
AlphaAnimation thirdFadeIn;
AlphaAnimation fourthFadeIn;
AlphaAnimation fifthFadeIn;
AnimationSet blinkAnimation;
 TranslateAnimation slideAnimation;

	public DiyStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Missing ids leave the matching field null; showStars and clearAnimations check for that.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		firstStar = (ImageView) findViewById(R.id.star1);
		secondStar = (ImageView) findViewById(R.id.star2);
		thirdStar = (ImageView) findViewById(R.id.star3);
		fourthStar = (ImageView) findViewById(R.id.star4);
		fifthStar = (ImageView) findViewById(R.id.star5);
		starsLayout = (LinearLayout) findViewById(R.id.layout_stars);
		starsHighlightLayout = (LinearLayout) findViewById(R.id.layout_stars_hight);
		fingerView = (ImageView) findViewById(R.id.finger);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each animation is created only if still null, so repeated measure passes keep the first
		// instances, and the slide distance stays fixed at the width from the first measure.
		initAnimations();
	}

	/**
	 * fillAfter keeps the star fully visible once its 180 ms fade ends, instead of reverting to
	 * its earlier look.
	 */
	private AlphaAnimation createFadeIn(long startOffset) {
		AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
		fadeIn.setDuration(180L);
		fadeIn.setStartOffset(startOffset);
		fadeIn.setFillAfter(true);
		return fadeIn;
	}

	private AnimationSet createBlink(long startOffset) {
		// Fades in for 200 ms from startOffset, then fades out for 200 ms starting exactly when the
		// first ends, 400 ms in total.
		AnimationSet blink = new AnimationSet(true);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
		fadeIn.setDuration(200L);
		fadeIn.setStartOffset(startOffset);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
		fadeOut.setDuration(200L);
		fadeOut.setStartOffset(startOffset + 200L);
		blink.addAnimation(fadeIn);
		blink.addAnimation(fadeOut);
		return blink;
	}

	private void showStars() {
		if (this.starsLayout != null)
			this.starsLayout.setVisibility(View.VISIBLE);
		if (this.fingerView != null)
			this.fingerView.setVisibility(View.VISIBLE);
	}

	private void startAnimationDelayed() {
		// The 50 ms delay lets the visibility and background changes made just before take effect
		// before the task runs.
		postDelayed(new StarStartTask(this), 50L);
	}

	private TranslateAnimation createSlide(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		TranslateAnimation slide = new TranslateAnimation(
				fromXDelta, toXDelta, fromYDelta, toYDelta);
		slide.setDuration(850L);
		slide.setFillAfter(true);
		return slide;
	}

	private void clearAnimations() {
		if (this.firstStar != null)
			this.firstStar.clearAnimation();
		if (this.secondStar != null)
			this.secondStar.clearAnimation();
		if (this.thirdStar != null)
			this.thirdStar.clearAnimation();
		if (this.fourthStar != null)
			this.fourthStar.clearAnimation();
		if (this.fifthStar != null)
			this.fifthStar.clearAnimation();
		if (this.starsHighlightLayout != null)
			this.starsHighlightLayout.clearAnimation();
		if (this.fingerView != null)
			this.fingerView.clearAnimation();
	}

	/**
	 * Each fade lasts 180 ms and starts as the previous one ends: 0, 180, 360, 540 and 720 ms, so
	 * the fifth ends at 900 ms. The blink starts 50 ms later, at 950 ms, and ends at 1350 ms.
	 */
	private void initAnimations() {
		if (this.firstFadeIn == null)
			this.firstFadeIn = createFadeIn(0L);
		if (this.secondFadeIn == null)
			this.secondFadeIn = createFadeIn(180L);
		if (this.thirdFadeIn == null)
			this.thirdFadeIn = createFadeIn(360L);
		if (this.fourthFadeIn == null)
			this.fourthFadeIn = createFadeIn(540L);
		if (this.fifthFadeIn == null)
			this.fifthFadeIn = createFadeIn(720L);
		if (this.blinkAnimation == null) {
			this.blinkAnimation = createBlink(950L);
			this.blinkAnimation
					.setAnimationListener(new StarAnimationListener(this));
		}
		// Moves right by 87% of the stars row's measured width over 850 ms and, through fillAfter,
		// stays at the end point. For a 300-pixel row that is 261 pixels.
		if (this.slideAnimation == null)
			this.slideAnimation = createSlide(0.0F,
					0.87F * this.starsLayout.getMeasuredWidth(), 0.0F, 0.0F);
	}

	/**
	 * false does nothing: the current views and animations stay as they are.
	 */
	public void setAnimated(boolean animated) {
		if (animated) {
			showStars();
			setBackgroundResource(R.drawable.rate_guide_five_star_bg);
			// Clearing first stops any run still in progress, so a second call starts the sequence
			// from the beginning.
			clearAnimations();
			startAnimationDelayed();
		}
	}
}
