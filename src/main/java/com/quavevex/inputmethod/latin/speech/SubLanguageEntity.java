package com.quavevex.inputmethod.latin.speech;

// 语言条目，由 SubLanguageProvider 显示
public class SubLanguageEntity extends LanguageEntity{
}
