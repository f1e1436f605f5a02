/*
 * Writes analytics events, page starts and ends, and resume and pause calls as info lines under
 * one log tag. Nothing else is sent or stored.
 */
package ddj;

import android.content.Context;
import android.util.Log;

/** The app's event log: each event and page view is written to the device log. */
public final class AnalyticsLogger {

  private static final String TAG = "AnalyticsLogger";

  private AnalyticsLogger() {}

  public static void logEvent(String event, String value) {
    Log.i(TAG, event + ": " + value);
  }

  public static void onPageStart(String page) {
    Log.i(TAG, "page start: " + page);
  }

  public static void onPageEnd(String page) {
    Log.i(TAG, "page end: " + page);
  }

  public static void onResume(Context context) {
    // Only the context's simple class name is logged, for example "resume: MainActivity".
    Log.i(TAG, "resume: " + context.getClass().getSimpleName());
  }

  public static void onPause(Context context) {
    Log.i(TAG, "pause: " + context.getClass().getSimpleName());
  }
}
