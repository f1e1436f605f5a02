/*
 * Each host must implement the lifecycle calls, while the page and source setters do nothing
 * unless a host overrides them.
 */
package com.quavevex.shop.view;

import android.view.View;

import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;

/** A view that shows a shop page and follows its page's lifecycle. */
public interface PageHost {
    View getView();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    default void setPageData(PageBean data) {
    }

    default void setDataSource(PageSource source) {
    }
}
