/*
 * Refresh-capable switch whose checked state follows its dependency: when the dependency disables
 * it, it shows unchecked, and when it is re-enabled it shows the stored value again.
 */
package unnamed;

import android.content.Context;
import android.preference.Preference;

public final class DependentSwitchPreference extends SwitchRefreshPreference {
  public DependentSwitchPreference(final Context context) {
    super(context);
  }
  
  @Override
  public final void onDependencyChanged(final Preference dep, final boolean disableDependent) {
    super.onDependencyChanged(dep, disableDependent);
    
    final boolean persistent = isPersistent();
    final boolean originValue = getPersistedBoolean(false);
    // Turning persistence off during setChecked keeps the forced false out of storage, so the
    // saved value read above survives and is restored later; the original persistence flag is put
    // back afterwards.
    setPersistent(false);
    
    if(disableDependent) {
      setChecked(false);
    } else {
      setChecked(originValue);
    }
    
    setPersistent(persistent);
  }
}
