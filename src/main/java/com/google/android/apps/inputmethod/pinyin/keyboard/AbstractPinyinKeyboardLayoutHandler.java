/*
 * Base for Pinyin layout handlers that keeps stateFlags in step with one bit of the view state;
 * subclasses pass stateFlags to their proto extractors.
 */
package com.google.android.apps.inputmethod.pinyin.keyboard;

import com.google.android.apps.inputmethod.libs.gestureui.AbstractKeyboardLayoutHandler;

public abstract class AbstractPinyinKeyboardLayoutHandler
  extends AbstractKeyboardLayoutHandler {

  public long stateFlags = 0;

  @Override
  public void onKeyboardViewStateChanged(long prevFlags, long nextFlags) {
    super.onKeyboardViewStateChanged(prevFlags, nextFlags);

    // Acts only when that bit flips: next 0x1000000000000000 gives 0x1000000000000200, and
    // clearing the bit gives 0.
    if (((prevFlags ^ nextFlags) & 0x1000000000000000L) != 0 && isStateChangeAllowed()) {
      stateFlags = (nextFlags & 0x1000000000000000L) != 0 ? 0x1000000000000200L : 0;
      onStateFlagsChanged();
    }

  }

}
