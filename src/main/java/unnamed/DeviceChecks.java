/*
 * Reports the device as supported unless Android marks it as a low-RAM device through
 * ActivityManager.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/** Whether the keyboard can run well here: its decoder needs more memory than a low-RAM device has. */
public final class DeviceChecks {

  private DeviceChecks() {}

  public static boolean isSupported(Context context) {
    return !((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
  }
}
