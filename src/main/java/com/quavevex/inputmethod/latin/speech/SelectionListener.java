package com.quavevex.inputmethod.latin.speech;

/**
 * Receives the tapped row. The dialog acts only when it is a LanguageEntity.
 */
public interface SelectionListener {
    void onItemSelected(ddj.ListItem languageEntity);
}
