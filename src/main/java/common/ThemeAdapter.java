package common;

import android.content.Context;

import com.quavevex.shop.adapter.BaseThemeAdapter;
import com.quavevex.shop.bean.ItemBean;
import com.quavevex.shop.view.ListViewPage;

import java.util.List;

/** The items of a key tone page (source type 8). */
public class ThemeAdapter extends BaseThemeAdapter<ItemBean> {

    public ThemeAdapter(Context context, List<ItemBean> items, ListViewPage listView) {
        super(context, items, listView);
    }
}
