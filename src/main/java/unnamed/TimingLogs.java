/*
 * Formats with String.format in the default locale and logs at debug level.
 */
package unnamed;

import android.util.Log;

/** The keyboard's log. */
public final class TimingLogs {

  private static final String TAG = "AndroidIME";

  private TimingLogs() {}

  public static void debug(String format, Object... args) {
    Log.d(TAG, String.format(format, args));
  }
}
