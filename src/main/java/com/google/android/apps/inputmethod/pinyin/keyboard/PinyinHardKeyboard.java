/*
 * Hardware keyboard for Pinyin. While AssetReader reports an input state, it remaps minus and
 * equals to the left and right arrow keys before PrimeKeyboard handles the event.
 */
package com.google.android.apps.inputmethod.pinyin.keyboard;

import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.keyboard.PrimeKeyboard;

import unnamed.AssetReader;

public class PinyinHardKeyboard extends PrimeKeyboard {
  @Override
  public boolean consumeEvent(Event e) {
    int newKeyCode = 0;
    boolean consumed = false;

    if(AssetReader.isInputState(getStates())) {
      KeyData keyData = e.getKeyData();

      // In this state, an event without key data is not consumed and never reaches the superclass.
      if (keyData == null) {
        return false;
      }

      // Minus and equals act as left and right arrow keys in this state.
      if (keyData.keyCode == KeyEvent.KEYCODE_MINUS) {
        newKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
      }
      else if (keyData.keyCode == KeyEvent.KEYCODE_EQUALS) {
        newKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
      }

      if (newKeyCode != 0) {
        // Only the first key data entry is swapped; the rest of the event passes through
        // unchanged.
        e.keyData[0] = new KeyData(newKeyCode, keyData.kind, keyData.flags);
      }

      consumed = super.consumeEvent(e);

      if (newKeyCode != 0) {
        // Restores the original key data after the superclass runs, so the caller sees the event
        // as it came in.
        e.keyData[0] = keyData;
      }
    }
    else {
      consumed = super.consumeEvent(e);
    }

    return consumed;
  }
}
