/*
 * A RelativeLayout that stores the Context it was built with and exposes public icon and
 * bottomLine fields; onFinishInflate only defers to the superclass.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 自定义的TitleBar
 * 
 */
public class PluginTitleBar extends RelativeLayout {

	private Context context; // 执行环境

	// 内部的属性
	public ImageView icon = null; // 返回按钮
	public View bottomLine = null; // 底部线条

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public PluginTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context; // 备份context
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
