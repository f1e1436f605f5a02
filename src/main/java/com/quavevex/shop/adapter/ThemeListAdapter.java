package com.quavevex.shop.adapter;

import android.content.Context;

import com.quavevex.shop.bean.ItemBean;
import com.quavevex.shop.view.ListViewPage;

import java.util.List;

/** The items of a store page. */
public class ThemeListAdapter extends BaseThemeAdapter<ItemBean> {

    public ThemeListAdapter(Context context, List<ItemBean> items, ListViewPage listView, int pageId) {
        super(context, items, listView);
    }
}
