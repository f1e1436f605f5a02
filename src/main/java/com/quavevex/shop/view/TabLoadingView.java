/*
 * Stands in for a page's real content, showing a spinning RotateView until that content is built
 * and then passing page calls on to it. The first startLoading marks the page visible and posts
 * LOADING_VIEW_MESSAGE, delayed by delayMs, to a LoadingHandler built around this view.
 * createContent builds the real view from the stored PageBean and PageSource, so setPageData and
 * setDataSource must come first. Settings that arrive earlier, such as the header flag and
 * visibility, are stored and applied once the content exists. Lifecycle calls reach the content
 * only when it is a HeaderListView.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;

/**
 * A loading view, deliver a handlerMessage to its host handler 
 *
 */
public class TabLoadingView extends FrameLayout implements PageContent, PageHost {
	
	// 系统内部使用的消息类型
	public static final int LOADING_VIEW_MESSAGE = 1;

    private PageBean config;
    private PageSource dataSource;

    private RotateView loadingView; // 显示等待图

    private PageContent contentView;
    /**
     * Read only in createContent; when true, onContentReady runs right after the content is built.
     */
    private boolean pendingCreate = false;  // 创建视图后是否回调onContentReady
    private boolean contentCreated = false; // 已经创建视图
    /**
     * Set by the first startLoading, so later calls never post another creation message.
     */
    private boolean loadStarted = false; // 已开始加载
    private boolean showHeader = false; // 是否显示头部
    private boolean visible = false; // 是否显示
    private boolean userVisible = false;
    
    private Handler loadingHandler;
    
    /**
     * Milliseconds before the creation message is sent; setDelay(0) makes it go without delay.
     */
    private int delayMs = 400; // 延迟时间
    
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	 public TabLoadingView(final Context context, final AttributeSet attrs) {
	        super(context, attrs);
    
	        // 初始化
	        loadingHandler = new LoadingHandler(this);
	 }
	 
    final void createContent() {
        contentCreated = true;
        contentView = (PageContent) ContentFactory.createPageHost(LayoutInflater.from(getContext()),
                config,
                dataSource).getView();

        // The header flag and user visibility chosen before creation are applied to the new
        // content here.
        if (contentView instanceof HeaderListView) {
            ((HeaderListView) contentView).setHeadLoading(showHeader);
        }
        contentView.setUserVisible(userVisible);

        addView(contentView.getView());
        // make the loading to invisible
        loadingView.setVisibility(GONE);
        // The spinner found in onFinishInflate is hidden and then removed, leaving the content as
        // the remaining child.
        removeView(loadingView);
        
        // 系统默认直接显示
        if (null != contentView && visible) {
            // If startLoading already ran, which sets visible, the content starts loading at once;
            // otherwise it waits for the next startLoading.
            contentView.startLoading();
        }

        // 修改状态
        if (pendingCreate) {
            onContentReady();
        }
    }

    public void onContentReady() {    	
    	
    }

    @Override
	public void reload() {
        if (contentView != null && visible) {
            contentView.reload();
        }
    }

	@Override
	public void startLoading() {	
		visible = true;
		if (!loadStarted) {
			// 延迟发送创建内容的消息
			if (delayMs != 0) {
		        // hasMessages keeps a second creation message from being queued while one is still
		        // pending.
		        if (!loadingHandler.hasMessages(LOADING_VIEW_MESSAGE)) {
		            loadingHandler.sendEmptyMessageDelayed(LOADING_VIEW_MESSAGE, delayMs);
		        }
			} else {
				loadingHandler.sendEmptyMessage(LOADING_VIEW_MESSAGE);
			}
			loadStarted = true;
		}

		// Before creation contentView is null, so only the message is posted; after creation each
		// call restarts loading in the content.
		if (contentView != null) {
		    contentView.startLoading();
		}
	}

    @Override
    public void onDestroy() {
        if (contentView != null && contentView instanceof HeaderListView) {
            ((HeaderListView) contentView).onDestroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadingView = (RotateView) findViewById(R.id.tab_loading_view_loading);
	}

	@Override
	public void onPause() {
		if (contentView != null && contentView instanceof HeaderListView) {
			((HeaderListView) contentView).onPause();
		}
	}

	@Override
    public void onResume() {
		// Resuming a HeaderListView also reloads it, and reload passes this on only while the page
		// is visible.
		if (contentView != null && contentView instanceof HeaderListView) {
			((HeaderListView) contentView).onResume();
			this.reload();
		}
	}
	
	@Override
	public void onStop() {
		if (contentView != null && contentView instanceof HeaderListView) {
			((HeaderListView) contentView).onStop();
		}
	}
	
	// Host
	@Override
	public void setPageData(final PageBean config) {
		this.config = config;
	}

	@Override
	public void setDataSource(final PageSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setShowHeader(boolean show) {
		showHeader = show;
	}

	@Override
	public void setTitle(String title) {
	}

    @Override
    public void setUserVisible(boolean visible) {
        userVisible = visible;
        if (contentView != null) {
            contentView.setUserVisible(visible);
        }
    }

    @Override
	public void setDelay(final int delay) {
    	this.delayMs = delay;
	}

	@Override
	public void stopLoading() {
		// Clearing visible makes later reload calls do nothing until startLoading runs again.
		visible = false;

		if (contentView != null) {
			contentView.stopLoading();
		}
	}

	
	// -- PageContent
	@Override
	public View getView() {
		return this;
	}
	
    
}
