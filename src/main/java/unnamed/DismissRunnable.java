/*
 * Posted task for KeyboardPopupController: if the popup is still wanted it is repositioned,
 * otherwise the popup view is dismissed through the popup manager.
 */
package unnamed;

final class DismissRunnable implements Runnable {
  private KeyboardPopupController popup;
  
  DismissRunnable(KeyboardPopupController popup) 
  { this.popup = popup; }
  
  public final void run() {
    if (popup.visibleRequested) {
      popup.updatePopupPosition();
      return;
    }
    popup.popupViewManager.dismissPopupView(popup.popupView, null, true);
  }
}
