package com.quavevex.inputmethod.languagesettting;

/** The language page; its name tags the page's log lines. */
final class LanguagePage {
}
