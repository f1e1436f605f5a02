/*
 * Gesture handler for the nine-key Pinyin keyboard. It finds the keyboard view by id, accepts
 * slides only on decode keys with codes 2 to 9, and reports the shorter and longer side of
 * keyboardSize to the superclass.
 */
package com.google.android.apps.inputmethod.pinyin.keyboard;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.gestureui.AbstractGestureMotionEventHandler;

public class Pinyin9KeyGestureHandler
  extends AbstractGestureMotionEventHandler {

  public Pinyin9KeyGestureHandler() {
    super(250, 0.4f, 0.1f, 3.0f);
  }

  @Override
  public final ViewGroup findKeyboardView(View activeView) {
    // Returns null without searching when there is no active view.
    return activeView == null ? null : (ViewGroup) activeView.findViewById(2131690510);
  }

  @Override
  protected final boolean isKeySlidable(SoftKeyView key) {
    KeyData keyData = key.getKeyData();
    // Keys 0 and 1 and every non-decode key return false here.
    return keyData != null
        && keyData.kind == KeyData.Kind.DECODE && keyData.keyCode >= KeyEvent.KEYCODE_2 && keyData.keyCode <= KeyEvent.KEYCODE_9;
  }

  @Override
  protected final int getMinKeyboardDimension() {
    // Takes the shorter side whichever way keyboardSize is oriented.
    return Math.min(keyboardSize.width, keyboardSize.height);
  }

  @Override
  protected final int getMaxKeyboardDimension() {
    return Math.max(keyboardSize.width, keyboardSize.height);
  }
}
