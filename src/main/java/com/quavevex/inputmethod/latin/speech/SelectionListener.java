/*
 * Callback through which the providers and the adapter report the node the user chose.
 */
package com.quavevex.inputmethod.latin.speech;

import com.chad.library.adapter.base.entity.node.BaseNode;

public interface SelectionListener {
    void onItemSelected(BaseNode languageEntity);
}
