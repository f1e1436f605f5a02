/*
 * Builds one content view per page that follows the tabbed page in the source, keeping contents
 * parallel to tabs by index. selectPage starts loading only the chosen tab. refresh replaces every
 * view, so getItemPosition reports the old views as gone and the pager rebuilds them.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a tabbed shop page: one lazily loaded page (TabLoadingView) per tab page of the
 * source. A refresh builds the tab pages anew, so their items are filtered again.
 */
public class ThemePagerAdapter extends PagerAdapter {

    private final Context context;
    private final PageSource source;
    private final List<PageBean> tabs;
    private final List<PageContent> contents = new ArrayList<PageContent>();
    private int selected;

    public ThemePagerAdapter(Context context, PageBean page, PageSource source) {
        this.context = context;
        this.source = source;
        // A view of the source's pages after the given one, such as the tab pages ThemeDataTask
        // places after the tabbed page.
        this.tabs = source.getPagesAfter(page);
        for (PageBean tab : tabs) {
            contents.add(newPage(tab));
        }
    }

    private PageContent newPage(PageBean tab) {
        TabLoadingView page = (TabLoadingView) LayoutInflater.from(context).inflate(R.layout.shop_tab_loading_view, null);
        page.setDataSource(source);
        page.setPageData(tab);
        return page;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is built ahead of time in the constructor or in refresh, not here; the same
        // object is returned as the page key.
        View view = contents.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // After refresh the old views are no longer in contents. They therefore get POSITION_NONE,
        // and the pager destroys them and instantiates the new ones.
        for (PageContent content : contents) {
            if (content.getView() == object) {
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    public int getDefaultPosition() {
        // The tab the source asks to open on, which is 0 unless setTabIndex was called.
        return source.getTabIndex();
    }

    /** The selected tab loads; the others stop. */
    public void selectPage(int position) {
        // Remembered so that refresh can start the same tab again on its new view; it starts at 0.
        selected = position;
        for (int i = 0; i < contents.size(); i++) {
            if (i == position) {
                contents.get(i).startLoading();
            } else {
                contents.get(i).stopLoading();
            }
        }
    }

    public List<PageContent> getPageContents() {
        return contents;
    }

    public PageBean getPageData(int position) {
        return tabs.get(position);
    }

    public void refresh() {
        for (int i = 0; i < tabs.size(); i++) {
            contents.set(i, newPage(tabs.get(i)));
        }
        notifyDataSetChanged();
        // The new views have had no startLoading call, so the current tab is selected again to
        // start its view and stop the others.
        selectPage(selected);
    }

    /** The tab pages resume themselves (TabView resumes each). */
    public void onResume() {
    }

    public void onPackageChanged() {
        // A package change and a loaded ad both rebuild every tab page.
        refresh();
    }

    public void setUserVisible(boolean visible) {
        for (PageContent content : contents) {
            content.setUserVisible(visible);
        }
    }

    public void onAdLoaded() {
        refresh();
    }
}
