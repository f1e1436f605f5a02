/*
 * Switch preference with the same refresh control as CheckBoxRefreshPreference. init builds a
 * PreferenceRefreshHelper from the stored Context and initializes it with the screen and range,
 * show starts refreshing and hide stops it. init must come first, because show and hide use the
 * helper without a null check.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.google.android.apps.inputmethod.libs.framework.preference.AbstractSettingsActivity;

public class SwitchRefreshPreference extends SwitchPreference implements AbstractSettingsActivity.IPreferenceRefreshController {
  private Context context;
  private PreferenceRefreshHelper refreshHelper;
  
  public SwitchRefreshPreference(final Context context) {
    super(context);
    this.context = context;
  }
  
  @Override
  public void init(final PreferenceScreen screen, final int min, final int max) {
    refreshHelper = new PreferenceRefreshHelper(context);
    refreshHelper.initialize(screen, min, max);
  }
  
  @Override
  public void hide() {
    refreshHelper.stopRefresh();
  }
  
  @Override
  public void show() {
    refreshHelper.startRefresh();
  }
}
