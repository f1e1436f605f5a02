package com.quavevex.inputmethod.latin.speech;

import java.util.List;

public class LanguageEntity extends ddj.ListItem {
    /// 语言名称，如普通话
    public String title;
    /// 口音，如mandarin
    public String accent;
    /// 语言，如zh_cn
    public String language;

    /**
     * A language option has no children, so this returns null.
     */
    @Override
    public List<ddj.ListItem> getChildNode() {
        return null;
    }
}
