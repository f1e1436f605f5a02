/*
 * Drives a custom action bar view: the constructor finds the back button, icon and title inside
 * the given view and registers itself as click listener on both buttons, and onClick forwards each
 * click by view id to the callback.
 */
package com.quavevex.inputmethod.latin;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Action bar with a back key, a title and an optional icon.
 */
public class ActionBarController implements View.OnClickListener {
    public ActionBarCallback callback;
    private View actionBarView;
    private View backButton;
    private ImageView iconView;

    /**
     * customView must contain navBack, iconView and navTitle; the icon starts hidden and only
     * shows after setIcon gets a drawable.
     */
    public ActionBarController(View customView, ActionBarCallback callback, String title) {
        this.callback = callback;
        actionBarView = customView;
        backButton = actionBarView.findViewById(R.id.navBack);
        iconView = (ImageView) actionBarView.findViewById(R.id.iconView);
        iconView.setOnClickListener(this);
        iconView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);

        setTitle(title);
    }

    public void setTitle(String title) {
        ((TextView) actionBarView.findViewById(R.id.navTitle)).setText(title);
    }

    public void setBackVisibility(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    /**
     * A null drawable is ignored, leaving the current image and visibility as they were.
     */
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides which callback runs; a null
        // callback drops the click.
        int id = v.getId();

        if (id == R.id.navBack) {
            if (callback != null) {
                callback.onBackClicked();
            }
        } else if (id == R.id.iconView) {
            if (callback != null) {
                callback.onIconClicked();
            }
        }
    }

    public interface ActionBarCallback {
        void onBackClicked();

        void onIconClicked();
    }
}
