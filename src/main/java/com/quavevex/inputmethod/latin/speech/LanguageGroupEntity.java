package com.quavevex.inputmethod.latin.speech;

import ddj.ExpandableListItem;

import java.util.List;

public class LanguageGroupEntity extends ExpandableListItem {

    /**
     * Groups start collapsed. The child list is stored as passed in.
     */
    public LanguageGroupEntity(List<ddj.ListItem> childNode, String title) {
        super();
        this.children = childNode;
        this.title   = title;
        setExpanded(false);
    }

    public  String getTitle() {
        return title;
    }

    private List<ddj.ListItem> children;
    private String title;
    @Override
    public List<ddj.ListItem> getChildNode() {
        return children;
    }
}
