/*
 * A FrameLayout that always holds a hidden, centered loading view as its first child and can place
 * an inflated content layout above it. inflateContent adds the content and getContentView returns
 * the newest one.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavevex.inputmethod.latin.R;

public class ContentFrame extends FrameLayout {

    private final LayoutInflater inflater;
    private ViewGroup contentView;

    public ContentFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so the view gets this frame's layout params, which lets
        // the cast below set center gravity before it is added.
        View loading = inflater.inflate(R.layout.plugin_view_page_loading, this, false);
        ((LayoutParams) loading.getLayoutParams()).gravity = Gravity.CENTER;
        loading.setVisibility(View.GONE);
        addView(loading);
    }

    /**
     * A layoutId of 0 adds nothing. A contentId of 0 keeps the layout's own id. Each call adds
     * another child, and only the newest is returned by getContentView.
     */
    public void inflateContent(LayoutInflater inflater, int layoutId, int contentId) {
        if (layoutId == 0)
            return;
        // The cast needs the layout's root to be a ViewGroup; any other root view throws here.
        contentView = (ViewGroup) inflater.inflate(layoutId, this, false);
        if (contentView == null) {
            return;
        }
        if (contentId != 0) {
            contentView.setId(contentId);
        }
        addView(contentView);
    }

    public ViewGroup getContentView() {
        return contentView;
    }

}
