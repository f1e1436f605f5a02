/*
 * Only getView must be implemented, and every other call defaults to doing nothing. A caller such
 * as ThemePagerAdapter can therefore call startLoading or setUserVisible on any content without
 * checking its kind.
 */
package com.quavevex.shop.view;

import android.view.View;

import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;

/** The content of a shop page; each kind of content takes the calls it needs. */
public interface PageContent {
    /**
     * The pager adds this view to its container and later matches it by identity.
     */
    View getView();

    default void bindPage(PageBean page) {
    }

    default void refreshData(boolean fullRefresh) {
    }

    default void startLoading() {
    }

    default void stopLoading() {
    }

    default void reload() {
    }

    default void setUserVisible(boolean visible) {
    }

    default void setTitle(String title) {
    }

    default void setDelay(int delay) {
    }

    default void clearItems() {
    }

    default void setHeaderHeight(int height) {
    }

    default void setKeyToneBean(PageSource bean) {
    }

    default void setHeaderBean(PageBean bean) {
    }

    default void setLoading(boolean isLoading) {
    }

    default void showEmpty() {
    }

    default void hideEmpty() {
    }
}
