/*
 * Plain holder of one shop page. The paging methods answer as if each page were the only one, and
 * the setters for source type, count and style keep nothing.
 */
package com.quavevex.shop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the shop: its layout (0 a tabbed page, 1 a list of items), title and items. The shop
 * data comes whole, so a page is never continued by another.
 */
public class PageBean {

    private int id;
    private int layout;
    private String title;
    /**
     * Starts empty rather than null, so a page never given items reads as having none; setItems
     * keeps the given list itself.
     */
    private List<ItemBean> items = new ArrayList<ItemBean>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    /** A page is found by its place in its source and shows all its items, so these set nothing. */
    public void setSourceType(int sourceType) {
    }

    public void setCount(int count) {
    }

    public void setStyle(int style) {
    }

    /**
     * Reports one page of one, with current index 0 and no next page (0).
     */
    public int getTotalPages() {
        return 1;
    }

    public int getCurrentPage() {
        return 0;
    }

    public int getNextPageId() {
        return 0;
    }
}
