/*
 * shouldShow compares the version code last recorded with the installed one; show builds the
 * dialog, attaches it to the keyboard window and records the installed version, so the dialog
 * appears once per version code. The open dialog is kept in a static field.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.quavevex.inputmethod.latin.R;

/** The update tip: once for each version of the app, a dialog over the keyboard tells of it. */
public final class UpdateDialog {

  private static final String PREF_SHOWN_VERSION = "update_tip_version";

  /** The open update dialog, or null. */
  public static Dialog dialog;

  private UpdateDialog() {}

  public static boolean shouldShow(Context context) {
    // Never shown reads as 0, so any positive version code shows it; once show stores, say, 42, it
    // stays hidden until version 43.
    return preferences(context).getLong(PREF_SHOWN_VERSION, 0) < packageInfo(context).getLongVersionCode();
  }

  static void show(InputMethodService ime) {
    dialog = new AlertDialog.Builder(ime, android.R.style.Theme_DeviceDefault_Dialog_Alert)
        .setTitle(R.string.update_tip_title)
        .setMessage(ime.getString(R.string.update_tip_message, packageInfo(ime).versionName))
        .setPositiveButton(android.R.string.ok, null)
        .create();
    Window window = dialog.getWindow();
    // The dialog has no activity; it borrows the keyboard window's token, which must be set before
    // show adds the window.
    window.getAttributes().token = ime.getWindow().getWindow().getAttributes().token;
    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
    dialog.show();
    // Recorded on every show, whether or not shouldShow was checked, and written in the background
    // by apply.
    preferences(ime).edit().putLong(PREF_SHOWN_VERSION, packageInfo(ime).getLongVersionCode()).apply();
  }

  private static SharedPreferences preferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  private static PackageInfo packageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      // The app's own package not being found is treated as impossible and turned into an
      // unchecked exception.
      throw new IllegalStateException(e);
    }
  }
}
