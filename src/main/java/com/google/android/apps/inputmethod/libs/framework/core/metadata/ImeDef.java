/*
 * Holds an input method's id and input language, both fixed at construction; PrimeKeyboardType
 * tells the on-screen keyboard apart from a hardware one.
 */
package com.google.android.apps.inputmethod.libs.framework.core.metadata;

/** An input method of the keyboard, as its subtype defines it: its id and its input language. */
public final class ImeDef {

  /** The keyboard that types: the one on the screen or a hardware one. */
  public enum PrimeKeyboardType { SOFT, HARD }

  public final String id;
  public final String inputLanguage;

  public ImeDef(String id, String inputLanguage) {
    this.id = id;
    this.inputLanguage = inputLanguage;
  }
}
