/*
 * Builds an intent for the settings screen of the system's current spell checker.
 */
package ddj;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.textservice.SpellCheckerInfo;
import android.view.textservice.TextServicesManager;

/** The system's current spell checker. */
public final class SpellCheckerUtils {

    /** Opens the spell checker's own settings; null when there is none to open. */
    public static Intent getSettingsIntent(Context context) {
        // Before Android 12 (API 31) this always returns null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return null;
        }
        TextServicesManager tsm = (TextServicesManager) context.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        SpellCheckerInfo info = tsm == null ? null : tsm.getCurrentSpellCheckerInfo();
        // The result is also null when there is no text services manager, no current checker, or a
        // checker that declares no settings activity.
        if (info == null || info.getSettingsActivity() == null) {
            return null;
        }
        // Uses ACTION_MAIN with an explicit component made of the checker's package and its
        // settings activity class.
        return new Intent(Intent.ACTION_MAIN).setClassName(info.getPackageName(), info.getSettingsActivity());
    }
}
