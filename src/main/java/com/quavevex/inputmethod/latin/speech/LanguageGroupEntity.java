/*
 * A titled, collapsible group of language entries that starts collapsed, so only its header shows
 * until the user taps it.
 */
package com.quavevex.inputmethod.latin.speech;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class LanguageGroupEntity extends BaseExpandNode {

    public LanguageGroupEntity(List<BaseNode> childNode, String title) {
        super();
        // The given list is stored as is, so later changes to it change the group's children.
        this.children = childNode;
        this.title   = title;
        // A new group starts collapsed, so GroupProvider shows the collapsed icon and its children
        // stay hidden.
        setExpanded(false);
    }

    public  String getTitle() {
        return title;
    }

    private List<BaseNode> children;
    private String title;
    @Override
    public List<BaseNode> getChildNode() {
        return children;
    }
}
