/*
 * Tells whether the current user may not modify accounts, as reported by UserManager.
 */
package unnamed;

import android.content.Context;
import android.os.UserManager;

/** Device checks made at start. */
public final class DeviceChecker {

  private DeviceChecker() {}

  /** A restricted profile may not change accounts; network and contacts features stay off there. */
  public static boolean isRestricted(Context context) {
    UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    // Without a UserManager, the device counts as unrestricted.
    return userManager != null && userManager.hasUserRestriction(UserManager.DISALLOW_MODIFY_ACCOUNTS);
  }
}
