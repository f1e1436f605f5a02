/*
 * Checkbox preference that hands periodic refreshing to a PreferenceRefreshHelper it creates in
 * init, using the Context kept by whichever constructor ran. The settings screen drives it through
 * the refresh-controller calls: init first, then show to start and hide to stop refreshing. init
 * must run before show or hide, because the helper field stays null until then and either call
 * would throw a NullPointerException. Calling init again replaces the helper with a fresh one.
 */
package unnamed;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;

import com.google.android.apps.inputmethod.libs.framework.preference.AbstractSettingsActivity;

public class CheckBoxRefreshPreference extends CheckBoxPreference implements AbstractSettingsActivity.IPreferenceRefreshController {
  private Context context;
  private PreferenceRefreshHelper refreshHelper;
  
  public CheckBoxRefreshPreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
  }
  
  public CheckBoxRefreshPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }
  
  public CheckBoxRefreshPreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }
  
  public CheckBoxRefreshPreference(final Context context) {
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
