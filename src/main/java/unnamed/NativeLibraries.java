/*
 * Calls System.loadLibrary for each name, in the order given.
 */
package unnamed;

import android.util.Log;

/** Loads native libraries; a library that is not there is logged and skipped, never thrown. */
public final class NativeLibraries {

  private static final String TAG = "NativeLibraries";

  private NativeLibraries() {}

  public static void loadLibraries(String... names) {
    for (String name : names) {
      try {
        System.loadLibrary(name);
      } catch (UnsatisfiedLinkError | SecurityException e) {
        Log.w(TAG, "Native library " + name + " not loaded: " + e.getMessage());
      }
    }
  }
}
