/*
 * Shows the key tone shop page, lets the user apply a tone, and keeps the chosen tone in the
 * "KeySoundType" preference. On attach and on every resume the stored type is loaded into
 * keyToneManager. initViews then builds the list at once when local sounds exist, or shows loading
 * and hands work to LoadContentTask. populateHeaderList wraps the manager's items in one PageBean
 * inside a PageSource, lets ContentFactory turn the current page into a HeaderListView, and
 * registers this fragment as its adapter and scroll listener. Apply clicks go through onApplyClick
 * into applyKeySound or downloadKeySound, and sound package install, replace or remove events
 * reset the manager and rebuild the list.
 */
package com.quavevex.shop.keysound.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quavevex.ad.AdHelper;
import com.quavevex.inputmethod.latin.EventDispatcher;
import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.keytone.AudioAndHapticFeedbackManager;
import com.quavevex.shop.KeyboardPackageManager;
import com.quavevex.shop.PreferenceHelper;
import com.quavevex.shop.ShopTabHost;
import com.quavevex.shop.bean.ItemBean;
import com.quavevex.shop.bean.PageBean;
import com.quavevex.shop.bean.PageSource;
import com.quavevex.shop.dialog.ThemeDialog;
import com.quavevex.shop.fragments.PageFragment;
import com.quavevex.shop.keysound.bean.KeyToneDataBean;
import com.quavevex.shop.view.ContentFactory;
import com.quavevex.shop.view.HeaderListView;
import com.quavevex.subscription.SubscriptionActivity;
import com.quavevex.subscription.SubscriptionChecker;

import ddj.AnalyticsLogger;
import ddj.ClickUtils;
import ddj.KeyToneManager;
import util.SettingsPrefs;
import ddj.TaskExecutor;
import common.ThemeAdapter;

import java.util.List;

public class KeyToneFragment extends PageFragment implements ThemeAdapter.Listener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, Animation.AnimationListener {
    private final int firstOption = 1;
    private final int secondOption = 2;
    boolean isPaused = false;
    private HeaderListView headerList;
    /**
     * Built once by initBean and reused across reloads; populateHeaderList adds keyToneConfig to
     * it on every call.
     */
    private PageSource keyToneBean;
    private PageBean keyToneConfig;
    /**
     * Written to the sound manager's keypressVolume before every apply in applyKeySoundPackage;
     * nothing in this class assigns it again.
     */
    private float volume = 0.1f;
    /**
     * Filled in onPause from the default shared preferences and copied into the shop store under
     * "KeySound".
     */
    private boolean soundEnabled = false;
    private final int defaultIndex = 1;
    /**
     * Both defaultThemeId and defaultType go into keyToneBean and keyToneConfig, so the source and
     * its page share an id and a type.
     */
    private int defaultThemeId = 103;
    private int defaultType = 1;
    private int defaultPosition=1;

    private FrameLayout adContainer;
    private ThemeDialog dialog;
//dialog中的广告
    private AdHelper adHelper;
    KeyToneManager keyToneManager;
    /**
     * Number of counted applies a non-subscriber gets before applyKeySound opens the subscription
     * screen; initConfig also uses it as the page count.
     */
    private final int freeApplyLimit = 2;
    /**
     * Preference key holding how many counted applies a non-subscriber has made; applyKeySound
     * reads it and raises it by one.
     */
    private final String applyCountKey = "key_apply_keytone_count";

    /**
     * Same read as onAttach, run on each resume, so the manager's current type matches the stored
     * value whenever the page returns.
     */
    private void restoreKeySoundType() {
        String type = PreferenceHelper.getString(context.getApplicationContext(), "KeySoundType", "theme_phone", getResources().getString(R.string.KEY_DEFAULT_KeySoundType));
        keyToneManager.setCurrent(type);
    }
    Handler handler = new KeyToneHandler(this);

    /**
     * Reloads the manager only when it has no items, then asks the list to refresh; before
     * populateHeaderList has built headerList it does nothing.
     */
    final void refreshList() {
        if (headerList != null) {
            List<ItemBean> items = keyToneManager.getItems();
            if (items == null || items.size() <= 0) {
                keyToneManager.load();
            }
            headerList.refreshData(false);
        }
    }

