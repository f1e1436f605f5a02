/*
 * Theme shop home page that renders the first page of a PageSource into the content container.
 * initViews takes cached data for cacheKey and renders it through loadData; without cached data it
 * shows loading and loadContent schedules message 1 on uiHandler. Pause, resume, stop and destroy
 * are forwarded to every PageHost child of the container. The fragment listens for package changes
 * between onActivityCreated and onDestroy and turns them into broadcasts whose category is the
 * app's package name. suppressBroadcast links the click handler, onResume and two of the package
 * callbacks.
 */
package com.quavevex.shop.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.KeyboardPackageManager;
import com.quavevex.shop.ShopTabHost;
import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;
import com.quavevex.shop.imageload.ImageLoaderConfig;
import com.quavevex.shop.view.ContentFactory;
import com.quavevex.shop.view.PageHost;
import com.quavevex.shop.view.TabView;

import ddj.AnalyticsLogger;
import ddj.ClickUtils;
import ddj.FileUtils;
import ddj.PageKeys;
import util.SettingsPrefs;
import util.ShopConfig;
import ddj.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThemeFragment extends PageFragment {
    PageSource themeSet;
    int categoryId = 101;
    int sortType = 1;
    int pageNumber = 1;
    private final int columnCount = 2;
    /**
     * The key is built once, at construction, from the initial category 101, sort 1 and page 1;
     * changing those fields later does not change it.
     */
    private String cacheKey = PageKeys.build(categoryId, sortType, pageNumber);
    private int tabIndex = 0;
    /**
     * Ensures deactivate does its work at most once per instance.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);
    private int retryCount = 0;
    private boolean dataLoaded = false;
    private boolean autoRefresh = true;
    /**
     * Only written in onPackageAdded, keyed by package name.
     */
    private Map<String, Boolean> addedThemes = new HashMap<>();
    /**
     * Set by a click on the view with id 2 and cleared in onResume. While set, theme removals are
     * not broadcast and theme additions are not recorded.
     */
    private boolean suppressBroadcast = false;
    boolean hasCustom = false;
    private boolean showBadge = false;
    /**
     * The badge on a TabView is shown only when showBadge and useAnimation are both true.
     */
    private boolean useAnimation = true;
    private boolean enabled = true;
    private long loadStartTime = 0;
    private long loadEndTime = 0;

    final void loadThemeData() {
        // A container that already has children is left as it is and no load starts.
        if (contentContainer.getChildCount() != 0) {
            return;
        }

        actionManager.beginLoad(cacheKey);
        InputStream inputStream = null;
        // The raw resource is chosen by a device check, read fully, decoded as GBK and handed to a
        // background ThemeDataTask. On an IOException the trace is printed and no task is posted;
        // the stream is closed either way.
        if (ShopConfig.getInstance().isOppoDevice(this.context)) {
            inputStream = this.getResources().openRawResource(R.raw.theme_shop_data_oppo);
        } else {
            inputStream = this.getResources().openRawResource(R.raw.theme_shop_data);
        }

        try {
            byte[] data = FileUtils.readBytes(inputStream);
            TaskExecutor.post(new ThemeDataTask(this, new String(data, "GBK")));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Its pending messages are removed in onDestroy, so delayed messages do not run after the
     * fragment is destroyed.
     */
    Handler uiHandler = new ThemeHandler(this);

    @Override
    protected void loadData() {
        if (!isAdded()) {
            return;
        }

        resetLoading();
        // Expects themeSet to be set already; initViews fills it from the cache before calling
        // loadData.
        showThemeSet(themeSet);
    }

    @Override
    public void deactivate() {
        // getAndSet returns the old value, so any second call sees true and returns at once.
        if (cancelled.getAndSet(true)) {
            return;
        }
        // Clears the rendered views, marks the cache entry as not loaded and shows loading at
        // once; the base deactivate then calls loadContent.
        this.onDestroyView();
        contentContainer.removeAllViews();
        actionManager.setLoaded(cacheKey, false);
        showLoadingNow();
        super.deactivate();
    }

    @Override
    protected void loadContent() {
        if (!ClickUtils.isNetworkAvailable(context)) {
            // Both branches schedule message 1. Only the other branch starts the load.
            // Turning animation off here also hides the badge in showThemeSet.
            uiHandler.sendEmptyMessageDelayed(1, 1);
            useAnimation = false;
        } else {
            actionManager.beginLoad(cacheKey);
            uiHandler.sendEmptyMessageDelayed(1, 1);
        }

        // Applied on every loadContent call, whether or not the network is available.
        new ImageLoaderConfig().apply(context);
        return;
    }

    protected boolean hasCachedData() {
        return actionManager.hasData(cacheKey);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KeyboardPackageManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click sets suppressBroadcast before the page change, so package events that follow
        // it are filtered.
        if (v.getId() == 2) {
            suppressBroadcast = true;
            this.pageController.showPage(null, false);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AnalyticsLogger.logEvent("enter_theme_page", "ThemeFragment");
    }

    @Override
    public void onDestroy() {
        // The children must be destroyed before super.onDestroy, which sets contentContainer to
        // null.
        int childCount = contentContainer.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = contentContainer.getChildAt(i);
            if(child != null && (child instanceof PageHost)) {
                ((PageHost)child).onDestroy();
            }

        }
        KeyboardPackageManager.getInstance().removeListener(this);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding reuses onPause and showing reuses onResume, so the children and the toolbar state
        // follow the tab's visibility.
        if(hidden) {
            this.onPause();
        } else {
            this.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // contentContainer is null before the view is created and after onDestroy.
        if(contentContainer == null) {
            return;
        }

        int childCount = contentContainer.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = contentContainer.getChildAt(i);
            if(child != null && (child instanceof PageHost)) {
                ((PageHost)child).onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.onPageStart("ThemeFragment");
        if(toolbarHost != null) {
            toolbarHost.setTitle(getString(R.string.settings_screen_theme));
            toolbarHost.setPageMode(0);
            toolbarHost.setSelectedTab(0);
            boolean localThemesSeen = SettingsPrefs.getInstance().getBoolean("shop_local_theme");
            // The badge stays invisible, not gone, once my themes was opened, so the toolbar
            // layout does not shift.
            toolbarHost.setMineBadgeVisibility(localThemesSeen ? View.INVISIBLE : View.VISIBLE);
        }

        // Cleared on each resume, so only removals that happen before the next resume are
        // filtered.
        suppressBroadcast = false;
        if(contentContainer == null) {
            return;
        }

        int childCount = contentContainer.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = contentContainer.getChildAt(i);
            if(child != null && (child instanceof PageHost)) {
                ((PageHost)child).onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsLogger.onPageEnd("ThemeFragment");
        if(contentContainer == null) {
            return;
        }

        int childCount = contentContainer.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = contentContainer.getChildAt(i);
            if(child != null && (child instanceof PageHost)) {
                ((PageHost)child).onStop();
            }
        }
    }

    @Override
    public void onPackageReplaced(String pkgName) {
        // Sent for any replaced package, with no prefix or suppressBroadcast filter.
        if(pkgName != null) {
            Intent intent = new Intent("android.intent.action.THEME_VIEW_REFRESH");
            intent.addCategory(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onPackageRemoved(String pkgName) {
        // A removal is broadcast only for theme packages and only when suppressBroadcast is not
        // set.
        if(pkgName != null && !suppressBroadcast && pkgName.startsWith("com.quavevex.inputmethod.theme.")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.THEME_VIEW_RELOAD_REMOVED");
            intent.addCategory(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    protected void initViews() {
        // Cached data renders at once; otherwise the page shows loading and starts a fresh load.
        if(hasCachedData()) {
            if(themeSet == null) {
                themeSet = actionManager.getData(cacheKey);
            }

            loadData();
            return;
        }

        showLoading();
        loadContent();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.shop_home_content_frame;
    }

    public static ThemeFragment newInstance(ShopTabHost toolbarHost) {
        ThemeFragment themeFragment = new ThemeFragment();
        themeFragment.toolbarHost = toolbarHost;
        return themeFragment;
    }

    private void showThemeSet(PageSource themeSet) {
        // Each render starts again at page 0 and tab 0.
        this.themeSet.setCurrentPage(0);
        this.themeSet.setTabIndex(0);
        PageBean page = themeSet.getPage(themeSet.getCurrentPage());
        // With no page, or no host built for it, the container keeps its current views.
        if(page != null) {
            PageHost pageHost = ContentFactory.createPageHost(LayoutInflater.from(context), page, themeSet);
            if(pageHost != null) {
                // The old views are removed first so the container holds just the one page view.
                contentContainer.removeAllViews();
                View pageView = pageHost.getView();
                contentContainer.addView(pageView, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                if(pageView != null && (pageView instanceof TabView)) {
                    ((TabView)pageView).setUserVisible(showBadge && useAnimation);
                }
            }
        }
    }

    @Override
    public void onPackageAdded(String pkgName) {
        if(pkgName != null) {
            // Only the recording is filtered; the addition broadcast below is sent for every
            // non-null package.
            if(!suppressBroadcast && pkgName.startsWith("com.quavevex.inputmethod.theme.")) {
                addedThemes.put(pkgName, true);
            }

            Intent intent = new Intent();
            intent.setAction("android.intent.action.THEME_VIEW_RELOAD_ADDED");
            intent.addCategory(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
