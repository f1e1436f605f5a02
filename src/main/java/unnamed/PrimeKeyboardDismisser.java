/*
 * Tears down the keyboard's popup controller: it stops the pending dismiss task, dismisses the
 * popup view and window, and drops every reference to them. A second run does nothing because the
 * controller is then null.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingPrimeKeyboard;

/**
* Dismisses the keyboard's popup and releases its views.
*/
public final class PrimeKeyboardDismisser implements Runnable
{
	private HandwritingPrimeKeyboard keyboard;

	public PrimeKeyboardDismisser(HandwritingPrimeKeyboard keyboard)
	{
		this.keyboard = keyboard;
	}

	@Override
	public final void run()
	{
		if(keyboard.popupController != null)
		{
			KeyboardPopupController popupController = keyboard.popupController;
			// Clearing the request first stops later show logic from reopening the popup.
			popupController.visibleRequested = false;
			popupController.popupContent.reset();
			// The pending dismiss task is removed so it cannot run on a popup that is already
			// gone.
			popupController.handler.removeCallbacks(popupController.dismissTask);
			popupController.popupViewManager.dismissPopupView(popupController.popupView, null, true);
			popupController.popupWindow.dismiss();
			popupController.popupView = null;
			popupController.keyboardContainer = null;
			popupController.rootContainer = null;
			// Detaching the controller is what makes later runs do nothing.
			keyboard.popupController = null;
		}
	}
}
