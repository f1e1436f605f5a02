/*
 * Binds key tone rows for a shop list: each cell gets its title and a newly inflated apply button
 * whose label comes from the activity's KeyToneManager. Taps go to the Listener with the row's
 * position and its button. setItemApplied rebinds every row, so the labels follow the manager's
 * current value.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.adapter.ThemeListAdapter;
import com.quavevex.shop.bean.ItemBean;
import com.quavevex.shop.keysound.bean.KeyToneDataBean;
import com.quavevex.shop.view.ListViewPage;

import java.util.List;

import ddj.KeyToneManager;

/**
 * The items of a key tone page (header style 8): each tone's name and its apply button, which
 * reads "in use" on the tone in use and hands a tap to the listener.
 */
public class ThemeAdapter extends ThemeListAdapter {

    /**
     * Receives apply taps; it is set through setListener.
     */
    public interface Listener {
        void onApplyClick(int position, View button);

        boolean isHeaderHidden();
    }

    private Listener listener;

    public ThemeAdapter(Context context, List<ItemBean> items, ListViewPage listView) {
        super(context, items, listView, 0);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The tone in use has changed to the one at position. */
    public void setItemApplied(View button, int position) {
        // Rebinding all rows recomputes every label from KeyToneManager's current value.
        notifyDataSetChanged();
    }

    public void setItemState(View button, int position, boolean enable) {
        button.setEnabled(enable);
    }

    @Override
    protected void bindCell(View cell, ItemBean item) {
        KeyToneDataBean tone = (KeyToneDataBean) item;
        // The position is the item's first index in the adapter data. It is taken when the cell is
        // bound and captured by the click handler.
        final int position = getData().indexOf(item);
        ((TextView) cell.findViewById(R.id.shop_item_title)).setText(tone.getName());
        final Button apply = (Button) LayoutInflater.from(context).inflate(R.layout.keytone_apply_button, (ViewGroup) cell, false);
        // The cast needs the adapter's context to be an Activity. forActivity returns that
        // activity's manager, and its current value decides the label.
        apply.setText(KeyToneManager.forActivity((Activity) context).isCurrent(tone) ? R.string.keytone_in_use : R.string.keytone_apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after binding still receives
                // taps.
                if (listener != null) {
                    listener.onApplyClick(position, apply);
                }
            }
        });
        ((ViewGroup) cell).addView(apply);
    }
}
