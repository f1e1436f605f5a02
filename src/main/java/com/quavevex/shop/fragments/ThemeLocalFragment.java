/*
 * Shows the keyboard themes installed on the device as a page of the shop. The theme list is
 * fetched on a worker thread, and the result is handed back through the handler so the list is
 * applied on the handler's thread. onActivityCreated builds the ThemeListController over the
 * content view and subscribes to KeyboardPackageManager. After that, theme-package installs,
 * removals and replacements update and refresh the same controller. onThemeApplied opens a success
 * dialog that can carry an ad. onDestroy releases the ad, unsubscribes, clears queued messages and
 * destroys the controller.
 */
package com.quavevex.shop.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavevex.ad.AdCallback;
import com.quavevex.ad.AdHelper;
import com.quavevex.ad.AdParams;
import com.quavevex.inputmethod.latin.R;
import com.quavevex.shop.KeyboardPackageManager;
import com.quavevex.shop.PreferenceHelper;
import com.quavevex.shop.ShopTabHost;
import com.quavevex.shop.ThemeCallback.ThemeEventListener;
import com.quavevex.shop.ThemeInfo;
import com.quavevex.shop.ThemeListController;
import com.quavevex.shop.dialog.ThemeDialog;
import com.quavevex.shop.view.ThemeLocalView;
import com.quavevex.subscription.SubscriptionChecker;

import ddj.AnalyticsLogger;

import java.util.List;

public class ThemeLocalFragment extends PageFragment implements View.OnClickListener, ThemeEventListener {
    public final String tag = "ThemeLocalFragment";

    /**
     * Package name given to newInstance. A non-empty name with the theme-package prefix changes
     * the entry analytics event, and the name is passed to the controller with every list it
     * receives.
     */
    private String themePackName = null;

    /**
     * Success dialog from the latest onThemeApplied. It is kept so onThemeApplied can tell whether
     * one is already showing and onStop can dismiss it.
     */
    private ThemeDialog themeDialog = null;

    private FrameLayout adContainer;

    /**
     * Ad loader for the current success dialog. The previous one is released before it is
     * replaced, and it is released again in onDestroy.
     */
    private AdHelper adHelper = null ;

