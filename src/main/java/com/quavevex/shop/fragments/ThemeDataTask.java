/*
 * Parses the store JSON into a fresh PageSource. Only when the whole text parses does it store the
 * result on the fragment and register it with the action manager, under a key built from category,
 * sort type and page number. It then calls loadData.
 */
package com.quavevex.shop.fragments;

import com.quavevex.shop.bean.AppInfoBean;
import com.quavevex.shop.bean.ItemBean;
import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ddj.PageKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the store's data, a JSON array of tabs ({"title", "items": [item, ...]}, each item as
 * AppInfoBean reads it, "admodtype" 1 marking an ad), into a tabbed page followed by one list page
 * per tab. The store keeps it and shows it.
 */
class ThemeDataTask implements Runnable {

    private final ThemeFragment fragment;
    private final String text;

    ThemeDataTask(ThemeFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        PageSource themeSet = new PageSource();
        // Index 0 is a default PageBean with layout 0, the tabbed page; the tabs follow it, so
        // getPagesAfter on it yields them.
        themeSet.addPage(new PageBean());
        try {
            JSONArray tabs = new JSONArray(text);
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.getJSONObject(i);
                PageBean page = new PageBean();
                // Tab ids start at 1 because the tabbed page comes first, so two tabs give the
                // pages [tabbed, id 1, id 2].
                page.setId(i + 1);
                page.setLayout(1);
                page.setTitle(tab.optString("title"));
                JSONArray items = tab.getJSONArray("items");
                List<ItemBean> pageItems = new ArrayList<ItemBean>();
                for (int j = 0; j < items.length(); j++) {
                    AppInfoBean info = new AppInfoBean();
                    info.parseJSON(items.getString(j));
                    // A missing admodtype reads as 0.
                    info.setAdmodType(items.getJSONObject(j).optInt("admodtype"));
                    pageItems.add(new ItemBean(0, info));
                }
                page.setItems(pageItems);
                themeSet.addPage(page);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any malformed tab or item drops the whole result: the fragment's fields stay
            // unchanged and loadData is not called.
            return;
        }
        fragment.themeSet = themeSet;
        fragment.actionManager.setData(PageKeys.build(fragment.categoryId, fragment.sortType, fragment.pageNumber), themeSet);
        fragment.loadData();
    }
}
