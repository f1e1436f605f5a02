/*
 * Owns a popup panel shown above the keyboard and keeps its height and position in step with the
 * window. A 1x1, non-focusable PopupWindow serves only to catch touches outside it. Each outside
 * touch reschedules a DismissRunnable 100 ms later, which repositions the panel while
 * visibleRequested is true and dismisses it otherwise. The panel view is built lazily from
 * keyboardContainer through the view helper and shown through the delegate's popup view manager.
 * rootContainer and keyboardContainer are public fields set from outside, and until both are
 * non-null, dismiss checks and repositioning do nothing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewOwner;
import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardViewDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.KeyboardViewHelper;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;
import com.quavevex.inputmethod.latin.R;

public final class KeyboardPopupController implements KeyboardViewHelper.Delegate {
  /**
   * Top offset mode: -1 means 0, -2 the keyboard container's y in the window, -3 the root view's
   * bottom; any other value is used as pixels.
   */
  private int anchorMode;
  private Context context;
  /**
   * Bottom space mode: -1 the root view's bottom, -2 the input view's measured height plus the
   * root container's, -3 none; any other value is used as pixels.
   */
  private int heightMode;
  private IKeyboardDelegate keyboardDelegate;
  /**
   * Reused buffer for getLocationInWindow, so positioning allocates nothing.
   */
  private int[] location;
  
  public final Animator endAnimator;
  
  public final Runnable dismissTask;
  
  public final Animator startAnimator;
  
  public Handler handler;
  public View innerView;
  public View keyboardContainer;
  public View popupView;
  public final IPopupViewManager popupViewManager;
  public final PopupWindow popupWindow;
  public View rootContainer;

  public final KeyboardViewHelper viewHelper;
  /**
   * Checked by DismissRunnable: true repositions the panel, false dismisses it.
   */
  public boolean visibleRequested;
  private Rect displayFrame;

  public KeyboardPopupController(final Context context, final IKeyboardDelegate keyboardDelegate, final KeyboardViewDef keyboardViewDef, final KeyboardDef keyboardDef, final IKeyboard keyboard) {
    displayFrame = new Rect();
    dismissTask = new DismissRunnable(this);
    handler = new Handler();
    location = new int[2];
    
    this.context = context;
    this.keyboardDelegate = keyboardDelegate;

    final PopupKeyboardState keyboardState = new PopupKeyboardState(this.context, keyboardDelegate, keyboardDef, keyboardViewDef, keyboard);
    viewHelper = new KeyboardViewHelper(this.context, this, keyboardViewDef, keyboardState);
    
    final View view = new View(this.context);
    final PopupWindow popupWindow = new PopupWindow(view);
    popupWindow.setFocusable(false);
    popupWindow.setTouchable(true);
    // With outside touches enabled, the touch interceptor receives ACTION_OUTSIDE events for
    // touches beyond this window.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ShapeDrawable());
    popupWindow.setTouchInterceptor(new PopupTouchListener(this));
    // The window is only 1x1 pixels and holds a placeholder view; it is not the visible panel.
    popupWindow.setWidth(1);
    popupWindow.setHeight(1);
    
    this.popupWindow = popupWindow;
    popupViewManager = keyboardDelegate.getPopupViewManager();
    endAnimator = AnimatorInflater.loadAnimator(this.context, R.animator.fullscreen_handwriting_panel_on_handwriting_end);
    startAnimator = AnimatorInflater.loadAnimator(this.context, R.animator.fullscreen_handwriting_panel_on_handwriting_start);
  }
  
  @Override
  public final float getKeyTextSizeRatio() {
    return 1.0F;
  }
  
  @Override
  public final void onKeyboardViewCreated(final SoftKeyboardView softKeyboardView, final KeyboardViewDef keyboardViewDef) {}
  
  @Override
  public final void onKeyboardViewDiscarded(final KeyboardViewDef keyboardViewDef) {
    // The request and the pending task are cleared first so a queued DismissRunnable cannot act on
    // a view being dropped; nulling popupView makes ensurePopupView build a fresh one later.
    visibleRequested = false;
    handler.removeCallbacks(dismissTask);
    popupViewManager.dismissPopupView(popupView, null, true);
    popupView = null;
  }
  
  @Override
  public final SoftKeyboardView loadSoftKeyboardView(final IKeyboardViewOwner keyboardViewOwner, final int softKeyboardId, final ViewGroup container) {
    return keyboardDelegate.loadSoftKeyboardView(keyboardViewOwner, softKeyboardId, container);
  }
  
  @Override
  public final int getLayoutDirection() {
    return View.LAYOUT_DIRECTION_LTR;
  }
  
  @Override
  public final float getKeyboardHeightRatio() {
    return 1.0F;
  }
  
  public final void scheduleDismissCheck() {
    if (rootContainer != null && keyboardContainer != null) {
      visibleRequested = true;
      // Removing before posting keeps at most one pending task, so a burst of outside touches
      // yields one run 100 ms after the last.
      handler.removeCallbacks(dismissTask);
      handler.postDelayed(dismissTask, 100L);
      viewHelper.c();
    }
  }
  
  public final void showAtOffset(int offset) {
    // Puts the top at 0 and uses the argument as bottom space; the new layout applies at once only
    // when the panel is already showing, otherwise at the next update.
    anchorMode = -1;
    heightMode = offset;
    
    if(isPopupShowing()) {
      updatePopupPosition();
    }
  }
  
  public final boolean isPopupShowing() {
    return popupViewManager.isPopupViewShowing(popupView);
  }
  
  final void updatePopupPosition() {
    if(rootContainer == null || keyboardContainer == null) {
      return;
    }
    
    ensurePopupView();
    if(popupView == null)
      return;
    
    final int offset;
    if(anchorMode == -1) {
      offset = 0;
    } else {
      if(anchorMode == -2) {
        keyboardContainer.getLocationInWindow(location);
        offset = location[1];
      } else {
        if(anchorMode == -3) {
          offset = rootContainer.getRootView().getBottom();
        } else {
          offset = anchorMode;
        }
      }
    }

    final int bottomOffset;
    if(heightMode == -1) {
      bottomOffset = rootContainer.getRootView().getBottom();
    } else if(heightMode == -2) {
      final View inputView = keyboardContainer.getRootView().findViewById(R.id.input_view);
      bottomOffset = inputView.getMeasuredHeight() + rootContainer.getMeasuredHeight();
    } else if(heightMode == -3) {
      bottomOffset = 0;
    } else {
      bottomOffset = heightMode;
    }
    
    final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)popupView.getLayoutParams();
    // Without margin layout params the panel is left unchanged.
    if(layoutParams == null)
      return;
    
    rootContainer.getWindowVisibleDisplayFrame(displayFrame);
    
    // Example: frame height 2000, offset 0, bottom space 600 and margins of 10 and 10 give 2000 -
    // 0 - 600 - 10 - 10 = 1380.
    layoutParams.height = displayFrame.height() - offset - bottomOffset - layoutParams.bottomMargin - layoutParams.topMargin;
    popupView.setLayoutParams(layoutParams);
    
    popupViewManager.showPopupView(popupView, rootContainer, 0, 0, offset, null);
    popupWindow.dismiss();
  }
  
  final void ensurePopupView() {
    if(popupView == null) {
      // Built only once; if the helper returns null, later calls try again.
      popupView = viewHelper.a((ViewGroup)keyboardContainer);
      if(popupView != null)
        innerView = popupView.findViewById(R.id.fullscreen_handwriting_panel_inner);
    }
  }
}
