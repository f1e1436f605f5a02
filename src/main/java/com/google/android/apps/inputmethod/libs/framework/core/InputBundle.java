/*
 * Carries the active input method's definition, fixed at construction, to the code that types with
 * it.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ImeDef;

/** What the keyboard types with now: the definition of the active input method. */
public final class InputBundle {

  public final ImeDef imeDef;

  public InputBundle(ImeDef imeDef) {
    this.imeDef = imeDef;
  }
}
