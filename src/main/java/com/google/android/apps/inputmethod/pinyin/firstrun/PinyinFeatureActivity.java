package com.google.android.apps.inputmethod.pinyin.firstrun;

import android.app.Activity;

/** The pinyin keyboard's feature screen, as the settings screen names it. */
public class PinyinFeatureActivity extends Activity {}
