/*
 * Runnable that runs a finishing step on a HandwritingMotionEventHandler: only when the handler's
 * check passes does it fire an event, if a target is present, and then call back into the handler.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingMotionEventHandler;

public final class HandwritingFinishRunnable implements Runnable {
  private HandwritingMotionEventHandler handler;
  
  public HandwritingFinishRunnable(final HandwritingMotionEventHandler handler) {
    this.handler = handler;
  }
  
  public final void run() {
    if(handler.a_14.a_4())
    {
      if (handler.a_6 != null)
        handler.a_6.fireEvent(handler.a(HandwritingMotionEventHandler.a));
      
      handler.b();
    }
  }
}
