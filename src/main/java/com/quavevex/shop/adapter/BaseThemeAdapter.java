/*
 * Adapts a flat list for a ListView whose items are rows. getCount and getView work in rows, and
 * each row is a horizontal LinearLayout whose cells the subclass fills through bindCell. The
 * layout settings are plain fields read when a row is built. Changing them shows only once rows
 * are rebuilt, for example after setData.
 */
package com.quavevex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.view.ListViewPage;

import java.util.List;

/**
 * Lays the items of a shop page out in rows of columnCount cells, each as high as its width over
 * the aspect ratio. A tapped cell reaches the list's item click listener with the item's index.
 */
public abstract class BaseThemeAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final ListViewPage listView;
    private List<T> data;
    /**
     * Must be at least 1, since getCount divides by it.
     */
    protected int columnCount = 1;
    /**
     * Width over height; 1 gives square cells.
     */
    private float aspectRatio = 1;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int leftMargin;
    private int rightMargin;

    public BaseThemeAdapter(Context context, List<T> data, ListViewPage listView) {
        this.context = context;
        this.data = data;
        this.listView = listView;
    }

    /** Shows the item in its cell (layout shop_theme_item). */
    protected abstract void bindCell(View cell, T item);

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    @Override
    public int getCount() {
        // Rounds up. Example: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and the last row
        // holds one item.
        return (data.size() + columnCount - 1) / columnCount;
    }

    @Override
    public Object getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        // convertView is never reused; every call builds a new row.
        LinearLayout line = new LinearLayout(context);
        // The vertical spacing sits above every row, including the first, and no bottom padding is
        // added.
        line.setPadding(leftMargin, verticalSpacing, rightMargin, 0);
        // A row holds several items, so a tap between its cells is taken here and never reaches
        // the list as an item click with the row's position.
        line.setClickable(true);
        for (int column = 0; column < columnCount; column++) {
            // Width 0 with weight 1 splits the row's width evenly between the columns.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // Spacing goes only between cells, so n columns have n - 1 gaps.
            params.leftMargin = column == 0 ? 0 : horizontalSpacing;
            // Example: row 2 with 3 columns covers items 6, 7 and 8.
            int index = row * columnCount + column;
            // Positions past the end get an empty view with the same weight, so the cells of a
            // short last row keep the width of those in full rows.
            line.addView(index < data.size() ? newCell(index) : new View(context), params);
        }
        return line;
    }

    private View newCell(final int index) {
        FrameLayout cell = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Example: a cell 300 px wide with aspect ratio 1.5 is made exactly 200 px high,
                // whatever height the parent asked for.
                int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        };
        LayoutInflater.from(context).inflate(R.layout.shop_theme_item, cell);
        bindCell(cell, data.get(index));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the item's index as both position and id, not the row's position. The
                // list must have an item click listener set before any cell is tapped.
                listView.getOnItemClickListener().onItemClick(listView, v, index, index);
            }
        });
        return cell;
    }
}
