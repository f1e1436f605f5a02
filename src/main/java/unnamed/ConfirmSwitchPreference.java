/*
 * Switch preference that can ask for confirmation before it is turned on, using confirmTitle and
 * confirmMessage for the dialog.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class ConfirmSwitchPreference extends BaseSwitchPreference {
  public CharSequence confirmTitle;
  
  public CharSequence confirmMessage;
  
  public ConfirmSwitchPreference(final Context context) {
    super(context);
  }
  
  @Override
  protected final boolean callChangeListener(final Object value) {
    if(super.callChangeListener(value)) {
      // Turning off, or a missing title or message, skips the dialog and accepts the change at
      // once.
      if(TextUtils.isEmpty(confirmTitle) || TextUtils.isEmpty(confirmMessage) || !(Boolean)value) {
        return true;
      }

      // Ask for confirmation before turning the option on
      ConfirmDialogHelper.showConfirmDialog(getContext(), confirmTitle, confirmMessage, this);
      
      // Returning false stops the change here, so the switch keeps its old value while the dialog
      // is shown.
      return false;
    }
    
    return false;
  }
}
