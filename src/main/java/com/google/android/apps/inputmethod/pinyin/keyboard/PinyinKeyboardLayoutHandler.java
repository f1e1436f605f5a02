/*
 * Layout handler for the full Pinyin keyboard. It builds a PinyinKeyProtoExtractor from the key
 * mapping and the stateFlags value at the time of the call.
 */
package com.google.android.apps.inputmethod.pinyin.keyboard;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyMappingDef;
import com.google.android.apps.inputmethod.libs.gestureui.IMultiKeyProtoExtractor;

import unnamed.PinyinKeyProtoExtractor;

public class PinyinKeyboardLayoutHandler extends
    AbstractPinyinKeyboardLayoutHandler {

  @Override
  public final IMultiKeyProtoExtractor createProtoExtractor(KeyMappingDef keyMappingDef) {
    return new PinyinKeyProtoExtractor(keyMappingDef, stateFlags);
  }

}
