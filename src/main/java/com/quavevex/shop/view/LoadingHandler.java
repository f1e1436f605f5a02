/*
 * Runs on the main looper. Only LOADING_VIEW_MESSAGE makes the view create its content; other
 * messages are ignored.
 */
package com.quavevex.shop.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Creates a tab page's content when its loading delay is over. */
public class LoadingHandler extends Handler {

    private final TabLoadingView view;

    public LoadingHandler(TabLoadingView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == TabLoadingView.LOADING_VIEW_MESSAGE) {
            view.createContent();
        }
    }
}
