/*
 * Checks that the feedback screen finishes as soon as it is created and starts
 * UserFeedbackActivity for a result. It also checks that a report, built off the main thread, is
 * later broadcast under an action scoped to the package. The report text must name the package and
 * the log filter.
 */
package com.google.android.apps.inputmethod.pinyin.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.userfeedback.android.api.UserFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ReportUploadTask;

@RunWith(RobolectricTestRunner.class)
public class PinyinUserFeedbackActivityTest {

  @Test
  public void withoutPlayServicesTheReportIsHandedOnAndTheOlderScreenOpens() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PinyinUserFeedbackActivity activity =
        Robolectric.buildActivity(PinyinUserFeedbackActivity.class).create().get();
    // Only create() was run, so the activity must decide to finish and start the other screen
    // during onCreate.
    assertTrue(activity.isFinishing());
    assertEquals(UserFeedbackActivity.class.getName(),
        shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

    // The report is made on a background thread, then handed on from the main thread.
    for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
      // Polls at most 100 times, 50 ms apart, which is about five seconds. It idles the main
      // looper each round so a broadcast posted from the worker thread actually runs. The loop
      // stops at the first broadcast it sees.
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    // If the poll ran out, the list is empty and get(0) throws an index error, which fails the
    // test.
    Intent report = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals(app.getPackageName() + ".USER_INITIATED_FEEDBACK_REPORT", report.getAction());
    String text = report.getStringExtra(ReportUploadTask.EXTRA_REPORT);
    // The report text is the assertion message, so a failure prints the report that was actually
    // built.
    assertTrue(text, text.contains("package: " + app.getPackageName()));
    assertTrue(text, text.contains("log filter: AndroidIME:V *:S"));
  }
}
