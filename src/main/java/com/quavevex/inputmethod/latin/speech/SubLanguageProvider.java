/*
 * Binds speech-language rows as one node type of a BaseNodeAdapter: each row shows its title and a
 * radio button that is checked only for the saved accent and language, and a click on the row or
 * on one of its child views passes the node to the listener.
 */
package com.quavevex.inputmethod.latin.speech;

import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quavevex.inputmethod.latin.R;

import common.PreferenceUtils;

public class SubLanguageProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // The adapter hands this provider the rows it assigns type 3, so that value must differ
        // from every other provider's type in the same adapter.
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_language;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode listItem) {
        // The cast requires every item bound here to be a SubLanguageEntity.
        SubLanguageEntity languageEntity = (SubLanguageEntity)listItem;
        baseViewHolder.setText(R.id.tv_name, languageEntity.title);
        RadioButton button = baseViewHolder.findView(R.id.radio_button);
        // Same keys and defaults as SpeechRecognizerPopup.startListening, so the checked row is
        // the language the recognizer will use.
        String accent = PreferenceUtils.getString("Language_Accent_Key", "mandarin");
        String language = PreferenceUtils.getString("Language_Key", "zh_cn");
        // Checked only when both accent and language match. Every other row is unchecked
        // explicitly, since recycled holders keep their previous state.
        if (accent != null && accent.equals(languageEntity.accent) && language.equals(languageEntity.language)) {
            button.setChecked(true);
        }else {
            button.setChecked(false);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // Clicks that arrive before setListener, or after the listener is cleared with null, are
        // dropped.
        if (listener != null) {
            listener.onItemSelected(data);
        }
    }

    @Override
    public void onChildClick(BaseViewHolder baseViewHolder, View view, BaseNode listItem, int position) {
        // Both click paths report through onClick, so the listener gets one notification per click.
        onClick(baseViewHolder, view, listItem, position);
    }

    private SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
