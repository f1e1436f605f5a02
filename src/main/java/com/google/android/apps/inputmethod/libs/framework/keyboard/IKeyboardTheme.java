/*
 * Implementations style the input view they are given when that view is built.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.View;

/** The look of the keyboard, applied to its input view when the view is built. */
public interface IKeyboardTheme {

  void applyTo(View inputView);
}