    /**
     * Returns early when the activity is gone or finishing, or when a dialog is already showing,
     * so repeated applies do not stack dialogs.
     */
    private void showApplyDialog() {
        if (getActivity() == null || getActivity().isFinishing() ||
                (dialog != null && dialog.isShowing())) {
            return;
        }
        // The previous helper is released before a new one replaces it, so at most one AdHelper is
        // held here at a time.
        if (adHelper != null)
            adHelper.release();
        adHelper = new AdHelper();
        dialog = new ThemeDialog(getActivity(), false, false, getString(R.string.sound_apply_title), "", null);
        adContainer = dialog.getAdContainer();
        // The ad goes into the dialog view only for users without a subscription.
        if (SubscriptionChecker.getInstance(getContext()).shouldShowAd())
            adHelper.loadAd(getActivity(), adContainer, new ApplyDialogCallback(this));
        dialog.show();
    }
    /**
     * Order matters: source and config must exist before the manager loads, the config takes the
     * loaded items, and only then is the source's current page turned into a list host.
     */
    private void populateHeaderList() {
        if (keyToneBean == null) {
            initBean();
        }
        keyToneManager.load();
        if (keyToneConfig == null) {
            initConfig();
        }
        keyToneConfig.setItems(keyToneManager.getItems());
        keyToneBean.addPage(keyToneConfig);
        PageBean content = keyToneBean.getPage(keyToneBean.getCurrentPage());
//根据当前的bean 设置 content的样式
        if (content != null) {
            headerList = (HeaderListView) ContentFactory.createPageHost(LayoutInflater.from(context), content, keyToneBean);
            if (headerList != null) {
                // Clears the previous list or loading view first, so a reload from a package event
                // replaces the list instead of stacking a second one.
                contentContainer.removeAllViews();
                ThemeAdapter adapter = headerList.getThemeAdapter();
                if (adapter != null) {
                    // Registered before bindViews, so apply clicks from the first bound rows
                    // already reach onApplyClick.
                    adapter.setListener(this);
                }
                headerList.setScrollListener(this);
                contentContainer.addView(headerList.getView());
                headerList.bindViews();
            }
        }
    }

    @Override
    protected void loadData() {
        // loadData also runs from the package callbacks; without a host activity the views cannot
        // be built, so it stops here.
        if (!isAdded()) {
            return;
        }
        resetLoading();
        populateHeaderList();
    }

    @Override
    protected void loadContent() {
        // The loading view shown by initViews stays until this task's work leads to the list being
        // built.
        TaskExecutor.execute(new LoadContentTask(this));
    }

    /**
     * Empties the manager and has the sound manager load its set anew, so the following loadData
     * rebuilds from an empty state.
     */
    public void onRetry() {
        keyToneManager.reset();
        AudioAndHapticFeedbackManager.getInstance().clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is removed again in onDestroy; between the two, sound package events
        // trigger onRetry and loadData.
        KeyboardPackageManager.getInstance().addListener(this);
        EventDispatcher.register(getActivity());
        AnalyticsLogger.logEvent("enter_keytone_shop","enter_keytone_shop");
    }

    @Override
    public void onAttach(Activity activity) {
        // Runs before super.onAttach, so the manager has its current type before any later
        // lifecycle step; the string resource is the fallback when nothing is stored.
        keyToneManager = KeyToneManager.forActivity(activity);
        String type = PreferenceHelper.getString(activity.getApplicationContext(), "KeySoundType", "theme_phone", activity.getResources().getString(R.string.KEY_DEFAULT_KeySoundType));
        keyToneManager.setCurrent(type);
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps package events from calling loadData while or after headerList
        // is torn down.
        KeyboardPackageManager.getInstance().removeListener(this);
        if (headerList != null) {
            headerList.onDestroy();
        }
        headerList = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Copies the keyboard's sound switch from the default shared preferences into the shop's
        // "theme_phone" store under "KeySound".
        soundEnabled = AudioAndHapticFeedbackManager.isSoundEnabled(PreferenceManager.getDefaultSharedPreferences(context));
        PreferenceHelper.putBoolean(context.getApplicationContext(), "KeySound", soundEnabled, "theme_phone");
    }

    @Override
    public void onResume() {
        super.onResume();
        // toolbarHost is set only by newInstance; without it the toolbar setup is skipped but the
        // key sound type is still restored.
        if (toolbarHost != null) {
            toolbarHost.setTitle(getString(R.string.keytone_main));
            toolbarHost.setPageMode(3);
            toolbarHost.setMenuType(0);
            toolbarHost.setIcon(getResources().getDrawable(R.drawable.keysound_setting_icon));
            toolbarHost.setMineBadgeVisibility(View.GONE);
            boolean settingSeen = SettingsPrefs.getInstance().getBoolean("key_sound_setting");
            // When "key_sound_setting" is true, the settings badge is INVISIBLE, so it still keeps
            // its space in the toolbar.
            toolbarHost.setSettingBadgeVisibility(settingSeen ? View.INVISIBLE : View.VISIBLE);
        }
        isPaused = false;
        restoreKeySoundType();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Just ignore
    }

