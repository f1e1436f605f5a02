/*
 * A ViewPager that stops intercepting touches while swipeLocked is set.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 定义自己的ViewPager类
 * 
 */
public class TabViewPager extends ViewPager {

	private boolean swipeLocked = false; // 为true时不拦截触摸事件

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public TabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The lock is cleared when a gesture starts or ends, so it never lasts past one touch.
			swipeLocked = false;
		}
		if (swipeLocked) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
