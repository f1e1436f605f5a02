/*
 * Lays out the tab labels and draws the selection bar beneath them. It keeps two separate pieces
 * of state. selectedPosition and positionOffset drive the bar drawn in onDraw; updateIndicator
 * sets them during a swipe and setCurrentPage sets them on a jump. selectedIndex, set by
 * setSelectedTab, decides which label uses the highlight color. Paints, sizes and both label
 * colors are read from resources once in the constructor.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import util.ThemeUtils;

/**
 * 滑滚指示器，矩形框滑到哪里，点到哪里
 * 
 */
public class PluginTabStrip extends LinearLayout {

	private final Paint bottomPaint; // 底部边框的画笔
	private final Paint indicatorPaint; // Tab指示器画笔
	private final Paint dividerPaint; // 侧边框的画笔

	private final int indicatorHeight; // 指示器高度
	private final int dividerPadding;

	/**
	 * -1 means no label is highlighted yet, so setSelectedTab has no previous label to reset.
	 */
	private int selectedIndex = -1; // 被选择的TAB页面索引
	private int selectedPosition; // 指示器当前位置
	private float positionOffset; // 指示器位置偏移量
	private int textColorDefault = 0; // 文字缺省颜色 shop_home_tab_strip_fg_tabs_default
	private int textColorLight = 0; // 文字高亮颜色 shop_home_tab_strip_fg_tabs_light
	private int screenWidth = 0; // 当前设备屏幕宽度
	/**
	 * Replaced in the constructor by ThemeUtils.dpToPx(8); it shortens the bar by this much on
	 * each side of a tab.
	 */
	private int indicatorInset = 8; // 指示器左右偏移量

	/**
	 * 构造函数，初始化几个字段即画笔
	 * 
	 * @param context
	 * @param attrs
	 */
	public PluginTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		// ViewGroups skip onDraw by default, and the indicator is drawn there, so drawing must be
		// switched on.
		setWillNotDraw(false);

		final Resources resources = context.getResources();

		indicatorInset = ThemeUtils.dpToPx(8);

		// 底部边框的画笔
		bottomPaint = new Paint();
		bottomPaint.setColor(resources.getColor(R.color.shop_home_tab_strip_bottom));

		// 指示器高度
		indicatorHeight = ThemeUtils.dpToPx(2);

		// 指示器
		indicatorPaint = new Paint();
		indicatorPaint.setColor(resources.getColor(R.color.shop_home_tab_strip_selected_indicator));
		indicatorPaint.setStrokeWidth(ThemeUtils.dpToPx(2));

		// 侧边框
		dividerPaint = new Paint();
		dividerPaint.setColor(resources.getColor(R.color.shop_home_tab_strip_side));
		dividerPaint.setStrokeWidth(ThemeUtils.dpToPx(1));

		dividerPadding = ThemeUtils.dpToPx(27);

		textColorDefault = getContext().getResources().getColor(R.color.shop_home_tab_strip_fg_tabs_default);
		textColorLight = getContext().getResources().getColor(R.color.shop_home_tab_strip_fg_tabs_light);

		screenWidth = ThemeUtils.getScreenWidth(getContext());
	}

	/**
	 * 刷新指示器
	 * 
	 * @param position
	 * @param positionOffset
	 * @param positionOffsetPixels
	 */
	public void updateIndicator(int position, float positionOffset, int positionOffsetPixels) {
		// Stores the pager's position and fraction and redraws; the text highlight is left alone.
		selectedPosition = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	/**
	 * 设置屏幕宽度
	 * 
	 * @param screenWidth
	 */
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * 设置指定Tab为高亮状态
	 * 
	 * @param tab
	 */
	public void setSelectedTab(int tab) {
		// -1 is ignored, so a caller can pass getSelectedTab() back in before any tab was chosen.
		if (tab == -1) {
			return;
		}

		int childCount = getChildCount();

		// The previous label goes back to the default color before the new one is lit, so at most
		// one label is highlighted; indexes beyond the current children are skipped.
		if (selectedIndex != -1 && selectedIndex < childCount) {
			TextView textView = (TextView) getChildAt(selectedIndex).findViewById(R.id.tab_label);
			if (textView != null) {
				textView.setTextColor(textColorDefault);
			}
		}
		if (tab != -1 && tab < childCount) {
			TextView textView = (TextView) getChildAt(tab).findViewById(R.id.tab_label);
			if (textView != null) {
				textView.setTextColor(textColorLight);
			}
		}
		selectedIndex = tab;
	}

	/**
	 * 重载onDraw方法，用于绘制指示器。
	 * 
	 */
	@Override
	protected void onDraw(Canvas c) {
		// 画指示器
		final int height = getHeight();

		final int childCount = getChildCount();
		if (childCount > 0) {
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();

			// Mid-swipe the bar's edges blend toward the next tab. With this tab at 0..100, the
			// next at 100..250 and an offset of 0.4, the bar spans 40..160 before the inset is
			// taken off each side.
			if (positionOffset > 0.0f && selectedPosition < childCount - 1) {
				View nextTitle = getChildAt(selectedPosition + 1);
				left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
				right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
			}
			// The bar is indicatorHeight (2dp) tall at the bottom edge and is inset by
			// indicatorInset on both sides.
			c.drawRect((left + indicatorInset), height - indicatorHeight, right - indicatorInset, height,
					indicatorPaint);
		}
	}

	/**
	 * 设置当前视图
	 * 
	 * @param page
	 */
	public void setCurrentPage(int page) {
		// A jump resets the blend, so the bar sits exactly under that tab.
		selectedPosition = page;
		positionOffset = 0;
		invalidate();
	}

	/**
	 * 返回当前选择的Tab索引
	 * 
	 * @return
	 */
	public int getSelectedTab() {
		return selectedIndex;
	}
}
