/*
 * Switch preference that, after the normal binding, puts contentDescription on the bound row view
 * when the field is set; with null the view keeps whatever description the base binding left.
 */
package unnamed;

import android.content.Context;
import android.preference.SwitchPreference;
import android.view.View;

public final class ContentDescriptionSwitchPreference extends SwitchPreference {
  public String contentDescription;
  
  public ContentDescriptionSwitchPreference(final Context context) {
    super(context);
  }
  
  @Override
  protected final void onBindView(final View view) {
    super.onBindView(view);
    
    if(contentDescription != null)
      view.setContentDescription(contentDescription);
  }
}
