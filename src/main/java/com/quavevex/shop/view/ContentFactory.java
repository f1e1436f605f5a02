/*
 * Picks a layout by the page's layout code and wires the source and then the page into the
 * resulting host. It also binds the page when the host is a PageContent.
 */
package com.quavevex.shop.view;

import android.view.LayoutInflater;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;

/** Builds the view of a shop page by its layout: 0 tabs (TabView), 1 a list of items, else empty. */
public class ContentFactory {

    public static PageHost createPageHost(LayoutInflater inflater, PageBean page, PageSource source) {
        PageHost host;
        if (page.getLayout() == 0) {
            // The inflated root view must itself implement PageHost, or the cast fails.
            host = (PageHost) inflater.inflate(R.layout.shop_tab_view, null);
        } else if (page.getLayout() == 1) {
            host = (PageHost) inflater.inflate(R.layout.shop_header_list_view, null);
        } else {
            // Any other layout code, such as 2, gets an EmptyView.
            host = new EmptyView(inflater.getContext());
        }
        host.setDataSource(source);
        host.setPageData(page);
        if (host instanceof PageContent) {
            ((PageContent) host).bindPage(page);
        }
        return host;
    }
}
