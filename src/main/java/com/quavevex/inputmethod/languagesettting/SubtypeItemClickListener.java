/*
 * Toggles the tapped row's item, keeps the activity's enabled-id set in step with it, and then
 * redraws the list.
 */
package com.quavevex.inputmethod.languagesettting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** A tap on a row enables or disables its subtype. */
class SubtypeItemClickListener implements AdapterView.OnItemClickListener {

    private final InputMethodAndSubtypeEnablerActivity activity;

    SubtypeItemClickListener(InputMethodAndSubtypeEnablerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubtypeListAdapter.Item item = (SubtypeListAdapter.Item) parent.getItemAtPosition(position);
        // The item flips first so the branch below reads its new state; for example, a checked row
        // becomes unchecked and its id is removed from the set.
        item.enabled = !item.enabled;
        if (item.enabled) {
            activity.enabledSubtypeIds.add(item.subtypeId);
        } else {
            activity.enabledSubtypeIds.remove(item.subtypeId);
        }
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