    @Override
    public void onThemeApplied(String skinName, String packageName) {
        // context and destroyed are inherited state, and the callback is ignored once the fragment
        // has no context or is marked destroyed.
        if(context==null||destroyed){
            return;
        }
        AnalyticsLogger.logEvent("applyThemesuccess", skinName);

        // The event is always logged, but a dialog opens only for a live activity with no success
        // dialog already on screen. A second apply while one is open shows nothing new.
        if(getActivity() != null && !getActivity().isFinishing() && (themeDialog == null || !themeDialog.isShowing())){
            // The helper that belongs to the earlier dialog is released before a new helper and
            // dialog take its place.
            if(themeDialog != null){
                adContainer = themeDialog.getAdContainer();
                if ( adHelper != null ){
                    adHelper.release();
                }
            }

            adHelper = new AdHelper();

            themeDialog = new ThemeDialog(getActivity(), true, true, getString(R.string.theme_apply_success), skinName, null);

            adContainer = themeDialog.getAdContainer();
            // The dialog is shown either way, and the ad is loaded only when the subscription
            // check allows it. The callback passes the ad outcome to the dialog so it can lay out
            // its ad container.
            if (SubscriptionChecker.getInstance(getContext()).shouldShowAd()){
                adHelper.loadAd(getActivity(), adContainer, new AdCallback() {
                    @Override
                    public void callback(AdParams adParams) {
                        themeDialog.onAdFeedback(adParams);
                    }
                } );
            }
            themeDialog.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.themelocalview_layout;
    }

    @Override
    public void onClick(View v) {}

    public static ThemeLocalFragment newInstance(ShopTabHost toolbarHost,
                                                 String themePackName) {
        ThemeLocalFragment fragment = new ThemeLocalFragment();
        // Both values are stored directly on the new instance, not in an arguments Bundle.
        fragment.themePackName = themePackName;
        fragment.toolbarHost = toolbarHost;
        return fragment;
    }

    private ThemeListController themeController;

    public boolean isFromThemeApk() {
        // Uses the same test as onCreate: true only for a non-empty name that starts with the
        // theme-package prefix.
        return !TextUtils.isEmpty(themePackName) && themePackName.startsWith("com.quavevex.inputmethod.theme.");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The controller is built before the super call, so it already exists for anything the
        // superclass does during onActivityCreated. It wraps contentContainer, which must be a
        // ThemeLocalView.
        themeController = new ThemeListController(getActivity(),
                (ThemeLocalView) contentContainer, this );
        themeController.setCurrentSkin(getActivity(), null);
        super.onActivityCreated(savedInstanceState);

        // Registers this fragment for package add, remove and replace callbacks. onDestroy removes
        // the registration.
        KeyboardPackageManager.getInstance().addListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (themeController != null) {
            themeController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logs which entry event applies, using the same prefix test as isFromThemeApk, before the
        // superclass onCreate runs.
        if ( !TextUtils.isEmpty(themePackName) && themePackName.startsWith("com.quavevex.inputmethod.theme.") ) {
            AnalyticsLogger.logEvent("enter_theme_local_page_from_theme_apk",themePackName);
        } else {
            AnalyticsLogger.logEvent("enter_theme_local_page", tag);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container,
                savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so package callbacks stop arriving before the controller is
        // destroyed.
        KeyboardPackageManager.getInstance().removeListener(this);

        if ( adHelper != null ){
            adHelper.release();
        }

        // Drops any queued load-finished or refresh messages, so none of them reach a controller
        // that is about to be destroyed.
        handler.removeCallbacksAndMessages(null);
        if (themeController != null) {
            themeController.destroy();
            themeController = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Strips drawables and children from the whole content tree once the fragment detaches.
        if ( contentContainer != null ) {
            recycleViews(contentContainer);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing the fragment, as in tab switches, is treated as pause and resume.
        // This keeps page analytics and the current-skin check in step with visibility.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts page tracking, which onStop ends with onPageEnd.
        AnalyticsLogger.onPageStart(tag);

        if (toolbarHost != null) {
            toolbarHost.setTitle(getString(R.string.shop_home_tab_view_mine));
            toolbarHost.setPageMode(4);
        }

        // Reads the saved skin package, falling back to DEFAULT_THEME. When it differs from the
        // controller's current skin, for example after a theme was applied elsewhere, the
        // controller is updated and the list is refreshed.
        final String curPackage = PreferenceHelper.getString(context, "SkinPackName", "theme_phone", ThemeListController.DEFAULT_THEME);
        if ( !TextUtils.equals(curPackage,themeController.getCurrentSkin()) ){
            themeController.setCurrentSkin(context, curPackage);
            if ( themeController != null )
                themeController.refresh();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsLogger.onPageEnd(tag);

        // Dismiss failures are swallowed: any Throwable here is ignored.
        try {
            if (themeDialog != null && themeDialog.isShowing()) {
                themeDialog.dismissDialog();
            }
        } catch (Throwable e){
        }
    }

    @Override
    protected void initViews() {
        // A list loaded earlier is reapplied at once; otherwise a fresh background load is
        // started.
        if ( hasThemeList() ) {
            loadData();
        } else {
            loadContent();
        }
    }

    protected boolean hasThemeList() {
        return themeList != null ;
    }

    @Override
    protected void loadData() {
        // loadData can arrive through a handler message after the fragment has left its activity,
        // so it does nothing unless the fragment is still added.
        if ( !isAdded() ) {
            return;
        }
        // Clears the loading state shown by loadContent, then hands the list to the controller.
        resetLoading();
        applyThemeList(themeList);
    }

    @Override
    protected void loadContent() {
        showLoading();

        // getAllLocalThemeList runs off the handler's thread. Its result is stored in themeList,
        // and message 1 brings control back to call loadData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                themeList = ThemeListController.getAllLocalThemeList(getActivity());

                handler.sendEmptyMessage( 1 );
            }
        }).start();
    }

    private void applyThemeList(List<ThemeInfo> list) {
        // Does nothing while the controller is absent, that is, before onActivityCreated or after
        // onDestroy.
        if (themeController != null) {
            themeController.setThemeList(list, themePackName);
        }
    }

    @Override
    public void onPackageAdded(String packageName) {
        // Null names and packages without the theme prefix are ignored.
        if ( packageName == null || !packageName.startsWith("com.quavevex.inputmethod.theme.") ) {
            return;
        }

        if ( themeController != null ){
            // true marks the package as added; onPackageRemoved passes false.
            themeController.updatePackage(packageName, true);
        }

        // The refresh is posted as message 2, so it runs on the handler's thread rather than on
        // the callback's thread.
        if ( handler != null ) {
            handler.sendEmptyMessage( 2 );
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {
        if ( packageName == null || !packageName.startsWith("com.quavevex.inputmethod.theme.") ) {
            return;
        }
        if ( themeController != null ){
            themeController.updatePackage(packageName, false);
        }

        if ( handler != null ) {
            handler.sendEmptyMessage( 2 );
        }
    }

    @Override
    public void onPackageReplaced(String packageName) {
        // A replaced package is not passed to updatePackage; it only triggers a refresh.
        if ( packageName == null || !packageName.startsWith("com.quavevex.inputmethod.theme.") ) {
            return;
        }

        if ( handler != null ) {
            handler.sendEmptyMessage( 2 );
        }
    }


    /**
     * Null until the first background load. After that it is reused by initViews instead of
     * loading again.
     */
    private List<ThemeInfo> themeList;

    // 1: local theme list loaded, 2: installed theme packages changed
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2: {
                    if (themeController != null) {
                        themeController.refresh();
                    }
                    break;
                }
                case 1: {
                    loadData();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Walks the tree depth-first and clears every view's background. ImageView leaves also lose
     * their image, and groups lose their children after their own subtrees are cleared.
     */
    private void recycleViews(View v) {
        if (v == null)
            return;

        v.setBackgroundDrawable(null);

        if ( !(v instanceof ViewGroup) ) {

            if ( v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(null);
            }
            return;
        }

        final ViewGroup group = (ViewGroup) v;
        final int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            recycleViews(group.getChildAt(i));
        }
        // AdapterView rejects removeAllViews with UnsupportedOperationException, so its children
        // are cleared but stay attached.
        if ( !(v instanceof AdapterView) ) {
            group.removeAllViews();
        }
    }


}
