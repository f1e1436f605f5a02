package com.quavevex.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;

/**
 * No-op PageHost and PageContent. Every callback does nothing and getView returns the frame
 * itself, so it can fill either role without page data.
 */
public class EmptyView  extends FrameLayout implements PageHost, PageContent {
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPause() {
        //Just a placeholder.
    }

    @Override
    public void onResume() {
        //Just a placeholder.
    }

    @Override
    public void clearItems() {
        //Just a placeholder.
    }

    @Override
    public void setTitle(String title) {
        //just a placeholder.
    }

    @Override
    public void setHeaderHeight(int height) {
        //Just a placeholder.
    }

    @Override
    public void setKeyToneBean(PageSource bean) {
        //Just a placeholder.
    }

    @Override
    public void setHeaderBean(PageBean bean) {
        //Just a placeholder.
    }

    @Override
    public void setLoading(boolean isLoading) {
        //Just a placeholder.
    }

    @Override
    public void showEmpty() {
        //Just a placeholder.
    }

    @Override
    public void hideEmpty() {
        //Just a placeholder.
    }

    @Override
    public void onStop() {
        //Just a placeholder.
    }

    @Override
    public void onDestroy() {
        //Just a placeholder.
    }
}
