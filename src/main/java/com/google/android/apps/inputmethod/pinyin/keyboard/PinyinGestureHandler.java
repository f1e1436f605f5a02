/*
 * Refines the superclass's slide detection for the letter keys. A static table gives each letter
 * bit flags: 4 and 8 for horizontal moves, 16 and 32 for moves with growing or shrinking y, and 1
 * and 2 to choose the slope limit. isSlideInProgress measures each pointer's travel and asks
 * breaksSlidePattern, which reads the flags through hasKeyMask and hands mostly vertical moves to
 * isSlideAllowed. Slope limits follow a float preference through the listener registered in
 * initialize. Distance limits come from keyboardSize in onLayoutChanged.
 */
package com.google.android.apps.inputmethod.pinyin.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.Action;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.IMotionEventHandlerDelegate;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.gestureui.AbstractGestureMotionEventHandler;

import unnamed.PreferenceStore;
import unnamed.TouchPoint;

public class PinyinGestureHandler extends AbstractGestureMotionEventHandler
  implements SharedPreferences.OnSharedPreferenceChangeListener {

  // Bit masks per letter key, indexed by key code minus 29 (the code of 'a').
  private static int[] keyMasks;

  /**
   * Set in initialize. onSharedPreferenceChanged and updateSlideRatios read it, so initialize must
   * run first.
   */
  private PreferenceStore defaultSettings;
  private float slideRatioUp;
  private float slideRatioDown;
  private float horizontalLimit;
  private float horizontalThreshold;
  private float verticalLimit;
  private float verticalThreshold;

  public PinyinGestureHandler() {
    super(250);
    // The distance limits hold -1 until onLayoutChanged computes them from keyboardSize.
    horizontalLimit = -1;
    horizontalThreshold = -1;
    verticalLimit = -1;
  }

  @Override
  public final ViewGroup findKeyboardView(View decorView) {
    return decorView == null ? null : (ViewGroup) decorView
      .findViewById(2131689570);
  }

  @Override
  public void initialize(Context context, IMotionEventHandlerDelegate delegate) {
    super.initialize(context, delegate);
    defaultSettings = PreferenceStore.getInstance(context);
    defaultSettings.registerListener(this);
    // Computes the ratios once at start, because the listener fires only on later changes.
    updateSlideRatios();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
      String key) {
    // Changes to any other preference are ignored.
    if (defaultSettings.isKey(key, 2131821185)) {
      updateSlideRatios();
    }
  }

  private final void updateSlideRatios() {
    // A higher preference value tightens both slope limits. The default 1.0 gives 0.6 and 0.16,
    // and 2.0 gives 0.3 and 0.08.
    float ratioScale = 1.0f / defaultSettings.getFloat(2131821185, 1.0f);
    slideRatioUp = ratioScale * 0.6f;
    slideRatioDown = ratioScale * 0.16f;
  }

  @Override
  protected final void onLayoutChanged() {
    super.onLayoutChanged();
    // With a keyboardSize of 100 by 50, horizontal moves are tolerated up to 120 and vertical ones
    // up to 75. A pointer must travel more than 55 across or 40 down before its pattern is
    // checked.
    horizontalLimit = keyboardSize.width * 1.2f;
    horizontalThreshold = keyboardSize.width * 0.55f;
    verticalLimit = keyboardSize.height * 1.5f;
    verticalThreshold = keyboardSize.height * 0.8f;
  }

  @Override
  protected final boolean isSlideInProgress() {
    // Can only narrow the superclass's answer. A pointer counts once its pointerTimes entry
    // exceeds slideTimeout, or once it passes a threshold on a letter decode key in a way
    // breaksSlidePattern rejects.
    if (super.isSlideInProgress()) {
      int pointerCount = activePointers.size();
      for (int i = 0; i < pointerCount; i++) {
        int pointerId = activePointers.keyAt(i);
        TouchPoint currentPoint = activePointers.valueAt(i);
        TouchPoint initialPoint = startPoints.get(pointerId);
        if (pointerTimes.get(pointerId).floatValue() > slideTimeout) return true;
        if (Math.abs(initialPoint.x - currentPoint.x) > horizontalThreshold
            || Math.abs(initialPoint.y - currentPoint.y) > verticalThreshold) {
          SoftKeyView currentKey = (SoftKeyView) keyViews.get(pointerId);
          if (isSlidableKey(currentKey) && breaksSlidePattern(currentKey,
              initialPoint.x, initialPoint.y, currentPoint.x, currentPoint.y))
            return true;
        }
      }

      return false;
    }

    else return false;
  }

  @Override
  protected final boolean isKeySlidable(SoftKeyView key) {
    // When neither low state bit is set, letter decode keys are slidable. Any other key is
    // slidable only if its definition has none of the four slide actions.
    if ((keyboardView.getKeyboard().getStates() & 0x3L) == 0)
      if (isSlidableKey(key)) return true;
    SoftKeyDef keyDef = key.keyDef;
    return keyDef.getAction(Action.SLIDE_LEFT) == null
        && keyDef.getAction(Action.SLIDE_RIGHT) == null
        && keyDef.getAction(Action.SLIDE_UP) == null
        && keyDef.getAction(Action.SLIDE_DOWN) == null;
  }

  private final boolean isSlideAllowed(SoftKeyView key, float dx, float dy, Action action) {
    boolean masked;

    // SLIDE_UP checks bits 16 and 1; SLIDE_DOWN checks bits 32 and 2.
    int maskNeg = action == Action.SLIDE_UP ? 16 : 32;
    int maskPos = action == Action.SLIDE_UP ? 1 : 2;

    // A key flagged for this vertical direction accepts the move at any slope.
    if(hasKeyMask(key, maskNeg))
      return true;

    masked = hasKeyMask(key, maskPos);

    // With the default ratios, dx 10 and dy 40 give 0.25. That passes on a key with the positive
    // bit (below 0.6) but fails otherwise (above 0.16), and the unflagged case also requires dy
    // below verticalLimit.
    if (key.keyDef.getAction(action) != null) {
      if (masked) {
        return dx / dy < slideRatioUp;
      }
      else {
        return dx / dy < slideRatioDown && dy < verticalLimit;
      }
    }
    else {
      return false;
    }
  }

  private static boolean hasKeyMask(SoftKeyView key, int mask) {
    // Takes the code from the key's press action, not from getKeyData. KEYCODE_A maps to index 0,
    // and codes outside the letters fall outside 0 to 25 and give false.
    int index = key.keyDef.getAction(Action.PRESS).keyDatas[0].keyCode - KeyEvent.KEYCODE_A;
    return index >= 0 && index < keyMasks.length && (keyMasks[index] & mask) > 0;
  }

  private static boolean isSlidableKey(SoftKeyView key) {
    KeyData keyData = key.getKeyData();
    return keyData != null && keyData.keyCode >= KeyEvent.KEYCODE_A && keyData.keyCode <= KeyEvent.KEYCODE_Z
        && keyData.kind == KeyData.Kind.DECODE;
  }

  /**
   * Codes must lie from KEYCODE_A to KEYCODE_Z, or the index falls outside the 26-entry table.
   * Bits from several calls accumulate through OR.
   */
  private static void addKeyMask(int codes[], int mask) {
    for (int code : codes) {
      keyMasks[code - KeyEvent.KEYCODE_A] |= mask;
    }
  }

  // Returns true when the movement does not fit a slide allowed on the key.
  private boolean breaksSlidePattern(SoftKeyView keyView, float prevX, float prevY, float nextX, float nextY) {
    if (keyView.keyDef == null) {
      return true;
    }

    float dx = Math.abs(prevX - nextX);
    float dy = Math.abs(prevY - nextY);

    // A mostly horizontal move is accepted within horizontalLimit on keys flagged 8 (moving left)
    // or 4 (moving right), or with dx/dy under 1.3 on keys flagged 16 or 32. A dy of 0 makes dx/dy
    // infinite, so that slope test fails.
    if (dx > dy) {
      if (prevX > nextX && hasKeyMask(keyView, 8) && dx < horizontalLimit) {
        return false;
      }
      else if (nextX > prevX && hasKeyMask(keyView, 4) && dx < horizontalLimit) {
        return false;
      }
      else if (nextY > prevY && hasKeyMask(keyView, 16) && dx / dy < 1.3F) {
        return false;
      }
      else return !(nextY < prevY && hasKeyMask(keyView, 32) && dx / dy < 1.3F);
    }
    else if (nextY > prevY) {
      return !isSlideAllowed(keyView, dx, dy, Action.SLIDE_UP);
    }
    else return !isSlideAllowed(keyView, dx, dy, Action.SLIDE_DOWN);
  }

  static {
    keyMasks = new int[26];

    for (int i = 0; i < keyMasks.length; i++) {
      keyMasks[i] = 0;
    }

    // All 26 letter codes get bit 2, so every letter key is held to slideRatioUp for SLIDE_DOWN.
    // The later calls add the other bits to subsets of the letters.
    addKeyMask(
        new int[] {
            45, 51, 33, 46, 48, 53, 49, 37, 43, 44,
            29, 47, 32, 34, 35, 36, 38, 39, 40, 54,
            52, 31, 50, 30, 42, 41
        },
        2);
    addKeyMask(
        new int[] {
            45, 51, 33, 46, 48, 53, 49, 37, 43, 44,
            29, 34, 35, 39, 50
        },
        1);
    addKeyMask(new int[] {
        54, 52, 31, 50, 30, 42, 41
    }, 32);
    addKeyMask(new int[] {
        45, 51, 33, 46, 48, 53, 49, 37, 43, 44
    }, 16);
    addKeyMask(
        new int[] {
            45, 51, 33, 48, 53, 49, 37, 43, 29, 32,
            34, 35, 36, 38, 39, 40, 54, 52, 31, 50,
            30, 42, 41
        },
        4);
    addKeyMask(
        new int[] {
            45, 51, 46, 48, 49, 37, 43, 44, 29, 47,
            32, 34, 35, 36, 38, 39, 40, 54, 52, 31,
            50, 30, 42, 41
        },
        8);
  }
}
