/*
 * Turns plugin, theme and sticker refresh broadcasts into listener callbacks. A caller builds the
 * receiver with a filter type, registers it with the IntentFilter from createIntentFilter, and
 * sets the listeners it needs. onReceive maps each action to the package, refresh, ad removal or
 * ad loaded listener and drops events whose listener is unset. The filter type decides which
 * actions ever arrive, so a listener is never called when none of its actions are in the filter.
 */
package com.quavevex.shop.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class PackageBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Used only for its package name, which createIntentFilter adds as a category.
	 */
	private Context context;
	/**
	 * Any value other than 4, 0 or 13 produces a filter with no actions, and such a filter matches
	 * no broadcast.
	 */
	private int filterType;
	private PackageChangeListener packageListener;
	private PackageChangeListener themeListener;
	private RefreshListener refreshListener;
	private RemoveAdListener removeAdListener;
	private AdLoadedListener adLoadedListener;

	/**
	 * isRemoved is false for additions, plain reloads and the no-ad refresh; packageName may be
	 * null or empty.
	 */
	public interface PackageChangeListener {
		void onPackageChanged(boolean isRemoved, String packageName);
	}

	public interface RefreshListener {
		void onRefresh();
	}

	public interface RemoveAdListener {
		void onRemoveAd();
	}

	public interface AdLoadedListener {
		void onAdLoaded();
	}

	public PackageBroadcastReceiver(Context context, int filterType) {
		this.context = context;
		this.filterType = filterType;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		// Plugin and theme reload actions, whether added, removed or plain, share this branch.
		if (isPluginReloadAction(action) || isThemeReloadAction(action)) {
			// The package name comes from the intent's data string, which is null when the intent
			// carries no data.
			String packageName = intent.getDataString();
			if (packageListener != null) {
				// Only PLUGIN_VIEW_RELOAD_REMOVED sets the removal flag; every other action in
				// this branch is reported as not removed.
				boolean isRemoved = "android.intent.action.PLUGIN_VIEW_RELOAD_REMOVED"
						.equals(action);
				packageListener.onPackageChanged(isRemoved,
						packageName);
			}
		} else if ("android.intent.action.PLUGIN_VIEW_REFRESH".equals(action)
				|| "android.intent.action.THEME_VIEW_REFRESH".equals(action)) {
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		} else if ("android.intent.action.VIEW_REMOVE_ADMOB".equals(action)) {
			if (removeAdListener != null) {
				removeAdListener.onRemoveAd();
			}
		} else if ("android.intent.action.THEME_NO_AD_REFRESH".equals(action)) {
			if (packageListener != null) {
				// This action carries no package, so listeners receive an empty name with removal
				// false.
				packageListener.onPackageChanged(false, "");
			}
			if (themeListener != null) {
				themeListener.onPackageChanged(false, "");
			}
		} else if (TextUtils.equals("android.intent.action.VIEW_REFRESH_ON_AD_LOADED",
				action)) {
			// Only the theme filter includes this action, so this listener can fire only for
			// filter type 0.
			if (this.adLoadedListener != null) {
				adLoadedListener.onAdLoaded();
			}
		} else if ("android.intent.action.STICKER_VIEW_RELOAD".equals(action)) {
			if (packageListener != null) {
				// Sticker reloads carry the package name in an extra rather than the intent data,
				// and say whether it was added; without the flag it was.
				packageListener.onPackageChanged(
                        !intent.getBooleanExtra("intent_key_package_is_add", true),
                        intent.getStringExtra("intent_key_package_name"));
			}
		}
	}

	private boolean isPluginReloadAction(String action) {
		return "android.intent.action.PLUGIN_VIEW_RELOAD".equals(action)
				|| "android.intent.action.PLUGIN_VIEW_RELOAD_REMOVED".equals(action)
				|| "android.intent.action.PLUGIN_VIEW_RELOAD_ADDED".equals(action);
	}

	private boolean isThemeReloadAction(String action) {
		return "android.intent.action.THEME_VIEW_RELOAD".equals(action)
				|| "android.intent.action.THEME_VIEW_RELOAD_REMOVED".equals(action)
				|| "android.intent.action.THEME_VIEW_RELOAD_ADDED".equals(action);
	}

	public void setPackageListener(PackageChangeListener listener) {
		this.packageListener = listener;
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setRemoveAdListener(RemoveAdListener listener) {
		this.removeAdListener = listener;
	}

	public void setAdLoadedListener(AdLoadedListener listener) {
		this.adLoadedListener = listener;
	}

	public IntentFilter createIntentFilter() {
		IntentFilter packageFilter = new IntentFilter();
		// 4: 插件, 0: 主题, 13: 贴纸
		if (filterType == 4) {
			// The plugin and theme sets both include VIEW_REMOVE_ADMOB, so the ad removal listener
			// works with either; the sticker set holds STICKER_VIEW_RELOAD alone.
			addPluginFilters(packageFilter);
		} else if (filterType == 0) {
			addThemeFilters(packageFilter);
		} else if (filterType == 13) {
			addStickerFilter(packageFilter);
		}
		// Every filter type gets the app's package name as a category.
		packageFilter.addCategory(context.getPackageName());
		return packageFilter;
	}

	private void addPluginFilters(IntentFilter packageFilter) {
		packageFilter.addAction("android.intent.action.PLUGIN_VIEW_RELOAD_ADDED");
		packageFilter.addAction("android.intent.action.PLUGIN_VIEW_RELOAD_REMOVED");
		packageFilter.addAction("android.intent.action.PLUGIN_VIEW_REFRESH");
		packageFilter.addAction("android.intent.action.PLUGIN_VIEW_RELOAD");
		packageFilter.addAction("android.intent.action.VIEW_REMOVE_ADMOB");
	}

	/**
	 * THEME_NO_AD_REFRESH and VIEW_REFRESH_ON_AD_LOADED appear only in this set.
	 */
	private void addThemeFilters(IntentFilter packageFilter) {
		packageFilter.addAction("android.intent.action.THEME_VIEW_RELOAD_ADDED");
		packageFilter.addAction("android.intent.action.THEME_VIEW_RELOAD_REMOVED");
		packageFilter.addAction("android.intent.action.THEME_VIEW_REFRESH");
		packageFilter.addAction("android.intent.action.THEME_VIEW_RELOAD");
		packageFilter.addAction("android.intent.action.VIEW_REMOVE_ADMOB");
		packageFilter.addAction("android.intent.action.THEME_NO_AD_REFRESH");
		// 加载出广告后刷新
		packageFilter.addAction("android.intent.action.VIEW_REFRESH_ON_AD_LOADED");
	}

	private void addStickerFilter(IntentFilter packageFilter) {
		packageFilter.addAction("android.intent.action.STICKER_VIEW_RELOAD");
	}
}
