/*
 * A plain ListView whose load-more hooks do nothing; setShowSelectorOnTop only forwards to
 * setDrawSelectorOnTop.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.quavevex.shop.data.DataListener;

/** The list of a shop page. The shop data comes whole, so the list never loads more pages. */
public class ListViewPage extends ListView {

    public ListViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The callback is not kept, so it is never called from here.
     */
    public void setCallback(DataListener callback) {
    }

    public void setShowSelectorOnTop(boolean onTop) {
        setDrawSelectorOnTop(onTop);
    }

    public void setAllLoaded(boolean allLoaded) {
    }

    public void onLoadMoreComplete() {
    }
}
