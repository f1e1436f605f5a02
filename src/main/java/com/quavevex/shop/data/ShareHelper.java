package com.quavevex.shop.data;

import android.content.Context;

import com.quavevex.inputmethod.latin.AppUtils;

/** Hands text and links to other apps. */
public final class ShareHelper {

    /** Opens the system's share chooser with the text. */
    public static void shareText(Context context, String text, boolean newTask) {
        AppUtils.shareText(context, null, text, newTask);
    }
}
