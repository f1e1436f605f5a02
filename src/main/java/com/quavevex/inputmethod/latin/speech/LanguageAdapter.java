/*
 * Joins three row providers into one tree-list adapter and sends every language choice to a single
 * outer listener. Top-level entries, group headers and grouped entries each have a provider keyed
 * by view type, and getItemType maps each node class to that key. Both selectable providers report
 * back to this adapter, which forwards the choice to whatever listener setListener installed last.
 */
package com.quavevex.inputmethod.latin.speech;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.quavevex.inputmethod.latin.R;

import java.util.List;

public class LanguageAdapter extends BaseNodeAdapter implements SelectionListener {

    private SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public LanguageAdapter() {
        ///默认的语言选项
        LanguageProvider provider = new LanguageProvider();
        provider.setListener(this);
        // Registering the radio button as a child-click view sends taps on the button, not only on
        // the row, to the provider's onChildClick.
        provider.addChildClickViewIds(new int[]{R.id.item_check});
        addNodeProvider(provider);
        ///语言组
        addNodeProvider(new GroupProvider());
        ///子语言选项
        SubLanguageProvider subProvider = new SubLanguageProvider();
        subProvider.setListener(this);
        subProvider.addChildClickViewIds(new int[]{R.id.item_sub_check});
        addNodeProvider(subProvider);
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode item = data.get(position);
        if (item instanceof DefaultLanguageEntity) {
            return 1;
        }else if(item instanceof LanguageGroupEntity) {
            return 2;
        }else if(item instanceof SubLanguageEntity) {
            return 3;
        }
        // Any other node class falls back to the top-level language row type.
        return 1;
    }

    @Override
    public void onItemSelected(BaseNode data) {
        // With no listener set, the selection is dropped.
        if (listener!=null) {
            listener.onItemSelected(data);
        }
    }

}