    /**
     * Returns at once if the config exists, so repeated loads keep one PageBean; the count is
     * freeApplyLimit, 2.
     */
    public void initConfig() {
        if (keyToneConfig != null)
            return;
        keyToneConfig = new PageBean();
        keyToneConfig.setId(defaultThemeId);
        keyToneConfig.setSourceType(defaultType);
        //set layout
        keyToneConfig.setLayout(1);
        keyToneConfig.setCount(freeApplyLimit);
        keyToneConfig.setStyle(1);
    }

    /**
     * Idempotent, like initConfig. The config is the source's one page, at getCurrentPage() (0);
     * header style 8 makes its list a key tone list.
     */
    public void initBean() {
        if (keyToneBean != null)
            return;
        keyToneBean = new PageSource();
        keyToneBean.setId(defaultThemeId);
        keyToneBean.setType(defaultType);
        keyToneBean.setPageLimit(3);
        keyToneBean.setHeaderStyle(8);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //Just a placeholder.
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //Just a placeholder.
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //Just a placeholder.
    }

    @Override
    public void onClick(View v) {
        //Just a placeholder.
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Just a placeholder.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //Just a placeholder.
    }

    @Override
    public void onPageShown() {
        //Just a placeholder.
    }

    @Override
    public boolean isHeaderHidden() {
        //Just a placeholder.
        return false;
    }

    /**
     * initViews uses this to choose between building the list now and loading in the background
     * first.
     */
    protected boolean hasLocalKeySounds() {
        return keyToneManager.hasLocalSounds();
    }

    @Override
    public void onPackageAdded(String packageName) {
        // Only package names with the sound package prefix trigger a reload; null and other
        // packages are ignored, as in the two callbacks below.
        if (packageName != null && packageName.startsWith("com.quavevex.inputmethod.sound.")) {
            onRetry();
            loadData();
        }
    }

