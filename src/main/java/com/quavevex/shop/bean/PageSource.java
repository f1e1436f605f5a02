package com.quavevex.shop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A source of shop pages, by index: the tabs of a tabbed page are the pages that follow it. Its
 * type (0 themes) also selects the package broadcasts its views follow.
 */
public class PageSource {

    private final List<PageBean> pages = new ArrayList<PageBean>();
    private int type;
    private int currentPage;
    private int tabIndex;

    public int getType() {
        return type;
    }

    public int getSourceTag() {
        return type;
    }

    public void setPageConfig(PageBean page) {
        pages.add(page);
    }

    public PageBean getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /** The pages after the given one. */
    public List<PageBean> getPagesAfter(PageBean page) {
        return pages.subList(pages.indexOf(page) + 1, pages.size());
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
