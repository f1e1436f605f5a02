package common;

import android.content.Context;

import com.quavevex.shop.adapter.ThemeListAdapter;
import com.quavevex.shop.bean.ItemBean;
import com.quavevex.shop.view.ListViewPage;

import java.util.List;

/** The items of a key tone page (source type 8). */
public class ThemeAdapter extends ThemeListAdapter {

    public ThemeAdapter(Context context, List<ItemBean> items, ListViewPage listView) {
        super(context, items, listView, 0);
    }
}
