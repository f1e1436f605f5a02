/*
 * A ScrollView that paints a translucent strip over the top of its visible area, on top of the
 * scrolled content, and that does not scroll by itself to bring a focused child into view. The
 * strip comes from the first styled attribute or a default drawable. It is rendered once into a
 * bitmap as wide as the view and drawn at the current scroll offset on every draw pass.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quavevex.inputmethod.latin.R;

import ddj.BitmapUtils;

public class TranslucentScrollView extends ScrollView {
    private Drawable topDrawable;
    /**
     * topDrawable rendered at cachedWidth by its intrinsic height; it is rebuilt only when the
     * view's width changes.
     */
    private Bitmap cachedBitmap;
    private int cachedWidth;
    /**
     * Last vertical scroll offset. Drawing the bitmap at this y keeps it at the top of the visible
     * area, because the content canvas is already shifted by the scroll.
     */
    private int scrollY;
    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TranslucentScrollView);
        // Index 0 is the first attribute of the TranslucentScrollView styleable; when it is
        // absent, the default drawable is used.
        topDrawable = array.getDrawable(0);
        if (topDrawable == null) {
            topDrawable = context.getResources().getDrawable(R.drawable.desk_setting_top_translucent);
        }
        array.recycle();
    }

    public TranslucentScrollView(Context context) {
        this(context, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(topDrawable != null) {
            int h = topDrawable.getIntrinsicHeight();
            if(cachedBitmap == null || cachedWidth != getWidth()) {
                cachedBitmap = BitmapUtils.drawableToBitmap(topDrawable, getWidth(), h);
                cachedWidth = getWidth();
            }
            if(cachedBitmap != null) {
                canvas.drawBitmap(cachedBitmap, 0.0f, scrollY, null);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollY = t;
    }
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 keeps ScrollView from scrolling when a child gains focus or asks to be shown
        // on screen.
        return 0;
    }
}
