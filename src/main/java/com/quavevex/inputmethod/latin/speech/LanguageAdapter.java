package com.quavevex.inputmethod.latin.speech;

import com.quavevex.inputmethod.latin.R;

import ddj.ListItem;

import java.util.List;

/**
 * Both option providers report clicks here, and the adapter forwards them to the listener set by
 * the dialog.
 */
public class LanguageAdapter extends com.chad.library.adapter.base.a implements SelectionListener {

    private SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public LanguageAdapter() {
        ///默认的语言选项
        LanguageProvider provider = new LanguageProvider();
        provider.setListener(this);
        // Makes clicks on the check button arrive as child clicks.
        provider.a(new int[]{R.id.item_check});
        a(provider);
        ///语言组
        a(new GroupProvider());
        ///子语言选项
        LanguageProvider2 provider2 = new LanguageProvider2();
        provider2.setListener(this);
        provider2.a(new int[]{R.id.item_sub_check});
        a(provider2);
    }

    @Override
    protected int a(List<? extends ListItem> data, int position) {
        ListItem item = data.get(position);
        if (item instanceof DefaultLanguageEntity) {
            return 1;
        }else if(item instanceof LanguageGroupEntity) {
            return 2;
        }else if(item instanceof LanguageEntity2) {
            return 3;
        }
        return 1;
    }

    @Override
    public void onItemSelected(ListItem data) {
        if (listener!=null) {
            listener.onItemSelected(data);
        }
    }

}
