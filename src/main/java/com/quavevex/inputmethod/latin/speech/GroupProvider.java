/*
 * Draws the collapsible group headers of the language list and toggles them on tap. It is
 * registered with LanguageAdapter under view type 2. Each bind shows the group title, an icon
 * chosen by the expanded state and the number of child entries. A tap asks the owning adapter to
 * expand or collapse that position, and the next bind then picks the other icon.
 */
package com.quavevex.inputmethod.latin.speech;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quavevex.inputmethod.latin.R;

public class GroupProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // Must equal the value LanguageAdapter.getItemType returns for LanguageGroupEntity, or
        // group rows are not routed here.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return 2130969090;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        // The cast holds because only nodes typed 2, which are LanguageGroupEntity, reach this
        // provider.
        LanguageGroupEntity item = (LanguageGroupEntity)data;
        helper.setText(R.id.group_title, item.getTitle());
        if (item.isExpanded()) {
            helper.setImageResource(R.id.group_icon, 2130838214);
        }else{
            helper.setImageResource(R.id.group_icon, 2130838199);
        }
        TextView textView = helper.findView(R.id.group_num);
        // The empty-string prefix turns the count into text, so setText(CharSequence) is used
        // instead of the int overload, which would treat the number as a resource id.
        textView.setText(""+item.getChildNode().size());
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        LanguageGroupEntity item = (LanguageGroupEntity)data;
        if (item.isExpanded()) {
            getAdapter().collapse(position);
        } else {
            getAdapter().expand(position);
        }
    }
}
