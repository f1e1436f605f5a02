/*
 * Shows a grid of ThemeInfo entries in a list page that is built once inflation finishes and
 * placed in the mine_view_content frame. onFinishInflate builds the page with a 9 dp header
 * spacer. The first call to bindData that gets past its checks creates a ThemeGridAdapter, lays it
 * out as two columns and scrolls to the theme whose package name is given; later calls only
 * replace the data. Row taps go through onItemClick to the registered ItemClickListener, which can
 * pass them back to the adapter through handleItemClick. Attaching the view adds the list's click
 * listener, and detaching removes it, releases the adapter and clears pending handler messages.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.ThemeCallback;
import com.quavevex.shop.ThemeInfo;
import com.quavevex.shop.adapter.ThemeGridAdapter;

import util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeLocalView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private FrameLayout contentView;
    private ThemeGridAdapter adapter;
    /**
     * Created in onFinishInflate, so it is null until inflation finishes; until then bindData
     * returns without binding and scrollToItem does nothing.
     */
    private ListViewPage listPage;
    private ItemClickListener itemClickListener;

    /**
     * The position is the list position that onItemClick receives, and the header row sits at
     * position 0.
     */
    public interface ItemClickListener {
        void onItemClicked(View view, int position);
    }

    private Handler handler = new Handler();
    private boolean detached = false;
    private Resources resources;
    /**
     * Every header frame built by createListPage is added here.
     */
    private List<FrameLayout> headerLayouts = new ArrayList<FrameLayout>();
    /**
     * Top padding for the header frame, applied only when it is nonzero while the page is being
     * built.
     */
    private int headerPadding = 0;
    private LayoutInflater layoutInflater;

    public ThemeLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    private void setupListPage() {
        listPage = createListPage(layoutInflater);
        contentView.addView(listPage);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adds back the listener that onDetachedFromWindow removes, so a view that is detached and
        // then attached again still forwards taps.
        if (listPage != null) listPage.setOnItemClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // The adapter is released but the field still holds it, so a later bindData only replaces
        // its data and does not build a new one.
        if (adapter != null) adapter.release();
        handler.removeCallbacksAndMessages(null);
        if (listPage != null) listPage.setOnItemClickListener(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children such as mine_view_content exist only once inflation finishes, which is why the
        // list page is built here and not in the constructor.
        layoutInflater = LayoutInflater.from(getContext());
        contentView = (FrameLayout) findViewById(R.id.mine_view_content);
        resources = getResources();
        setupListPage();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are only forwarded; with no listener set they are dropped.
        if (itemClickListener != null) itemClickListener.onItemClicked(view, position);
    }

    public void refresh() {
        // Before the first successful bindData there is no adapter, so nothing happens.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void bindData(List<ThemeInfo> list, String packageName, ThemeCallback callback) {
        // Nothing is bound while list is null or before onFinishInflate has created listPage.
        if (list == null || list.size() < 0 || listPage == null) {
            return ;
        }
        // Once the adapter exists it is reused: only its data is replaced, packageName is ignored,
        // and no scroll happens.
        if (adapter != null) {
            adapter.setData(list);
            return;
        }
        // The adapter gets listPage along with the data. The layout values set next (9 dp margins
        // and spacing, 2 columns, item aspect ratio 0.8) stay for its lifetime, because later
        // calls return before reaching them.
        adapter = new ThemeGridAdapter(getContext(), list, callback, listPage);
        int space = ThemeUtils.dpToPx(9.0f);
        if (this.resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adapter.setLeftMargin(space);
            adapter.setRightMargin(space);
            adapter.setHorizontalSpacing(space);
            adapter.setVerticalSpacing(space);
        } else {
            adapter.setLeftMargin(space);
            adapter.setRightMargin(space);
            adapter.setHorizontalSpacing(space);
            adapter.setVerticalSpacing(space);
        }
        adapter.setNumColumns(2);
        adapter.setItemAspectRatio(0.8f);
        // Because a header was added first, the list wraps this adapter in a
        // HeaderViewListAdapter, which scrollToItem unwraps.
        listPage.setAdapter(adapter);

        // The scroll runs only after setAdapter, because scrollToItem reads the adapter back from
        // listPage.
        scrollToItem(packageName);
    }

    private ListViewPage createListPage(LayoutInflater layoutInflater) {
        getResources();
        // Inflated without a parent; it gets its layout params when setupListPage adds it to
        // contentView.
        ListViewPage page = (ListViewPage) layoutInflater.inflate(R.layout.shop_list_view_page, null);
        FrameLayout headerView = new FrameLayout(getContext());
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The spacer leaves a 9 dp gap above the first grid row, the same size as the adapter's
        // margins.
        View spacer = new View(getContext());
        spacer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, ThemeUtils.dpToPx(9.0f)));
        headerView.addView(spacer);
        if(headerPadding != 0) {
            headerView.setPadding(0, headerPadding, 0, 0);
        }
        headerLayouts.add(headerView);
        // Passing false for isSelectable keeps the header from being selected or clicked, so only
        // grid rows reach onItemClick.
        page.addHeaderView(headerView, null, false);
        page.setOnItemClickListener(this);
        return page;
    }

    public void scrollToItem(String packageName) {
        // A null or empty package name means there is nothing to scroll to.
        if(TextUtils.isEmpty(packageName)) {
            return;
        }
        if(listPage != null) {
            ListAdapter adapter = null;
            if(listPage != null) {
                adapter = listPage.getAdapter();
            }
            ThemeGridAdapter themeGridAdapter = null;
            if(adapter != null) {
                // When the list has a header it returns a HeaderViewListAdapter, so the
                // ThemeGridAdapter is taken from inside it. Any other adapter type leaves
                // themeGridAdapter null, and nothing scrolls.
                if(adapter instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
                    if(headerViewListAdapter.getWrappedAdapter() instanceof ThemeGridAdapter) {
                        themeGridAdapter = (ThemeGridAdapter) headerViewListAdapter.getWrappedAdapter();
                    }
                } else {
                    if(adapter instanceof ThemeGridAdapter) {
                        themeGridAdapter = (ThemeGridAdapter) adapter;
                    }
                }
            }
            if(themeGridAdapter != null) {
                List<ThemeInfo> themeInfoList = themeGridAdapter.getData();
                if(themeInfoList != null && themeInfoList.size() > 0) {
                    int size = themeInfoList.size();
                    int matchIndex = -1;
                    Object object = null;
                    // Stops at the first item whose package name equals packageName. Items that
                    // are null or not a ThemeInfo are skipped, and when nothing matches,
                    // matchIndex stays -1 and the selection is left as it is.
                    for(int i = 0; i < size; ++i) {
                        object = themeGridAdapter.getItem(i);
                        if(object != null && object instanceof ThemeInfo) {
                            if(TextUtils.equals(((ThemeInfo)object).getPackageName(), packageName)) {
                                matchIndex = i;
                                break;
                            }
                        }
                    }

                    if(matchIndex != -1) {
                        int numColumns = themeGridAdapter.getNumColumns();
                        int selection;
                        // Position 0 is the header, so with 2 columns a match at index 3 is
                        // at 3/2+1 = 2, whether 4 or 5 items are listed.
                        if((size % themeGridAdapter.getNumColumns()) == 0) {
                            selection = matchIndex / numColumns + 1;
                        } else {
                            selection = (matchIndex / numColumns + 1);
                        }
                        listPage.setSelection(selection);
                    }
                }
            }

        }
    }

    public void handleItemClick(View view, int position) {
        if(adapter != null) {
            // Lets the owner of the ItemClickListener pass a tap back to the adapter; the tap is
            // ignored before the first successful bindData.
            adapter.handleItemClick(view, position);
        }
    }
}
