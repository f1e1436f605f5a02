/*
 * An ImageView showing the shop progress drawable, which spins without end around its center. The
 * animation is built and started in the constructor. setVisibility restarts it from the beginning
 * when the view is shown and clears it otherwise. setDuration changes the period of that same
 * animation object.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.quavevex.inputmethod.latin.R;

/**
 * 支持属性设置的旋转图
 * 
 */
public class RotateView extends ImageView {

	private int duration = 1000; // 单次旋转时间，单位毫秒
	private Animation rotateAnimation; // 旋转动画

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            执行环境
	 * @param attrs
	 *            实例所依赖的属性
	 */
	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	/**
	 * 初始化旋转动画
	 */
	private void initAnimation() {
		setImageResource(R.drawable.shop_go_progressbar);

		// Both pivots are 0.5 of the view's own size, so it turns about its center; the linear
		// interpolator keeps the speed even through each turn.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(duration);
		// Spins until the animation is cleared.
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setFillAfter(true);

		this.rotateAnimation = rotateAnimation;
		startAnimation(this.rotateAnimation);
	}

	/**
	 * 重载setVisibility方法，动画的开始与结束终止应该放在这里
	 * 
	 * @param visibility
	 *            RotateView的可见性
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Clearing before starting makes each VISIBLE call begin the spin again at 0 degrees.
		if (visibility == View.VISIBLE) {
			clearAnimation();
			startAnimation(rotateAnimation);
		} else {
			clearAnimation();
		}
	}

	/**
	 * 公共方法，设置动画持续时间
	 * 
	 * @param duration
	 *            动画持续时间，单位毫秒
	 */
	public void setDuration(int duration) {
		// Updates the existing animation object as well as the field, since the animation was
		// built with the old value.
		this.duration = duration;
		rotateAnimation.setDuration(this.duration);
	}
}
