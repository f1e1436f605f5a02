/*
 * Touch interceptor for the popup controller's tiny window: touches outside it schedule a dismiss
 * check, and returning false leaves every event to normal handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
  private KeyboardPopupController  popup;
  
  PopupTouchListener(final KeyboardPopupController popup)
  {
    this.popup = popup;
  }
  
  public final boolean onTouch(final View view, final MotionEvent event) {
    if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
      popup.scheduleDismissCheck();
    }
    return false;
  }
}
