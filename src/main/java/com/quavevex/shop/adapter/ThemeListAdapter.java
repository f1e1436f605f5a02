/*
 * Shows a store page's items, each cell titled with its item's app name.
 */
package com.quavevex.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import com.quavevex.shop.bean.ItemBean;
import com.quavevex.shop.view.ListViewPage;

import java.util.List;

/** The items of a store page. */
public class ThemeListAdapter extends BaseThemeAdapter<ItemBean> {

    public ThemeListAdapter(Context context, List<ItemBean> items, ListViewPage listView, int pageId) {
        super(context, items, listView);
    }

    @Override
    protected void bindCell(View cell, ItemBean item) {
        // Items with no app info, such as a BaseInfoBean, get no title set on their cell.
        if (item.getAppInfo() != null) {
            ((TextView) cell.findViewById(R.id.shop_item_title)).setText(item.getAppInfo().getName());
        }
    }
}
