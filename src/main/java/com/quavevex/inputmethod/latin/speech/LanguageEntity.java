/*
 * Holds the display title, accent and language code of one speech language option, sent to
 * preferences when chosen.
 */
package com.quavevex.inputmethod.latin.speech;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class LanguageEntity extends BaseNode {
    /// 语言名称，如普通话
    public String title;
    /// 口音，如mandarin
    public String accent;
    /// 语言，如zh_cn
    public String language;

    @Override
    public List<BaseNode> getChildNode() {
        // Reports no children, so the entry is treated as a leaf.
        return null;
    }
}
