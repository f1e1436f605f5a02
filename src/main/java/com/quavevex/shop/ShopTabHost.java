/*
 * Wraps the title bar's views, found by id, and turns their clicks into listener calls. The
 * my-themes view reports position 0, the settings view reports 3, and any other clicked view asks
 * to go back. The pages drive visibility, selection, badges and the settings icon through the
 * setters. setPageMode and setMenuType both set the my-themes visibility, so whichever runs last
 * wins.
 */
package com.quavevex.shop;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

/**
 * The shop's title bar: back, the page title, the "my themes" entry (item 0) and the key-sound
 * settings entry (item 3), each with a "new" badge. The pages set what it shows.
 */
public class ShopTabHost implements View.OnClickListener {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);

        void onBackRequested();
    }

    private final OnItemSelectedListener listener;
    private final TextView title;
    private final View mine;
    private final View mineBadge;
    private final View setting;
    private final TextView settingLabel;
    private final View settingBadge;

    public ShopTabHost(View titleBar, OnItemSelectedListener listener, String title) {
        this.listener = listener;
        this.title = (TextView) titleBar.findViewById(R.id.shop_title);
        mine = titleBar.findViewById(R.id.shop_mine);
        mineBadge = titleBar.findViewById(R.id.shop_mine_badge);
        setting = titleBar.findViewById(R.id.shop_setting);
        settingLabel = (TextView) titleBar.findViewById(R.id.shop_setting_label);
        settingBadge = titleBar.findViewById(R.id.shop_setting_badge);
        // The back view is kept in no field; any click that is neither mine nor setting is treated
        // as back.
        titleBar.findViewById(R.id.shop_back).setOnClickListener(this);
        mine.setOnClickListener(this);
        setting.setOnClickListener(this);
        setTitle(title);
    }

    @Override
    public void onClick(View v) {
        if (v == mine) {
            listener.onItemSelected(0);
        } else if (v == setting) {
            listener.onItemSelected(3);
        } else {
            listener.onBackRequested();
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Mode 0 (store) shows the "my themes" entry, mode 3 the key-sound settings entry, others neither. */
    public void setPageMode(int mode) {
        // Example: mode 3 hides the my-themes entry and shows the settings entry; mode 1 hides
        // both.
        mine.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        setting.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
    }

    /** Menu type 0 adds the "my themes" entry. */
    public void setMenuType(int type) {
        // Leaves the settings entry as setPageMode last set it.
        mine.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
    }

    public void setSelectedTab(int position) {
        // Any other position leaves both entries unselected.
        mine.setSelected(position == 0);
        setting.setSelected(position == 3);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setMineBadgeVisibility(int visibility) {
        mineBadge.setVisibility(visibility);
    }

    public void setSettingBadgeVisibility(int visibility) {
        settingBadge.setVisibility(visibility);
    }

    public void setIcon(Drawable icon) {
        // Puts the icon at the left of the label at its intrinsic size and clears the other three
        // compound drawables.
        settingLabel.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }
}
