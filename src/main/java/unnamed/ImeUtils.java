package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/** Questions about the device and this input method. */
public final class ImeUtils {

  private ImeUtils() {}

  /** Whether the user has enabled one of this app's input methods. */
  public static boolean isImeEnabled(Context context) {
    InputMethodManager manager =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
      if (info.getPackageName().equals(context.getPackageName())) {
        return true;
      }
    }
    return false;
  }
}
