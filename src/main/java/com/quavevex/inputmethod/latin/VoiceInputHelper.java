package com.quavevex.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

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
        return instance;
    }

    /** Asks the system again. */
    public boolean refresh() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImeEnabled() {
        init(KeyboardApplication.getContext());
        return instance.refresh();
    }
}
