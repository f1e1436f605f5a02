/*
 * Binds top-level language rows (view type 1) and reports taps on them as selections. Each bind
 * compares the row's accent and language with the saved preferences, which default to mandarin and
 * zh_cn, and checks the radio button only when both match. After a selection the dialog calls
 * notifyDataSetChanged, so the rows rebind and show the new choice.
 */
package com.quavevex.inputmethod.latin.speech;

import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quavevex.inputmethod.latin.R;

import common.PreferenceUtils;

public class LanguageProvider extends BaseNodeProvider {

    private SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return 2130969080;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        LanguageEntity item = (LanguageEntity)data;
        helper.setText(R.id.item_title, item.title);
        RadioButton radioButton = helper.findView(R.id.item_check);

        // These defaults equal the built-in entry's values, so when nothing is saved that entry
        // appears checked.
        String currentAccent = PreferenceUtils.getString("Language_Accent_Key", "mandarin");
        String currentLang   = PreferenceUtils.getString("Language_Key", "zh_cn");

        // Both accent and language must match. An entry with the same accent but another language
        // stays unchecked.
        if(currentAccent != null &&  currentAccent.equals(item.accent) && currentLang.equals(item.language)) {
            radioButton.setChecked(true);
        }else{
            radioButton.setChecked(false);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        if(listener!=null) {
            listener.onItemSelected(data);
        }
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // A tap on the radio button counts the same as a tap on the row.
        onClick(helper, view, data, position);
    }

}
