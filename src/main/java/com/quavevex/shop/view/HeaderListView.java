/*
 * Shows one page of shop items in a ListViewPage, rebuilding the list and its headers each time a
 * page is bound. bindPage stores the page, and showPage inflates a fresh list, filters the page's
 * items and either shows an empty message or adds a footer spacer, a HeadLoadingView header, a
 * more-themes header and an adapter. setDataSource must run before binding, because showPage,
 * createAdapter and the click and refresh paths read the source's type without checking for null.
 * Later pages arrive through onDataLoaded, which looks up the page after pageInfo and appends its
 * items. refreshData decides, from the source type, whether to do nothing, re-filter in place,
 * rebuild everything or just notify the adapter.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.adapter.BaseThemeAdapter;
import com.quavevex.shop.adapter.ThemeListAdapter;
import com.quavevex.shop.bean.AppInfoBean;
import com.quavevex.shop.bean.ItemBean;
import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;
import com.quavevex.shop.data.DataListener;
import com.quavevex.shop.data.ShareHelper;

import ddj.AnalyticsLogger;
import ddj.ClickUtils;
import ddj.ShopActionManager;
import util.ShopConfig;
import common.ThemeAdapter;
import util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class HeaderListView extends FrameLayout implements PageHost,
        AdapterView.OnItemClickListener, View.OnClickListener, DataListener, ErrorHandler, PageContent, AbsListView.OnScrollListener {
    /**
     * Log tag for this view's lifecycle messages.
     */
    public String tag = HeaderListView.class.getSimpleName();

    private Resources resources;
    private LayoutInflater inflater;
    private PageSource dataSource;
    /**
     * The filtered list given to the adapter; each filter pass replaces it with a new list, and
     * appendPage adds to it before filtering again.
     */
    private List<ItemBean> items = new ArrayList<ItemBean>();
    private LinearLayout emptyLayout;
    private FrameLayout contentLayout;
    ListViewPage listView;
    BaseThemeAdapter<ItemBean> adapter;
    private ViewStub loadingStub;
    /**
     * When false, list adapters use an aspect ratio of 1.96 in place of 0.8.
     */
    private boolean wideLayout = true;
    /**
     * The page last given to bindPage; configuration changes and full refreshes rebind it, and
     * createAdapter reads its id.
     */
    private PageBean pageBean;
    private int currentPage;
    /**
     * The page most recently shown or appended; its next page id decides which page loadNextPage
     * asks for.
     */
    private PageBean pageInfo;
    private int totalPages;
    private int categoryId;
    private boolean showSelectorOnTop = true;
    /**
     * Set to 4 in showPage when any raw item of the page has app info.
     */
    private int contentMode;
    LinearLayout moreThemeBar;
    LinearLayout moreThemeHeader;
    FrameLayout headerSpacer;
    View footerSpacer;
    HeadLoadingView headLoadingView;
    /**
     * Set by onDestroy; after that, loadNextPage ignores data that arrives.
     */
    private boolean destroyed = false;
    private boolean headLoading = false;

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Attaches the callback again after onDetachedFromWindow cleared it, so the list only calls
     * back into this view while it is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listView != null) {
            listView.setCallback(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_more_theme_add:
                AnalyticsLogger.logEvent("enter_keytone_shop", "click_search_button");
                ShareHelper.openMarket(getContext(), "market://search?q=com.quavevex.inputmethod.theme",
                        "https://play.google.com/store/search?q=com.quavevex.inputmethod.theme");
                break;
            default:
                break;
        }

    }

    /**
     * Rebuilds the whole page so that column count and spacing follow the new configuration;
     * before any page is bound, bindPage returns on the null page.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        bindPage(pageBean);
    }

    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy");
        destroyed = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listView != null) {
            listView.setCallback(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflater = LayoutInflater.from(getContext());
        resources = getContext().getResources();
        emptyLayout = (LinearLayout) findViewById(R.id.header_view_empty_layout);
        ((LayoutParams) emptyLayout.getLayoutParams()).setMargins(0, 0, 0,
                ThemeUtils.dpToPx(50));
         contentLayout = (FrameLayout) findViewById(R.id.header_view_content_layout);
        // The bar is hidden when the shop config turns more-themes off, but its add button still
        // gets the same click handling as the header copy.
        moreThemeBar = (LinearLayout) inflater.inflate(R.layout.shop_more_theme, null);
        LinearLayout addTheme = (LinearLayout) moreThemeBar.findViewById(R.id.shop_more_theme_add);
        if(!ShopConfig.getInstance().isMoreThemeEnabled(getContext())){
            moreThemeBar.setVisibility(View.GONE);
        }
        addTheme.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rejects positions past the filtered list, for example when the list changed between
        // drawing and the click.
        if (items == null || items.size() <= position) {
            return;
        }
        ItemBean item = items.get(position);
        if (item == null) {
            return;
        }
        // Items of type 4 report page source 9 and items of type 12 report 12; every other item
        // keeps the data source's type.
        int pageSource = dataSource.getType();
        if (item.getType() == 4) {
            item.getAppInfo();
            pageSource = 9;
        } else if (item.getType() == 12) {
            pageSource = 12;
        }
        ShopActionManager.getInstance().handleItemClick(getContext(), item, pageSource, position);
    }

    private void showPage(PageBean page) {
        // The old list is detached from callbacks and removed first, so only one list exists and
        // the old one no longer reports back.
        if (listView != null) {
            listView.setCallback(null);
            removeView(listView);
        }
        listView = (ListViewPage) inflater.inflate(R.layout.shop_list_view_page, null);
        // Only takes effect now that listView is set, since setScrollListener does nothing while
        // it is null.
        setScrollListener(this);
        listView.setDrawSelectorOnTop(true);
        listView.setShowSelectorOnTop(showSelectorOnTop);
        listView.setOnItemClickListener(this);
        listView.setCallback(this);
        // Index 0 puts the list under the other children of this FrameLayout, such as the empty
        // layout.
        addView(listView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // filterVisible drops app items that are already installed or of the ADMOD_FACEBOOK type;
        // items without app info stay.
        items = filterVisible(page.getItems());
        items = filterHidden(items);

        // Checks the raw page items, so an app item that filtering removed still sets contentMode.
        for (ItemBean item : page.getItems()) {
            if (item.getAppInfo() != null) {
                contentMode = 4;
                break;
            }
        }

        // In the empty case, pageInfo, the page counters and the adapter keep their previous
        // values.
        if (items == null || items.size() <= 0) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            TextView tv = (TextView) emptyLayout
                    .findViewById(R.id.header_view_empty_layout_text);
            tv.setText(R.string.plugin_has_install_all_plugin);

        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            //添加底部的一个空的View
            footerSpacer = new View(getContext());
            footerSpacer.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, ThemeUtils.dpToPx(8)));
            // Passing false makes the spacer unselectable, so it takes no clicks.
            listView.addFooterView(footerSpacer, null, false);

            headLoadingView = (HeadLoadingView) inflater.inflate(R.layout.themestore_head_loading_view, null);
            // The loading header comes first and stays hidden by its own negative padding until
            // startLoading runs.
            listView.addHeaderView(headLoadingView, null, false);
            //添加一个更多主题的顶部
            headerSpacer = new FrameLayout(getContext());
            headerSpacer.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            listView.addHeaderView(headerSpacer, null, false);
            moreThemeHeader = (LinearLayout) inflater.inflate(R.layout.shop_more_theme, null);
            LinearLayout addTheme = (LinearLayout) moreThemeHeader.findViewById(R.id.shop_more_theme_add);
            addTheme.setOnClickListener(this);
            headerSpacer.addView(moreThemeHeader);

            pageInfo = page;

            bindAdapter();
            categoryId = pageInfo.getId();
            totalPages = pageInfo.getTotalPages();
            currentPage = pageInfo.getCurrentPage();

            // For a type 0 source with no further pages, the list is marked as fully loaded, and a
            // one-shot layout listener is registered.
            if (dataSource.getType() == 0 && !canLoadMore()) {
                addLayoutListener();
                listView.setAllLoaded(true);
            }
            int nextPageIndex = pageInfo.getNextPageId();
            PageBean nextPage = dataSource.getPage(nextPageIndex);
            if (nextPageIndex != 0) {
                if (nextPage != null) {
                    validatePage(nextPage);
                }
            }

        }
    }

    /**
     * createAdapter may hand back the existing ThemeAdapter with new data instead of a new one.
     */
    private void bindAdapter() {
        adapter = createAdapter(items);
        listView.setAdapter(adapter);
    }

    private void addLayoutListener() {
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removes itself on the first layout pass, so it runs at most once for
                        // each registration.
                        listView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                    }
                });

    }

    /**
     * Re-filters the current items into the existing adapter without rebuilding the list or its
     * headers.
     */
    private void refreshAdapter() {
        if(items == null){
            return;
        }
        items = filterHidden(items);
        if(adapter != null){
            adapter.setData(items);
        }

        if (dataSource.getType() == 0 && !canLoadMore()) {
            addLayoutListener();
        }

    }

    /**
     * Returns null when no adapter exists yet or the current one is a list adapter.
     */
    public ThemeAdapter getThemeAdapter() {
        if (adapter != null && adapter instanceof ThemeAdapter) {
            return (ThemeAdapter) adapter;
        }
        return null;
    }

    private BaseThemeAdapter<ItemBean> createAdapter(List<ItemBean> items) {
        // Header style 8 gives a two-column ThemeAdapter; every other style builds a new
        // ThemeListAdapter on each call, with three columns on wide screens and two otherwise.
        if (dataSource.getHeaderStyle() == 8) {
            // An existing ThemeAdapter is kept with its listener and given the page's items, so these
            // grid settings are applied only when one is first created.
            if (adapter == null || !(adapter instanceof ThemeAdapter)) {
                adapter = new ThemeAdapter(getContext(), items, listView);
                adapter.setColumnCount(2);
                // Side gaps and margins use 8 dp, and vertical gaps use 9 dp; dpToPx turns them
                // into pixels for the current screen.
                int gapH = ThemeUtils.dpToPx(8);
                int gapV = ThemeUtils.dpToPx(9);
                adapter.setHorizontalSpacing(gapH);
                adapter.setLeftMargin(gapH);
                adapter.setRightMargin(gapH);
                adapter.setVerticalSpacing(gapV);
            } else {
                adapter.setData(items);
            }
        } else {
            // pageBean must already be set, which bindPage does before showPage calls this.
            adapter = new ThemeListAdapter(getContext(), items, listView, pageBean.getId());
            if (ShopConfig.getInstance().isWideScreen(getContext())) {
                adapter.setColumnCount(3);
            } else {
                adapter.setColumnCount(2);
            }
            adapter.setAspectRatio(0.8f);
            int gapH = ThemeUtils.dpToPx(8);
            int gapV = ThemeUtils.dpToPx(9);
            adapter.setHorizontalSpacing(gapH);
            adapter.setLeftMargin(gapH);
            adapter.setRightMargin(gapH);
            adapter.setVerticalSpacing(gapV);
            // Replaces the 0.8 ratio set above when the layout is not wide.
            if (!wideLayout) {
                adapter.setAspectRatio(1.96f);
            }
        }

        return adapter;
    }

    private void validatePage(PageBean page) {
        if (page != null) {
            List<ItemBean> newItems = page.getItems();
            if (newItems.size() <= 0) {
            }
        }
    }

    @Override
    public void onDataLoaded(Object sender) {
        loadNextPage((PageSource) sender);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void bindPage(PageBean page) {
        if (page == null) {
            return;
        }
        // Stored before showPage because createAdapter reads this page's id, and later rebinds
        // reuse it.
        this.pageBean = page;
        showPage(page);
        ShopActionManager.getInstance().reportPageShow(String.valueOf(page.getId()));
    }

    /**
     * The stub is found and inflated on the first call only; ViewStub applies later visibility
     * changes to the inflated view, and INVISIBLE keeps its space in the layout.
     */
    private void setLoadingVisible(boolean visible) {
        if (loadingStub == null) {
            loadingStub = (ViewStub) findViewById(R.id.list_view_page_loading);
            loadingStub.inflate();
        }

        if (visible) {
            loadingStub.setVisibility(View.VISIBLE);
        } else {
            loadingStub.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Expects a non-null list. For example, [theme, installed app, app not installed] becomes
     * [theme, app not installed]; null entries are dropped.
     */
    private ArrayList<ItemBean> filterVisible(List<ItemBean> items) {
        ArrayList<ItemBean> visibleItems = new ArrayList<ItemBean>();
        for (int i = 0; i < items.size(); i++) {
            ItemBean item = items.get(i);
            if (item != null) {
                AppInfoBean appInfo = item.getAppInfo();
                if (appInfo != null) {
                	if(appInfo.getAdmodType()==AppInfoBean.ADMOD_FACEBOOK){
                		continue;
                	}else{
                		boolean installed = ClickUtils.isAppInstalled(getContext(), appInfo.getPackageName());
                		if (!installed) {
                			visibleItems.add(item);
                		}
                	}
                } else {
                    visibleItems.add(item);
                }
            }
        }

        return visibleItems;
    }



    /**
     * Returns null for null input; otherwise returns a new list without nulls and ADMOD_FACEBOOK
     * items, and unlike filterVisible it keeps installed apps.
     */
    private ArrayList<ItemBean> filterHidden(List<ItemBean> items) {
        if(items == null){
            return null;
        }
        ArrayList<ItemBean> visibleItems = new ArrayList<ItemBean>();
        for (int i = 0; i < items.size(); i++) {
            ItemBean item = items.get(i);
            if (item != null) {
                AppInfoBean appInfo = item.getAppInfo();
                if (appInfo != null) {
                    if (appInfo.getAdmodType() == AppInfoBean.ADMOD_FACEBOOK) {
                        continue;
                    }
                }
                visibleItems.add(item);
            }
        }
        return visibleItems;
    }

    @Override
    public void setDataSource(PageSource source) {
        dataSource = source;
    }

    @Override
    public void refreshData(boolean fullRefresh) {
        if (fullRefresh) {
            if (listView != null && adapter != null && dataSource.getType() == 0 && canLoadMore()) {
                return;
            }
            if (listView != null && adapter != null && (dataSource.getType() == 0 && !canLoadMore() || dataSource.getType() == 6)) {
                refreshAdapter();
                return;
            }
            bindPage(pageBean);
        } else {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }

        }
    }

    /** Binds the shown item views to the items again. */
    public void bindViews() {
        refreshData(false);
    }

    /**
     * Does nothing before a list exists, and showPage sets this view as the listener on each
     * rebuild, which replaces any listener set earlier.
     */
    public void setScrollListener(AbsListView.OnScrollListener l) {
        if (listView != null) {
            listView.setOnScrollListener(l);
        }
    }

    /**
     * Appended items pass only through filterHidden, so installed apps on later pages stay in the
     * list. listView must exist, which loadNextPage ensures through its pageInfo check.
     */
    private void appendPage(PageBean pageBean) {
        totalPages = pageBean.getTotalPages();
        currentPage = pageBean.getCurrentPage();
        this.items.addAll(pageBean.getItems());
        this.items = filterHidden(this.items);
        if(adapter != null){
            adapter.setData(this.items);
        }
        if (dataSource.getType() == 0 && !canLoadMore()) {
            addLayoutListener();
        }
        // Ends the list's load-more state and hides the loading stub, inflating it on the first
        // call.
        listView.onLoadMoreComplete();
        setLoadingVisible(false);
    }

    public void loadNextPage(PageSource pageSource){
        // pageInfo is set only once showPage() has shown a non-empty page.
        if (pageSource == null || destroyed || pageInfo == null) {
            return;
        }
        // If the next page id is 3 and the source has no page 3 yet, getPage gives null and
        // nothing changes; a later onDataLoaded can try again.
        PageBean nextPage = pageSource.getPage(pageInfo.getNextPageId());
        if (nextPage != null) {
            // pageInfo moves forward before the append, so the next call asks for the page after
            // this one.
            pageInfo = nextPage;
            appendPage(nextPage);
        }
    }
    
    /**
     * true starts the header animation, which startLoading ignores while one is running or queued;
     * false removes the header from the current list until showPage builds a new list and adds a
     * new header.
     */
    public void setHeadLoading(boolean showLoading){
        headLoading = showLoading;
        if(listView != null && headLoadingView != null){
            if(headLoading){
                headLoadingView.startLoading();
            }else{
                listView.removeHeaderView(headLoadingView);
            }
        }
    }

    private boolean canLoadMore() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }
    
    
    @Override
    public void onStop() {
        
    }

    @Override
    public void onResume() {
        
    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void onDownloadStart(int total) {
        
    }

    @Override
    public void onDownloadProgress(int downloadTotal, int downloadCount, int currentNum) {
        
    }

    @Override
    public void onMessage(String content) {
        
    }

    @Override
    public void onLoadStart() {
        
    }

    @Override
    public void onLoadFinish() {
        
    }

    @Override
    public void onShow() {
        
    }

    @Override
    public void onHide() {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    
    int requestCount = 0;
    int retryCount = 0;
    int errorCount = 0;
    int ignoredCount = 0;
    
}
