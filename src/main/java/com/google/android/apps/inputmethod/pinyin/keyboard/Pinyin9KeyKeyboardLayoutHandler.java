/*
 * Layout handler for the nine-key Pinyin keyboard. Each extractor it creates receives stateFlags
 * as a long value, fixed at the moment of creation.
 */
package com.google.android.apps.inputmethod.pinyin.keyboard;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyMappingDef;
import com.google.android.apps.inputmethod.libs.gestureui.IMultiKeyProtoExtractor;

import unnamed.Pinyin9KeyProtoExtractor;

public class Pinyin9KeyKeyboardLayoutHandler extends
    AbstractPinyinKeyboardLayoutHandler {

  @Override
  public final IMultiKeyProtoExtractor createProtoExtractor(KeyMappingDef keyMappingDef) {
    return new Pinyin9KeyProtoExtractor(keyMappingDef, stateFlags);
  }

}
