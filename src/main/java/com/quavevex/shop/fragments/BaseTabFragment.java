/*
 * Base for tabbed pages: it inflates a layout holding a ViewPager and a PluginTabContainer,
 * registers itself as the pager's page-change listener, and forwards all three page events to the
 * tab container so the tab strip follows the pager. No adapter is set here, so a subclass has to
 * supply the pages.
 */
package com.quavevex.shop.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.view.PluginTabContainer;

public abstract class BaseTabFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabview_layout, container, false);
    }

    /**
     * Both are assigned in onViewCreated; subclasses that override it must call super before using
     * them, and page events reach the tab container only through this fragment.
     */
    private PluginTabContainer pluginTabContainer;
    private ViewPager viewPager;

    @Override
    public void onPageScrollStateChanged(int state) {
        pluginTabContainer.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pluginTabContainer.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        pluginTabContainer.onPageSelected(position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.tabview_viewpager);
        viewPager.setOnPageChangeListener(this);
        pluginTabContainer = (PluginTabContainer) view.findViewById(R.id.tabview_pager_tab_container);
    }
}
