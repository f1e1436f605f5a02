package com.quavevex.inputmethod.latin.speech;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quavevex.inputmethod.latin.R;

public class GroupProvider extends com.chad.library.adapter.base.provider.a {

    @Override
    public int d() {
        // Must equal the view type LanguageAdapter returns for LanguageGroupEntity.
        return 2;
    }

    @Override
    public int e() {
        return 2130969090;
    }

    @Override
    public void a(BaseViewHolder helper, ddj.ListItem data) {
        LanguageGroupEntity item = (LanguageGroupEntity)data;
        helper.setText(R.id.group_title, item.getTitle());
        if (item.isExpanded()) {
            helper.setImageResource(R.id.group_icon, 2130838214);
        }else{
            helper.setImageResource(R.id.group_icon, 2130838199);
        }
        TextView textView = (TextView) helper.findView(R.id.group_num);
        // Concatenated to a String because setText with an int would be read as a resource id.
        textView.setText(""+item.getChildNode().size());
    }

    @Override
    public void c(BaseViewHolder helper, View view, ddj.ListItem data, int position) {
        LanguageGroupEntity item = (LanguageGroupEntity)data;
        // Which call is made depends on the group's current expanded state.
        if (item.isExpanded()) {
            a_4().e(position);
        } else {
            a_4().f(position);
        }
    }
}
