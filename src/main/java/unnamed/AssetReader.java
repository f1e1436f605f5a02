/*
 * Checks whether an asset exists by opening and closing it, and inserts a warning row into a
 * settings screen.
 */
package unnamed;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.io.IOException;
import java.io.InputStream;

/** Reads the app's assets; adds the warning row of a settings screen. */
public final class AssetReader {

  private AssetReader() {}

  public static boolean isAssetPresent(Context context, String path) {
    // Opening the stream successfully is the whole test; try-with-resources closes it again.
    try (InputStream in = context.getAssets().open(path)) {
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** Puts a row with the warning's title and summary at the top of the screen. */
  public static void addWarningPreference(Context context, PreferenceScreen screen, int titleRes, int summaryRes) {
    Preference warning = new Preference(context);
    warning.setTitle(titleRes);
    warning.setSummary(summaryRes);
    // Order -1 sorts before rows with the default or added order, which start at 0 or above.
    warning.setOrder(-1);
    screen.addPreference(warning);
  }
}
