/*
 * Shows two custom-background pages, portrait first and landscape second, in a ViewPager with a
 * tab strip, and manages a "new" tip on the landscape tab. The base class's onActivityCreated
 * calls initViews, which finds the views and calls loadData. loadData reads the preferences,
 * builds the pages and adapter, wires the pager and then restores the tip state. The child pages
 * call onBackgroundChanged, which saves the first portrait change and shows the tip; opening the
 * landscape tab then hides the tip for good. Activity and permission results are routed to a page
 * by the last decimal digit of the request code.
 */
package com.quavevex.shop.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.PreferenceHelper;
import com.quavevex.shop.ShopTabHost;
import com.quavevex.shop.adapter.TabFragmentAdapter;
import com.quavevex.shop.view.PluginTabContainer;

import ddj.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class KeyboardBackgroundHomeFragment
				extends PageFragment implements ViewPager.OnPageChangeListener, CustomBackgroundFragment.BackgroundCallback, AdapterView.OnItemClickListener {
	private ViewPager viewPager;
	private PluginTabContainer tabContainer;
	/**
	 * Set from onPageSelected; loadData resets it to 0 to match setupPager, which selects page 0.
	 */
	private int currentPage = 0;
	/**
	 * In-memory copies of the two persisted flags, filled by updateLandscapeTip and updated
	 * together with the preferences.
	 */
	private boolean portraitBackgroundSet;
	private boolean landscapeEntered;
	private SharedPreferences preferences;
	private TabFragmentAdapter pagerAdapter;
	/**
	 * Defaults to true and is replaced in onActivityCreated by the stored "isFirstClickCameraIcon"
	 * value.
	 */
	private boolean firstClickCameraIcon = true;

	public static KeyboardBackgroundHomeFragment newInstance(ShopTabHost toolbarHost) {
		// The toolbar host is kept in a field rather than in the arguments bundle, which is why
		// onResume checks it for null.
		KeyboardBackgroundHomeFragment fragment = new KeyboardBackgroundHomeFragment();
		fragment.toolbarHost = toolbarHost;

		return fragment;
	}

	// Shows the tip on the landscape tab until it has been opened after a portrait background was set.
	private void updateLandscapeTip() {
		// These two preference keys are also written by onBackgroundChanged and onPageSelected,
		// so they persist across instances.
		this.portraitBackgroundSet = this.preferences.getBoolean("setPortraitBackground", false);
		this.landscapeEntered = this.preferences.getBoolean("enterLandscapeBackground", false);
		// Example: portrait set and landscape not yet opened shows the tip; if either flag
		// differs, the tip is left as the layout has it.
		if (this.portraitBackgroundSet && !this.landscapeEntered)
			this.showTabTip(1);

	}

	public void hideTabTip(int index) {
		// Safe to call before initViews; with no tab container yet the call does nothing.
		if (this.tabContainer != null)
			this.tabContainer.setTabNewVisibility(index, View.GONE);
	}

	public void showTabTip(int index) {
		if (this.tabContainer != null)
			this.tabContainer.setTabNewVisibility(index, View.VISIBLE);
	}

	@Override
	protected void initViews() {
		// The pager and tab container must be found before loadData, because setupPager uses both
		// of them without a null check.
		this.resetLoading();
		this.viewPager = (ViewPager) contentContainer.findViewById(R.id.tabview_viewpager);
		this.viewPager.setOnPageChangeListener(this);
		this.tabContainer = (PluginTabContainer) contentContainer.findViewById(R.id.tabview_pager_tab_container);
		this.loadData();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_tabview_layout;
	}

	@Override
	protected void loadData() {
		// preferences must be assigned here before updateLandscapeTip, onBackgroundChanged or
		// onPageSelected read it.
		preferences = this.getActivity().getSharedPreferences("StorePreference", Context.MODE_PRIVATE);
		List<Fragment> fragments = new ArrayList<>();
		List<String> titles = new ArrayList<>();
		// The list order fixes the tab positions: index 0 is portrait, built with 1, and index 1
		// is landscape, built with 2. The request-code routing below and the tip on tab 1 both
		// depend on this order.
		fragments.add(CustomBackgroundFragment.newInstance(1, getActivity(), this, true));
		titles.add(this.getActivity().getResources().getString(R.string.custom_background_portrait));
		fragments.add(CustomBackgroundFragment.newInstance(2, getActivity(), this, true));
		titles.add(this.getActivity().getResources().getString(R.string.custom_background_landscape));
		// The fragments and titles lists are parallel, so index i of one describes index i of the
		// other.
		pagerAdapter = new TabFragmentAdapter(this.getChildFragmentManager(), fragments, titles);
		this.setupPager(this.pagerAdapter);
		// Runs after setupPager, so the tab container exists when the tip is shown.
		this.updateLandscapeTip();
		currentPage = 0;
	}

	@Override
	protected void loadContent() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context is filled by the super call just above, so it is non-null here.
		firstClickCameraIcon = PreferenceHelper.getBoolean(context.getApplicationContext(), "isFirstClickCameraIcon", true, "theme_phone");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The last digit of the request code selects the page; the rest is passed on to it.
		int page = requestCode % 10;
		requestCode /= 10;
		// Cancelled results are dropped and never reach either page.
		if (resultCode != Activity.RESULT_CANCELED) {
			// Example: request code 31 gives page 1 and passes 3 to the portrait page; 32 passes 3
			// to the landscape page. Any last digit other than 1, including 0, goes to the
			// landscape page.
			if (page == 1) {
				if (this.pagerAdapter != null)
					this.pagerAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);
			} else {
				if (this.pagerAdapter != null)
					this.pagerAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onBackgroundChanged(int orientation) {
		// Only a portrait change made before the landscape tab was opened counts, so the flag is
		// written at most once.
		if (orientation == 1 && !this.portraitBackgroundSet && !this.landscapeEntered) {
			this.preferences.edit().putBoolean("setPortraitBackground", true).commit();
			this.portraitBackgroundSet = true;
			this.showTabTip(1);
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		// Pager events are forwarded so the tab strip follows the pager.
		this.tabContainer.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.tabContainer.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		this.tabContainer.onPageSelected(position);
		// Opening landscape before any portrait change does not mark it as entered, so the tip can
		// still appear after a later portrait change.
		if (position == 1 && this.portraitBackgroundSet) {
			this.hideTabTip(1);
			this.preferences.edit().putBoolean("enterLandscapeBackground", true).commit();
			this.landscapeEntered = true;
		}

		this.currentPage = position;
	}

	@Override
	public void onPackageAdded(String packageName) {
	}

	@Override
	public void onPackageRemoved(String packageName) {
	}

	@Override
	public void onPackageReplaced(String packageName) {
	}

	@Override
	public void onPageShown() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The last digit of the request code selects the page; the rest is passed on to it.
		int page = requestCode % 10;
		requestCode /= 10;
		// Unlike onActivityResult, permission results are routed without any result filter.
		if (page == 1) {
			if (this.pagerAdapter != null)
				this.pagerAdapter.getItem(0).onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			if (this.pagerAdapter != null)
				this.pagerAdapter.getItem(1).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onStop under the same page name.
		AnalyticsLogger.onPageStart("CustomBackgroundHomeFragment");
		if (this.toolbarHost != null) {
			this.toolbarHost.setTitle(this.getString(R.string.L3_CustomTheme_Main));
			this.toolbarHost.setPageMode(4);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsLogger.onPageEnd("CustomBackgroundHomeFragment");
	}

	public void setupPager(PagerAdapter adapter) {
		// The adapter is set before the tab container is linked to the pager, then page 0 is
		// selected in both the tab strip and the pager.
		this.viewPager.setAdapter(adapter);
		this.tabContainer.setViewPager(this.viewPager);
		this.tabContainer.onPageSelected(0);
		this.viewPager.setCurrentItem(0);
	}
}
