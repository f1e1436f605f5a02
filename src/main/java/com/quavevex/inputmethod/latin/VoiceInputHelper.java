/*
 * Asks the system whether this app's input method is enabled, either through an instance that
 * holds the application context or statically through KeyboardApplication's context.
 */
package com.quavevex.inputmethod.latin;

import android.content.Context;

import unnamed.ImeUtils;

/** Whether this app's input method is enabled, as the system reports it. */
public final class VoiceInputHelper {

    private static VoiceInputHelper instance;

    private final Context context;

    private VoiceInputHelper(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new VoiceInputHelper(context.getApplicationContext());
    }

    public static VoiceInputHelper getInstance() {
        // Null until init has run.
        return instance;
    }

    /** Asks the system again. */
    public boolean refresh() {
        return ImeUtils.isImeEnabled(context);
    }

    public static boolean isImeEnabled() {
        // Needs KeyboardApplication.initApplication to have set the context first.
        return ImeUtils.isImeEnabled(KeyboardApplication.getContext());
    }
}
