/*
 * Builds a frame with the colour resource behind an ImageView stretched with FIT_XY, and keeps
 * that ImageView so later calls can change its drawable and alpha. createView must run before
 * either setter, since both use the field it sets.
 */
package com.quavevex.shop;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavevex.inputmethod.latin.R;

/**
 * Builds the keyboard preview of the custom background page: the keyboard's colour with the
 * background image over it, the image fading as the transparency (0-100) grows.
 */
public class BackgroundCreator {

    private ImageView imageView;

    public View createView(Activity activity, int orientation, int width, int height) {
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundResource(R.color.keyboard_preview_background);
        // Replaced on every createView, so the setters act on the view built last.
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        view.addView(imageView);
        return view;
    }

    public void setBackground(Drawable background) {
        imageView.setImageDrawable(background);
    }

    public void setTransparency(int transparency, boolean hasBackground) {
        if (hasBackground) {
            // Example: transparency 30 gives 255 * 70 / 100 = 178 with integer division; 0 gives
            // 255 and 100 gives 0. Without a background the alpha is left as it was.
            imageView.setImageAlpha(255 * (100 - transparency) / 100);
        }
    }
}
