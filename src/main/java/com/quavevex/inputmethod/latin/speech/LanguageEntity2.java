package com.quavevex.inputmethod.latin.speech;

// 语言条目，由 LanguageProvider2 显示
public class LanguageEntity2 extends LanguageEntity{
}
