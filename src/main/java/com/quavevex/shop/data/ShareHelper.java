/*
 * Static helpers that send text to the system share flow and open store links, falling back to a
 * browser.
 */
package com.quavevex.shop.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavevex.inputmethod.latin.AppUtils;

/** Hands text and links to other apps. */
public final class ShareHelper {

    /** Opens the system's share chooser with the text. */
    public static void shareText(Context context, String text, boolean newTask) {
        AppUtils.shareText(context, null, text, newTask);
    }

    /** Opens the link in the store app, or in the browser when there is no store app. */
    public static void openMarket(Context context, String marketUri, String webUrl) {
        // Only ActivityNotFoundException leads to the web link; if no app handles that either, the
        // second exception reaches the caller.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
