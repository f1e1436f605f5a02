/*
 * Binds a list of Items to rows of the language_list_item layout; the adapter keeps the caller's
 * own list, so a change to an Item shows after notifyDataSetChanged, which is how
 * SubtypeItemClickListener works.
 */
package com.quavevex.inputmethod.languagesettting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import java.util.List;

/** The language page's rows: each subtype's name and whether it is enabled. */
public class SubtypeListAdapter extends BaseAdapter {

    /**
     * One row's data; enabled is flipped in place by taps, and subtypeId is the string kept in the
     * enabled-id set.
     */
    public static class Item {
        public CharSequence label;
        public boolean hasDictionary;
        public String localeName;
        public String subtypeId;
        public boolean enabled;
        public boolean isSystemLanguage;
    }

    private final Context context;
    private final List<Item> items;

    public SubtypeListAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its item when the rows are
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the label and the checkbox are both set every
        // time, so no state from an earlier row shows through.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.language_list_item, parent, false);
        Item item = items.get(position);
        ((TextView) row.findViewById(R.id.language_label)).setText(item.label);
        ((CheckBox) row.findViewById(R.id.language_enabled)).setChecked(item.enabled);
        return row;
    }
}
