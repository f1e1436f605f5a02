/*
 * Static checks of screen size, hardware keyboard and input method enablement, each read from the
 * given context's configuration or from the system's input method service.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/** Questions about the device and this input method. */
public final class ImeUtils {

  private ImeUtils() {}

  public static boolean isTablet(Context context) {
    // smallestScreenWidthDp is the narrower side and does not change with rotation; 600 counts as
    // a tablet, 599 does not.
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }

  /** False on a device with a hardware keyboard: the keyboard on the screen is not the one typed on. */
  public static boolean hasSoftKeyboard(Context context) {
    return context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS;
  }

  /** Whether the user has enabled one of this app's input methods. */
  public static boolean isImeEnabled(Context context) {
    InputMethodManager manager =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Matches by package name only, so any enabled input method of this app is enough.
    for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
      if (info.getPackageName().equals(context.getPackageName())) {
        return true;
      }
    }
    return false;
  }
}
