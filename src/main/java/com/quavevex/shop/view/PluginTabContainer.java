/*
 * Keeps a horizontally scrolling row of tab labels in step with a ViewPager. setViewPager stores
 * the pager and fills the PluginTabStrip with one inflated label per adapter page. The strip is
 * found by id in onFinishInflate, so that must run before setViewPager. The pager's callbacks
 * arrive here: onPageScrolled moves the strip's indicator and scrolls the row to follow it, while
 * onPageSelected uses the last scroll state to choose between moving the indicator and only
 * highlighting the label. A configuration change rebuilds the labels and pushes the new screen
 * width and the current highlight back to the strip.
 */
package com.quavevex.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import util.ThemeUtils;

/**
 * 包含了PagerTabStrip的水平滚动器
 * 
 */
@TargetApi(9)
public class PluginTabContainer extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * Gap kept between the row's left edge and the tab being followed, so the tab before it stays
	 * partly in view; set from ThemeUtils.dpToPx(52).
	 */
	private final int scrollOffset; // PageScrollView偏移量

	/**
	 * Last x passed to scrollTo; scrollToTab compares against it to skip repeated positions.
	 */
	private int lastScrollX;
	/**
	 * Latest ViewPager scroll state, read by onPageSelected; starting as SETTLING means a
	 * selection before any scroll only highlights the label.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_SETTLING;
	private PluginTabStrip tabStrip; // PagerTabStrip
	private int screenWidth = 0; // 当前设备屏幕宽度
	/**
	 * Width given to each tab view in populateTabs; 0 gives WRAP_CONTENT.
	 */
	private int tabWidth = 0; // 维护的Tab宽度，0表示wrap_content
	private int tabTextColor = 0xffffffff; // Tab中文字的颜色，-1表示不设置
	private int tabTextSize = 0; // 维护的Tab中文字的大小，0表示不设置
	ViewPager viewPager; // ViewPager

	public PluginTabContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		}
		setClipChildren(false);
		setHorizontalScrollBarEnabled(false);
		scrollOffset = ThemeUtils.dpToPx(52);
	}

	/**
	 * 滚动到指定tab视图的指定位置上
	 * 
	 * @param position
	 * @param offset
	 */
	private void scrollToTab(int position, int offset) {
		int tabStripChildCount = tabStrip.getChildCount();
		// Rejects an empty strip or a negative position; getChildAt returns null for an index past
		// the end, which the next check catches.
		if (tabStripChildCount == 0 || position < 0 || position > tabStripChildCount) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(position);
		if (selectedChild == null) {
			return;
		}

		// Example: with the tab's left at 300, an offset of 40 and scrollOffset 52, the row
		// scrolls to 288; only the first tab at offset 0 scrolls to its own left edge without the
		// gap.
		int scrollAmount = selectedChild.getLeft() + offset;
		if (position > 0 || offset > 0) {
			scrollAmount -= scrollOffset;
		}

		// 滚动到指定位置上
		if (scrollAmount != lastScrollX) {
			lastScrollX = scrollAmount;
			scrollTo(scrollAmount, 0);
		}
	}

	/**
	 * 根据配置当前宽度
	 * 
	 * @param newConfig
	 */
	@TargetApi(8)
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape takes the larger of the two screen dimensions as the current width, and
		// portrait takes the smaller.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = Math.max(ThemeUtils.getScreenWidth(getContext()), ThemeUtils.getScreenHeight(getContext()));
		} else {
			screenWidth = Math.min(ThemeUtils.getScreenWidth(getContext()), ThemeUtils.getScreenHeight(getContext()));
		}
		// Rebuilding gives the strip new label views, so the stored selected index is applied
		// again afterwards to recolor the new label.
		populateTabs();
		tabStrip.setScreenWidth(screenWidth);
		tabStrip.setSelectedTab(tabStrip.getSelectedTab());
	}

	/**
	 * 通过布局找出自己内部的PagerTabStrip实例
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tabStrip = (PluginTabStrip) findViewById(R.id.pager_tab_strip);
	}

	/**
	 * 滚动状态改变时的回调
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
	}

	/**
	 * 页面滚动时的回调
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		int tabStripChildCount = tabStrip.getChildCount();
		if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
			return;
		}

		tabStrip.updateIndicator(position, positionOffset, positionOffsetPixels);
		View selectedTitle = tabStrip.getChildAt(position);
		int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
		scrollToTab(position, extraOffset);
	}

	/**
	 * 页面选中事件回调
	 */
	@Override
	public void onPageSelected(int position) {
		// Idle means the page changed with no scroll running, so the indicator jumps and the row
		// scrolls at once. While settling, onPageScrolled already moves both, so only the label
		// color changes. During a drag nothing happens here.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			tabStrip.setCurrentPage(position);
			scrollToTab(position, 0);
		} else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
			tabStrip.setSelectedTab(position);
		}
	}

	/**
	 * 设置关联的ViewPager
	 * 
	 * @param pager
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		populateTabs();
	}

	/**
	 * 填充PageStrip
	 */
	private void populateTabs() {
		// Clearing first keeps exactly one label per page when this runs again from
		// onConfigurationChanged.
		tabStrip.removeAllViews();

		PagerAdapter adapter = viewPager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());

		final int adapterCount = adapter.getCount();
		for (int index = 0; index < adapterCount; index++) {
			// 填充PageStrip
			View tabView = inflater.inflate(R.layout.shop_play_tab_strip_text, tabStrip, false);

			// 调整宽度
			ViewGroup.LayoutParams layoutParams = tabView.getLayoutParams();
			// A tabWidth of 0 means wrap.
			layoutParams.width = tabWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : tabWidth;
			// Labels fill the strip's height and get 16dp of horizontal padding through
			// ThemeUtils.dpToPx.
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

			tabView.setLayoutParams(layoutParams);
			int padding = ThemeUtils.dpToPx(16);
			tabView.setPadding(padding, 0, padding, 0);

			// 调整显示文字
			TextView textView = (TextView) tabView.findViewById(R.id.tab_label);

			textView.setText(adapter.getPageTitle(index));
			// The initial 0xffffffff, which as an int is also -1, is replaced on the first label
			// by the default tab color resource, and the field keeps that color. A label is
			// colored only when the field differs from 0xffffffff.
			if (tabTextColor == 0xffffffff) {
				setTabTextColor(getContext().getResources().getColor(R.color.shop_home_tab_strip_fg_tabs_default));
			}
			if (tabTextColor != 0xffffffff) {
				textView.setTextColor(tabTextColor);
			}
			if (tabTextSize != 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			}

			// 添加事件
			tabView.setOnClickListener(new TabClickListener(this, index));

			// Labels are added in page order, each with a TabClickListener holding this container
			// and its index, so child index equals page index.
			tabStrip.addView(tabView);
		}
	}

	/**
	 * 设置指定Tab是否显示NEW标记
	 * 
	 * @param position
	 * @param visibility
	 */
	public void setTabNewVisibility(int position, int visibility) {
		// Ignores calls before inflation or for an index past the last tab; the label layout must
		// contain a view with id tab_new.
		if (null == tabStrip || tabStrip.getChildCount() <= position)
			return;
		tabStrip.getChildAt(position).findViewById(R.id.tab_new).setVisibility(visibility);
	}

	// 以下为预留设置
	public void setTabTextColor(int color) {
		tabTextColor = color;
	}

}
