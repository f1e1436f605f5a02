/*
 * Abstract base for shop pages. onCreateView builds one ContentFrame per instance, inflates the
 * subclass layout into it and creates a LoadingController. Later calls reattach the same frame, so
 * its content survives view re-creation. onActivityCreated binds the host activity and calls
 * initViews once per activity, then runs the onPageShown and onPageResumed hooks; onHiddenChanged
 * repeats those hooks when the page is shown again. Subclasses supply the layout and the
 * initViews, loadData and loadContent steps; reload goes through loadData and deactivate through
 * loadContent.
 */
package com.quavevex.shop.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.KeyboardPackageManager;
import com.quavevex.shop.LoadingController;
import com.quavevex.shop.ShopTabHost;
import com.quavevex.shop.ThemeShopController;
import com.quavevex.shop.data.DataListener;
import com.quavevex.shop.view.ContentFrame;

import ddj.ShopActionManager;

public abstract class PageFragment extends Fragment
		implements LoadingController.Host, DataListener, LoadingController.Callback, View.OnClickListener, KeyboardPackageManager.PackageListener {
	protected final int pageType = 1;
	public Context context;
	protected ShopItemListener host;
	protected ThemeShopController pageController;
	protected boolean active;
	protected ContentFrame contentFrame;
	protected ViewGroup contentContainer;
	protected ShopTabHost toolbarHost;
	protected LoadingController presenter;
	protected ShopActionManager actionManager;
	/**
	 * Public flag set in onDestroy so other code can tell that this page is finished.
	 */
	public boolean destroyed = false;
	private Handler handler = new PageFragmentHandler(this);

	protected abstract int getLayoutResId();

	protected abstract void initViews();

	protected abstract void loadData();

	protected abstract void loadContent();

	public PageFragment() {
		// Every instance starts with an empty arguments bundle, so getArguments returns non-null
		// from construction.
		Bundle arguments = new Bundle();
		this.setArguments(arguments);
	}

	public void reload() {
		// A page not attached to an activity is only marked inactive and is not loaded.
		if (this.isAdded()) {
			this.active = true;
			this.resetLoading();
			this.loadData();
		} else {
			this.active = false;
		}

	}

	public void deactivate() {
		// loadContent is the step subclasses use to fetch data again, so a deactivated page starts
		// a fresh load.
		this.active = false;
		this.loadContent();
	}

	protected void resetLoading() {
		// The presenter exists only between the first onCreateView and onDestroy; outside that
		// window the loading helpers do nothing.
		if (this.presenter != null)
			this.presenter.reset();

	}

	protected void showLoading() {
		if (this.presenter != null)
			this.presenter.showLoading(350);

	}

	protected void showLoadingNow() {
		if (this.presenter != null)
			this.presenter.showLoading(0);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews runs only when the host activity changes, so a recreated view on the same
		// activity keeps its content. The cast fails if the activity is not a ShopItemListener.
		if (this.getActivity() != this.host) {
			this.host = (ShopItemListener) this.getActivity();
			this.context = this.getActivity();
			this.pageController = this.host.getShopController();
			this.initViews();
		}

		// These hooks run on every onActivityCreated, even when initViews was skipped.
		this.onPageShown();
		this.onPageResumed();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.actionManager = ShopActionManager.getInstance();
		this.actionManager.attach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (this.contentFrame != null) {
			// The frame is reused, so it must leave its previous parent first.
			ViewGroup parent = (ViewGroup) this.contentFrame.getParent();
			if (parent != null)
				parent.removeView(this.contentFrame);
		} else {
			// Inflated without a parent because the framework attaches the returned view itself.
			this.contentFrame = (ContentFrame) inflater.inflate(R.layout.shop_generic_frame, null);
			this.contentFrame.inflateContent(inflater, this.getLayoutResId(), R.id.page_content);
			this.contentContainer = this.contentFrame.getContentView();
			// The page acts as host and callback for its own loading controller.
			this.presenter = new LoadingController(this.contentFrame, this.contentContainer, this);
		}

		return this.contentFrame;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// contentContainer is null after this point, so subclass code that runs later must check
		// it.
		this.destroyed = true;
		this.host = null;
		this.contentFrame = null;
		this.contentContainer = null;
		if (this.presenter != null) {
			this.presenter.release();
			this.presenter = null;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Showing a hidden page runs the same hooks as onActivityCreated.
			this.onPageShown();
			this.onPageResumed();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onReloadRequested() {
		// A reload asked for by the loading controller goes through deactivate, which ends in
		// loadContent.
		deactivate();
	}

	void onRetry() {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	public boolean needsRefresh() {
		return false;
	}

	public void onPageResumed() {
	}

	public void onPageShown() {
	}
}
