/*
 * Hosts the theme shop: when the keyboard is not enabled it sends the user to setup, otherwise it
 * prepares shop state, builds the title bar and a ThemeShopController, and opens the page chosen
 * by the intent's source code. Page switches from intents and from the title bar's first tab go
 * through dispatchAction to the controller, which also gets the first chance at back presses. A
 * CLOSE_SYSTEM_DIALOGS receiver is held from onStart to onStop. onDestroy shuts down shop actions,
 * empties the image cache and releases the controller. A banner ad is loaded below the page on
 * every entry except custom background.
 */
package com.quavevex.shop;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quavevex.ad.AdHelper;
import com.quavevex.inputmethod.latin.KeyboardApplication;
import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.VoiceInputHelper;
import com.quavevex.inputmethod.latin.settings.KeySoundSettingActivity;
import com.quavevex.inputmethod.latin.setup.SetupActivity;
import com.quavevex.shop.data.ShopData;
import com.quavevex.shop.fragments.ShopItemListener;
import com.quavevex.shop.imageload.ImageCache;
import com.quavevex.subscription.SubscriptionChecker;

import ddj.ShopActionManager;
import util.SettingsPrefs;
import util.ThemeManager;
import util.ShopConfig;
import util.ThemeUtils;
import ddj.FileUtils;

public class ThemeShopActivity extends FragmentActivity implements ShopTabHost.OnItemSelectedListener, View.OnClickListener, ShopItemListener {

    /**
     * Source codes read from this extra: 0 store, also used when the extra is absent, 1 my themes,
     * 2 custom background, 3 key tones; dispatchAction ignores any other value.
     */
    public static String SOURCE_FROM_EXTRA = "sourceFrom";
    /**
     * Package to select on the my themes page; when it is empty the default theme is selected.
     */
    public static String PKG_NAME_EXTRA = "pkg_name";

    private ShopTabHost titleBar;

    private ThemeShopController shopController;
    private final String DEFAULT_SOURCE = "from_theme";

    /**
     * Registered in onStart and unregistered in onStop, so it only hears CLOSE_SYSTEM_DIALOGS
     * while the activity is started.
     */
    private final BroadcastReceiver themeReceiver = new ThemeReceiver(this);

    private FrameLayout adContainer;
    private AdHelper adHelper;

    @Override
    public void onBackRequested() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // handleBack returning true means the controller consumed the press; otherwise the
        // activity handles it as usual.
        if (shopController == null || !shopController.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are not restored: each gets its title bar when it is made, so a re-created
        // shop shows the one page that its intent asks for.
        super.onCreate(null);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        // Without the keyboard enabled the shop is not shown: setup is started instead, and a
        // failure to start it is swallowed so the activity still finishes.
        if (!VoiceInputHelper.isImeEnabled()) {
            try {
                startActivity(new Intent(this, SetupActivity.class));
            } catch (Throwable t) {
            }
            finish();
            return;
        } else {
            // Gives ThemeManager the application context only when it has none, leaving an
            // existing one in place.
            if (ThemeManager.getInstance().getContext() == null) {
                ThemeManager.getInstance().setContext(KeyboardApplication.getContext());
            }
        }

        Intent intent = getIntent();
        ShopInitializer.init(this);
        ThemeUtils.initScreen(this);

        if (savedInstanceState != null && shopController != null) {
            shopController.refresh();
        }

        // Empties the shop's temporary directory on every creation.
        FileUtils.delete(ShopData.TEMP_DIR);

        setContentView(R.layout.plugin_content_frame);
        // The title bar must exist before getShopController runs, because a newly made controller
        // keeps the title bar it is given.
        titleBar = new ShopTabHost(findViewById(R.id.home_title_bar), this, getResources().getString(R.string.settings_screen_theme));
        shopController = getShopController();

        if (intent == null) {
            finish();
            return;
        }

        int from = intent.getIntExtra(SOURCE_FROM_EXTRA, 0);
        String packName = intent.getStringExtra(PKG_NAME_EXTRA);
        // 默认来源在商店不可用时改为打开我的主题
        if (from == 0 && !ShopConfig.getInstance().isOnlineEnabled(this) && !ShopConfig.getInstance().isOnlinePreferred(this)) {
            // Example: launched with no source extra while online shopping is neither enabled nor
            // preferred, the shop opens my themes on packName, or on the default theme when
            // packName is empty.
            dispatchAction(1, packName);
        } else {
            dispatchAction(from, packName);
        }

        // 加载广告
        adHelper = new AdHelper();
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        // The custom background entry never loads the banner, nor does any entry when ads are disabled.
        if (from != 2 && SubscriptionChecker.getInstance(this).shouldShowAd()) {
            adHelper.loadBanner(this, adContainer, new AdLoadedCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the shared ShopActionManager and ImageCache singletons before the controller
        // is released.
        ShopActionManager.getInstance().shutdown();
        ImageCache.getInstance().clear();
        if (shopController != null) {
            shopController.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the new intent so later getIntent calls return it rather than the launch intent.
        setIntent(intent);
        if (intent == null) {
            finish();
            return;
        }
        int from = intent.getIntExtra(SOURCE_FROM_EXTRA, 0);
        // Unlike onCreate, no package name is passed and no store-availability fallback applies,
        // so source 1 opens the default theme and a missing source opens the store.
        dispatchAction(from, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Only an unspecified soft input state is replaced with always-hidden, so a state set
            // explicitly is kept; failures are ignored.
            if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing before the controller exists or for a source code outside 0 to 3.
     */
    private void dispatchAction(int from, String packName) {
        if (shopController == null) {
            return;
        }
        switch (from) {
            case 2:
                shopController.showCustomBackground(true);
                break;
            case 3:
                shopController.showKeyTones(true);
                break;
            case 0:
                shopController.showStore();
                break;
            case 1:
                if (TextUtils.isEmpty(packName)) {
                    packName = ThemeListController.DEFAULT_THEME;
                }
                shopController.showMyThemes(packName, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // Registration and unregistration failures are both swallowed, so onStop tolerates a
            // receiver that was never registered.
            IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            registerReceiver(themeReceiver, filter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (themeReceiver != null) {
            try {
                unregisterReceiver(themeReceiver);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // A negative statusBarHeight means it has not been measured; the top of the visible
            // display frame, which starts below the status bar, supplies it the first time the
            // window has focus.
            if (ThemeUtils.statusBarHeight < 0) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                ThemeUtils.statusBarHeight = rect.top;
            }
        }
    }

    @Override
    public ThemeShopController getShopController() {
        // Created lazily with the current titleBar; if this ran before onCreate sets titleBar, the
        // controller would be built with a null title bar.
        if (shopController == null) {
            shopController = new ThemeShopController(this, titleBar);
        }
        return shopController;
    }

    @Override
    public void onItemSelected(int position) {
        // Tab 0 switches to my themes within this activity and tab 3 opens key sound settings as a
        // separate activity; both record a flag in SettingsPrefs, and other positions do nothing
        // here.
        if (position == 0) {
            //跳转到我的主题
            dispatchAction(1, null);
            SettingsPrefs.getInstance().putBoolean("shop_local_theme", true);
        } else if (position == 3) {
            SettingsPrefs.getInstance().putBoolean("key_sound_setting", true);
            startActivity(new Intent(getApplicationContext(), KeySoundSettingActivity.class));
        }
    }
}
