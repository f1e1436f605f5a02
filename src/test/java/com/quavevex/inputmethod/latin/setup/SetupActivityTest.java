/*
 * Walks SetupActivity from its first display to completion. Showing it records a shown flag, and
 * its enable button opens the system input-method settings. Once the shadow InputMethodManager
 * lists this app's PinyinIME service as enabled, a pause and resume marks setup completed and
 * finishes the activity. Both flags are read through static methods that take the application, so
 * they can be checked apart from any activity.
 */
package com.quavevex.inputmethod.latin.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.quavevex.inputmethod.latin.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

  @Test
  public void asksToEnableTheKeyboardAndCompletesOnceItIsEnabled() {
    Application app = RuntimeEnvironment.getApplication();
    // A fresh application, so nothing has been recorded yet.
    assertFalse(SetupActivity.hasBeenShown(app));
    ActivityController<SetupActivity> controller =
        Robolectric.buildActivity(SetupActivity.class, SetupActivity.createIntent(app)).setup();
    SetupActivity activity = controller.get();
    assertTrue(SetupActivity.hasBeenShown(app));
    assertFalse(SetupActivity.isCompleted(app));
    assertFalse(activity.isFinishing());

    activity.findViewById(R.id.setup_enable).performClick();
    assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
        Shadows.shadowOf(activity).getNextStartedActivity().getAction());

    // The user enables the keyboard in the system settings and comes back.
    InputMethodManager manager =
        (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Enables an input method of this package whose service is the PinyinIME class.
    Shadows.shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(
        new InputMethodInfo(app.getPackageName(), "com.google.android.inputmethod.pinyin.PinyinIME",
            "Pinyin", null)));
    // Enabling is only checked when the activity resumes, so this pause and resume is what
    // completes setup.
    controller.pause().resume();
    assertTrue(SetupActivity.isCompleted(app));
    assertTrue(activity.isFinishing());
  }
}
