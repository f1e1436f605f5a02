/*
 * Sets up the audio and haptic feedback manager and loads its settings; register does the same for
 * an activity.
 */
package com.quavevex.inputmethod.latin;

import android.app.Activity;
import android.content.Context;

import com.quavevex.inputmethod.latin.keytone.AudioAndHapticFeedbackManager;

/** Readies the key sound and vibration feedback that key presses are handed to. */
public final class EventDispatcher {

    public static void init(Context context) {
        AudioAndHapticFeedbackManager.init(context);
        // Called after init so that the manager exists and picks up the current settings.
        AudioAndHapticFeedbackManager.getInstance().onSettingsChanged(context);
    }

    public static void register(Activity activity) {
        init(activity);
    }
}
