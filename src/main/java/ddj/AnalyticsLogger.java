package ddj;

import android.util.Log;

/** The app's event log: each event is written to the device log. */
public final class AnalyticsLogger {

  private static final String TAG = "AnalyticsLogger";

  private AnalyticsLogger() {}

  public static void logEvent(String event, String value) {
    Log.i(TAG, event + ": " + value);
  }
}
