/*
 * Callbacks a page receives for load start and finish, download progress, messages, Volley errors,
 * and being shown or hidden.
 */
package com.quavevex.shop.view;

import com.android.volley.VolleyError;

/** Takes the progress and errors of a page's loading. */
public interface ErrorHandler {
    void onErrorResponse(VolleyError error);

    void onDownloadStart(int total);

    void onDownloadProgress(int downloadTotal, int downloadCount, int currentNum);

    void onMessage(String content);

    void onLoadStart();

    void onLoadFinish();

    void onShow();

    void onHide();
}
