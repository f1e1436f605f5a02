/*
 * Holds an ordered list of shop pages, read by index, plus view state: the current page and the
 * tab a tabbed page opens on. ThemeDataTask fills it with the tabbed page first and its tab pages
 * after it, and getPagesAfter hands those tab pages to the pager.
 */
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
    private int headerStyle;
    private int currentPage;
    private int tabIndex;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The data of a source comes whole, so neither its id nor a page limit is needed to find its pages. */
    public void setId(int id) {
    }

    public void setPageLimit(int pageLimit) {
    }

    /** 8: a key tone list. */
    public int getHeaderStyle() {
        return headerStyle;
    }

    public void setHeaderStyle(int headerStyle) {
        this.headerStyle = headerStyle;
    }

    /**
     * Returns the same value as getType.
     */
    public int getSourceTag() {
        return type;
    }

    public void addPage(PageBean page) {
        pages.add(page);
    }

    public PageBean getPage(int index) {
        // An index out of range, negative included, gives null instead of throwing.
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /** The pages after the given one. */
    public List<PageBean> getPagesAfter(PageBean page) {
        // The result is a view of the pages list, not a copy. For a page not in the list, indexOf
        // gives -1, so every page is returned.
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
