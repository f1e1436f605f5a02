/*
 * Lists the installed themes in a grid and marks as selected the theme whose package matches the
 * callback's current skin. A tapped cell applies its theme through the same callback, and the
 * column count and aspect ratio go to the base adapter.
 */
package com.quavevex.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.ThemeCallback;
import com.quavevex.shop.ThemeInfo;
import com.quavevex.shop.view.ListViewPage;

import java.util.List;

/** The installed themes; the current one is shown selected, a tapped one is applied. */
public class ThemeGridAdapter extends BaseThemeAdapter<ThemeInfo> {

    private final ThemeCallback callback;

    public ThemeGridAdapter(Context context, List<ThemeInfo> themes, ThemeCallback callback, ListViewPage listView) {
        super(context, themes, listView);
        this.callback = callback;
    }

    @Override
    protected void bindCell(View cell, ThemeInfo theme) {
        ((TextView) cell.findViewById(R.id.shop_item_title)).setText(theme.getName());
        // TextUtils.equals accepts nulls, so a theme with no package name is selected only when
        // the current skin is null too.
        cell.setSelected(TextUtils.equals(theme.getPackageName(), callback.getCurrentSkin()));
    }

    public int getNumColumns() {
        return columnCount;
    }

    public void setNumColumns(int numColumns) {
        setColumnCount(numColumns);
    }

    public void setItemAspectRatio(float ratio) {
        setAspectRatio(ratio);
    }

    /** The cells hold no images, so there is nothing to let go of. */
    public void release() {
    }

    public void handleItemClick(View view, int position) {
        // The position indexes the adapter's data list directly.
        callback.applyTheme(getData().get(position));
    }
}