    @Override
    public void onPackageReplaced(String packageName) {
        if (packageName != null && packageName.startsWith("com.quavevex.inputmethod.sound.")) {
            onRetry();
            loadData();
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {
        if (packageName != null && packageName.startsWith("com.quavevex.inputmethod.sound.")) {
            onRetry();
            loadData();
        }
    }

    /**
     * The value must contain a comma, or typeArr[1] throws. "abc,pkg" of a sound package is applied
     * whole. "Default,com.quavevex.inputmethod.latin" applies "Default" locally.
     * "abc,localresources,7" is applied whole.
     */
    public void applyKeySoundPackage(String keySoundType) {
        // Only the second field is checked; "abc,localresources,7" splits into three fields and
        // still takes the local resources branch.
        String[] typeArr = keySoundType.split(",");
        if (!"com.quavevex.inputmethod.latin".equals(typeArr[1]) && !"localresources".equals(typeArr[1])) {
            AudioAndHapticFeedbackManager soundManager = AudioAndHapticFeedbackManager.getInstance();
            soundManager.keypressVolume = volume;
            soundManager.applyKeySoundType(keySoundType);
        } else {
            AudioAndHapticFeedbackManager soundManager = AudioAndHapticFeedbackManager.getInstance();
            soundManager.keypressVolume = volume;
            if ("localresources".equals(typeArr[1])) {
                soundManager.applyKeySoundType(keySoundType);
            } else {
                soundManager.applyKeySoundType(typeArr[0]);
            }
        }
    }

    @Override
    protected void initViews() {
        // With local sounds the list is built right away; otherwise the loading view shows until
        // loadContent's task is done.
        if (hasLocalKeySounds()) {
            loadData();
        } else {
            showLoading();
            loadContent();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_frame;
    }

    /**
     * The toolbar host is stored straight on the new instance; onResume uses it only when it is
     * non-null.
     */
    public static KeyToneFragment newInstance(ShopTabHost tab) {
        KeyToneFragment fragment = new KeyToneFragment();
        fragment.toolbarHost = tab;
        return fragment;
    }

    /**
     * Marks the item as downloading and gives it a value in the "type,localresources,mapId" form
     * that applyKeySoundPackage applies whole.
     */
    private void downloadKeySound(KeyToneDataBean bean, int position, View anchor) {
        bean.setState(KeyToneDataBean.DOWNING);
        String downloadUrl = bean.getDownUrl();
        // Example: a URL ending "/sounds/abc_01.zip" gives file name "abc_01.zip", type "abc", and
        // with map id 7 the value "abc,localresources,7". Without a slash the whole URL is the
        // file name; without an underscore the whole name is the type.
        String[] splitArr = downloadUrl.split("\\/");
        String fileName = splitArr[splitArr.length - 1];
        String setType = fileName.split("_")[0];
        String mapID = "" + bean.getMapId();
        bean.setValue(setType + "," + "localresources" + "," + mapID);
    }

    /**
     * The tone is applied before the dialog opens, so the dialog shows after the change has taken
     * effect.
     */
    private void applyAndRefresh(String value) {
        clearPendingApply();
        applyKeySoundPackage(value);
        showApplyDialog();
    }

    private void clearPendingApply() {
        //NO-OP
    }

    /**
     * Marks the applied row through the adapter; it is skipped when the list or its adapter is
     * absent.
     */
    private void notifyItemApplied(View anchor, int position) {
        if (headerList != null) {
            ThemeAdapter adapter = headerList.getThemeAdapter();
            if (adapter != null) {
                adapter.setItemApplied(anchor, position);
            }
        }
    }

    private void notifyItemState(View anchor, int position, boolean enable) {
        if (headerList != null) {
            ThemeAdapter adapter = headerList.getThemeAdapter();
            if (adapter != null) {
                adapter.setItemState(anchor, position, enable);
            }
        }
    }

    /**
     * A null value becomes "Default". A value without a comma gets ",com.quavevex.inputmethod.latin"
     * appended, so applyKeySoundPackage always finds a second field.
     */
    private void applyKeySound(KeyToneDataBean bean, int position, View anchor) {
        if (bean == null)
            return;
        String value = bean.getValue();
        if (value == null) {
            value = "Default";
        }
        if (!value.contains(",")) {
            value = value + "," + "com.quavevex.inputmethod.latin";
        }
        // Free cases are the value that is already current, or one already marked under its own
        // key in the shop's own store, which the settings provider cannot write. Otherwise a
        // non-premium user's count goes 0→1→2; at 2 the subscription screen opens and nothing is
        // applied.
        String currKeySound = PreferenceHelper.getString(context.getApplicationContext(), "KeySoundType", "theme_phone", "");
        boolean canUse = PreferenceHelper.getInt(context, value, 0) == 1;
        if (!TextUtils.equals(currKeySound, value) && !canUse) {
            if (!SubscriptionChecker.getInstance(context).isSubscribed()) {
                int applyCount = PreferenceHelper.getInt(context, applyCountKey, 0);
                // Example: counts 0 and 1 are raised to 1 and 2 and the tone is applied; at 2 the
                // event is logged, the subscription screen opens and the method returns.
                if (applyCount >= freeApplyLimit) {
                    AnalyticsLogger.logEvent("show_sub_apply_keytone", value);
                    Intent intent = new Intent(context, SubscriptionActivity.class);
                    context.startActivity(intent);
                    return;
                }
                if (applyCount < freeApplyLimit) {
                    PreferenceHelper.putInt(context, applyCountKey, applyCount + 1);
                }
            }
        }
        // Reached by subscribers, free cases and counted applies alike.
        PreferenceHelper.putInt(context, value, 1);
        keyToneManager.setCurrent(value);
        applyAndRefresh(value);
//使用item后   keyToneManager中的mCurrent 改变  --- 设置到本地（持久化）
        notifyItemApplied(anchor, position);
        String currentKeySoundValue = keyToneManager.getCurrentValue();
        PreferenceHelper.putString(context.getApplicationContext(), "KeySoundType", "theme_phone", currentKeySoundValue);
    }

    @Override
    public void onApplyClick(int position, View button) {
        // The click is logged even when no item exists at that position.
        KeyToneDataBean bean = keyToneManager.getItem(position);
        AnalyticsLogger.logEvent("applykeysound", "applykeysound");
        if (bean != null) {
            // Re-applying the current tone goes straight to applyAndRefresh, skipping the apply
            // count and preference writes.
            if (keyToneManager.isCurrent(bean)) {
                applyAndRefresh(keyToneManager.getCurrentValue());
            } else if (bean.getState() == KeyToneDataBean.DOWNED) {
                applyKeySound(bean, position, button);
            } else if (bean.getState() == KeyToneDataBean.NO_DOWNED) {//sound没有下载
                // Without a network only a toast is shown and the item state stays unchanged.
                if (!ClickUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else {
                    downloadKeySound(bean, position, button);
                }
            }
        }
    }
}
