/*
 * Each listener holds one tab index and, on a tap, sets the container's pager to it.
 */
package com.quavevex.shop.view;

import android.view.View;

/** A tap on a tab shows its page. */
public class TabClickListener implements View.OnClickListener {

    private final PluginTabContainer container;
    private final int index;

    public TabClickListener(PluginTabContainer container, int index) {
        this.container = container;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        container.viewPager.setCurrentItem(index);
    }
}
