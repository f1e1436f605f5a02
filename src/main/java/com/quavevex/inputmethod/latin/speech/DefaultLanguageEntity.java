/*
 * Marks a language entry as a top-level row, which LanguageAdapter maps to view type 1.
 */
package com.quavevex.inputmethod.latin.speech;

public class DefaultLanguageEntity extends LanguageEntity {
}
