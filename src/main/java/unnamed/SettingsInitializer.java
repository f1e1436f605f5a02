/*
 * Process-wide holder set up once by the first getInstance call.
 */
package unnamed;

import android.content.Context;

/** Settings set up at start: the package the app's resources were built into. */
public final class SettingsInitializer {

  private static SettingsInitializer instance;

  public String packageName;

  private SettingsInitializer() {}

  public static synchronized SettingsInitializer getInstance(Context context) {
    if (instance == null) {
      instance = new SettingsInitializer();
      // Set only when the instance is first made; later calls with any context return the first
      // package name.
      instance.packageName = context.getPackageName();
    }
    return instance;
  }
}
