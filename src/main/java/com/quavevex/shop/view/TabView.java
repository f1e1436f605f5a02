/*
 * Hosts theme pages in a TabViewPager, with a PluginTabContainer of labels; onFinishInflate finds
 * both by id. setDataSource must come before setPageData, which builds a ThemePagerAdapter from
 * the page data and that source, links the pager to the labels and selects the default page. Pager
 * callbacks go to the tab container and the adapter, and each newly seen page id is logged once.
 * While attached to a window, a PackageBroadcastReceiver is registered with this view as its
 * package, refresh and ad listener. onPause, onResume, onStop and onDestroy go to every page whose
 * view is a TabLoadingView.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.adapter.PackageBroadcastReceiver;
import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;

import ddj.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向的Tab页面显示列表，依赖于PluginTabStrip和ViewPager控件
 * 
 */
public class TabView extends RelativeLayout implements PageHost, ViewPager.OnPageChangeListener,
		PackageBroadcastReceiver.PackageChangeListener, PackageBroadcastReceiver.RefreshListener,
		PackageBroadcastReceiver.AdLoadedListener {

	/**
	 * Ids already logged by onPageSelected, so each page is reported at most once per TabView
	 * instance.
	 */
	private ArrayList<String> selectedThemes = new ArrayList<String>();

	private PackageBroadcastReceiver packageReceiver;

	private PageSource dataSource;
	private ThemePagerAdapter pagerAdapter; // ViewPager的适配器
	private TabViewPager viewPager = null; // 横向滑滚水平器
	private PluginTabContainer tabContainer = null; // 竖向的Tab页
	/**
	 * Whether packageReceiver is currently registered with the Context, so it is never registered
	 * twice at once.
	 */
	private boolean receiverRegistered = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public TabView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	// -- PageHost
	@Override
	public View getView() {
		return this;
	}

    @Override
    public void setPageData(PageBean data) {

        if (data == null) {
            return;
        }
        pagerAdapter = new ThemePagerAdapter(getContext(), data, dataSource);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count keeps every page's view alive once created,
        // not just the neighbors of the current page.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabContainer.setViewPager(viewPager);

        // Before any scroll the tab container's state is SETTLING, so this call only highlights
        // the default label.
        tabContainer.onPageSelected(pagerAdapter.getDefaultPosition());
        viewPager.setCurrentItem(pagerAdapter.getDefaultPosition());

        // 第一次载入时调用更新
        if (pagerAdapter.getDefaultPosition() == 0) {
            // setCurrentItem(0) leaves the pager's item unchanged, so ViewPager reports no
            // selection and the adapter is told directly.
            pagerAdapter.selectPage(0);
        }
        
        // 或由于只有一个Tab而无法显示
        if (pagerAdapter.getCount() <= 1) {
            // With one page or none, the label row is hidden.
            tabContainer.setVisibility(GONE);
        }
    }

    // 注册退订广播监听
	public void registerReceiver() {
		// The receiver is created once, tagged with dataSource.getSourceTag(), so dataSource must
		// be set before the first attach.
		if (null == packageReceiver) {
			packageReceiver = new PackageBroadcastReceiver(getContext(), dataSource.getSourceTag());
		}
		// Unregistering first means a second call re-registers the same receiver instead of adding
		// it twice.
		if (receiverRegistered) {
			unregisterReceiver();
		}
		packageReceiver.setPackageListener(this);
		packageReceiver.setRefreshListener(this);
		packageReceiver.setAdLoadedListener(this);
		getContext().registerReceiver(packageReceiver, packageReceiver.createIntentFilter());
		receiverRegistered = true;
	}
	
	// 退定广播监听
	public void unregisterReceiver() {
		// Called from onDetachedFromWindow and from registerReceiver when already registered;
		// packageReceiver must already exist.
		getContext().unregisterReceiver(packageReceiver);
		packageReceiver.setPackageListener(null);
		packageReceiver.setRefreshListener(null);
		packageReceiver.setRemoveAdListener(null);
		receiverRegistered = false;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerReceiver();
		if (null != viewPager) {
			// Puts back the page listener that onDetachedFromWindow removed.
			viewPager.setOnPageChangeListener(this);
		}
	}

    @Override
    public void onDestroy() {
        if (pagerAdapter == null) {
            return;
        }
        List<PageContent> pageContentList = pagerAdapter.getPageContents();
        if (pageContentList == null) {
            return;
        }
        // Null entries and null views are skipped, and only TabLoadingView pages get onDestroy;
        // onPause, onResume and onStop walk the pages the same way.
        for (PageContent content : pageContentList) {
            if (content == null) {
                continue;
            }
            View view = content.getView();
            if (view == null) {
                continue;
            }
            if (view instanceof TabLoadingView) {
                ((TabLoadingView) view).onDestroy();
            }
        }
	}

    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterReceiver();
		if (null != viewPager) {
			viewPager.setOnPageChangeListener(null);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 定义当前显示Tab面板
		viewPager = (TabViewPager) findViewById(R.id.tabview_viewpager);
		viewPager.setOnPageChangeListener(this);
		tabContainer = (PluginTabContainer) findViewById(R.id.tabview_pager_tab_container);
	}

	// -- ViewPager.OnPageChangeListener

	@Override
	public void onPageScrollStateChanged(int state) {
		tabContainer.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		tabContainer.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

    @Override
	public void onPageSelected(int position) {
		tabContainer.onPageSelected(position);
        // The adapter learns of the selection after the label is updated.
        pagerAdapter.selectPage(position);

        PageBean bean = pagerAdapter.getPageData(position);
        if (bean != null) {
            String themeId = String.valueOf(bean.getId());
            // An id of 12 would log the event theme_page_select_12 with 12 as its value, only the
            // first time that page is selected.
            if (themeId != null && !selectedThemes.contains(themeId)) {
                selectedThemes.add(themeId);
                AnalyticsLogger.logEvent(
                        "theme_page_select_" + themeId,
                        themeId);
            }
        }
	}

    @Override
    public void onPause() {
        if (pagerAdapter == null) {
            return;
        }
        List<PageContent> pageContentList = pagerAdapter.getPageContents();
        if (pageContentList == null) {
            return;
        }
        for (PageContent content : pageContentList) {
            if (content == null) {
                continue;
            }
            View view = content.getView();
            if (view == null) {
                continue;
            }
            if (view instanceof TabLoadingView) {
                ((TabLoadingView) view).onPause();
            }
        }
	}

	@Override
	public void onRefresh() {
		if (null != pagerAdapter) {
			// Refresh broadcasts reach the adapter only once setPageData has built it.
			pagerAdapter.refresh();
		}
	}

    @Override
    public void onResume() {
        if (pagerAdapter == null) {
            return;
        }
        // The adapter is resumed before its pages, then each TabLoadingView page resumes and may
        // reload.
        pagerAdapter.onResume();
        List<PageContent> pageContentList = pagerAdapter.getPageContents();
        if (pageContentList == null) {
            return;
        }
        for (PageContent content : pageContentList) {
            if (content == null) {
                continue;
            }
            View view = content.getView();
            if (view == null) {
                continue;
            }
            if (view instanceof TabLoadingView) {
                ((TabLoadingView) view).onResume();
            }
        }
	}

	@Override
	public void onStop() {
        if (pagerAdapter == null) {
            return;
        }
        List<PageContent> pageContentList = pagerAdapter.getPageContents();
        if (pageContentList == null) {
            return;
        }
        for (PageContent content : pageContentList) {
            if (content == null) {
                continue;
            }
            View view = content.getView();
            if (view == null) {
                continue;
            }
            if (view instanceof TabLoadingView) {
                ((TabLoadingView) view).onStop();
            }
        }
	}

	@Override
	public void setDataSource(final PageSource dataSource) {
		this.dataSource = dataSource;
	}

	// -- PackageBroadcastReceiver.PackageChangeListener

	@Override
	public void onPackageChanged(boolean installed, String packageName) {
		if (null != pagerAdapter) {
			// Any install or removal makes the adapter update; the installed flag and package name
			// are not used here.
			pagerAdapter.onPackageChanged();
		}
	}

	public void setUserVisible(boolean visible) {
		if (pagerAdapter == null) {
			return;
		}
		// Ignored until setPageData has built the adapter.
		pagerAdapter.setUserVisible(visible);
	}

	@Override
	public void onAdLoaded() {
		if (null != pagerAdapter) {
			// Ad-loaded notices from the receiver are passed on to the adapter.
			pagerAdapter.onAdLoaded();
		}
	}

}
