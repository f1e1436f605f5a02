/*
 * Main settings screen of the keyboard. It lays out a list of setting rows, reacts to each tapped
 * row by opening a sub-page or the theme shop, sharing text or showing a popup ad, and shows which
 * keyboard languages are enabled. onCreate applies the theme and layout, loads ad placements,
 * finds this app's own input method entry and binds the rows. onResume then refreshes the language
 * summary and the subscription row, and relies on the input method fields that onCreate set. A
 * banner ad is tried once, on the first window focus, and both ad helpers are released in
 * onDestroy.
 */
package com.quavevex.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavevex.ad.AbsAdWrapper;
import com.quavevex.ad.AdListener;
import com.quavevex.ad.AdManager;
import com.quavevex.ad.AdPlacement;
import com.quavevex.ad.AdShowWrapper;
import com.quavevex.ad.BannerAdHelper;
import com.quavevex.ad.PopupAd;
import com.quavevex.inputmethod.languagesettting.EnabledSubtypeStore;
import com.quavevex.inputmethod.languagesettting.InputMethodAndSubtypeEnablerActivity;
import com.quavevex.inputmethod.languagesettting.SubtypeLabels;
import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.settings.SettingsHolder;
import com.quavevex.inputmethod.latin.utils.AppInitializer;
import com.quavevex.setting.ScreenPreferences.AboutActivity;
import com.quavevex.setting.ScreenPreferences.AdvancedSettingsActivity;
import com.quavevex.setting.ScreenPreferences.CorrectionSettingsActivity;
import com.quavevex.setting.ScreenPreferences.ScreenPreferencesActivity;
import com.quavevex.setting.ScreenPreferences.SlideInputActivity;
import com.quavevex.setting.view.PreferenceItemMainBaseView;
import com.quavevex.shop.ThemeShopActivity;
import com.quavevex.shop.data.ShareHelper;
import com.quavevex.subscription.SubscriptionActivity;
import com.quavevex.subscription.SubscriptionChecker;

import ddj.AnalyticsLogger;
import util.SettingsPrefs;
import util.ShopConfig;
import util.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Row clicks all go to the single onClick below, which this activity registers as each row's
 * listener in bindViews.
 */
public class KeyboardSettingMainActivity extends PreferenceMainActivity
	implements View.OnClickListener{

	private boolean startupDone = false;
	private boolean resumed = false;
	private boolean paused = false;
	
	private InputMethodManager inputMethodManager;
	private InputMethodInfo inputMethodInfo;
	
	
	private PreferenceItemMainBaseView themeSettingItem;
	private PreferenceItemMainBaseView languageSelectedItem;
	private PreferenceItemMainBaseView keySoundItem;
	private PreferenceItemMainBaseView customBackgroundItem;
	private PreferenceItemMainBaseView slideInputItem;
	private PreferenceItemMainBaseView screenPreferencesItem;
	private PreferenceItemMainBaseView correctionSettingsItem;
	private PreferenceItemMainBaseView advancedSettingsItem;
	private PreferenceItemMainBaseView friendShareItem;//分享有礼
	private PreferenceItemMainBaseView aboutItem;
	
	private PreferenceItemMainBaseView subscriptionItem;//订阅
	
	private ImageView giftBoxIcon;//弹窗广告礼品盒
	
	/**
	 * Request code passed to requestPermissions for the storage permission.
	 */
	private final int permissionRequestCode = 2;
	
	private BannerAdHelper bannerAd;
	private PopupAd popupAd;
	
	private FrameLayout bannerRootView;
	/**
	 * Set on the first focus gain while bannerAd exists, so the banner is tried at most once per
	 * activity instance.
	 */
	private boolean bannerShown;
	
	private Handler handler = new Handler();
	
	private void markPaused() {
	    if (!paused) {
	        paused = true;
        }
	    resumed = false;
    }

    private void markResumed() {
        if (!resumed) {
            resumed = true;
        }
        paused = false;
    }
	
	/**
	 * Must run after setContentView, since every lookup here searches the inflated layout; a
	 * missing id would make the following setOnClickListener throw.
	 */
	private void bindViews() {
		
		subscriptionItem = (PreferenceItemMainBaseView)this.findViewById(R.id.setting_subscription);
		subscriptionItem.setOnClickListener(this);
		
		themeSettingItem = (PreferenceItemMainBaseView)this.findViewById(R.id.setting_theme_setting);
		themeSettingItem.setOnClickListener(this);
		// The "new" badge stays visible until this flag is stored as true, which onClick does when
		// the row is first tapped.
		boolean hasEntered = SettingsPrefs.getInstance().getBoolean("key_theme_setting");
		themeSettingItem.setNewImageVisibility(hasEntered ? View.GONE : View.VISIBLE);
		
		customBackgroundItem = (PreferenceItemMainBaseView)this.findViewById(R.id.setting_custom_background);
		customBackgroundItem.setOnClickListener(this);
		
		keySoundItem = (PreferenceItemMainBaseView)this.findViewById(R.id.setting_key_sound);
		keySoundItem.setOnClickListener(this);
		
		languageSelectedItem = (PreferenceItemMainBaseView)this.findViewById(R.id.setting_language_selected);
		languageSelectedItem.setOnClickListener(this);
		// Same badge rule as the theme row, keyed on its own flag.
		boolean hasEnteredLanguage = SettingsPrefs.getInstance().getBoolean("key_language_setting");
		languageSelectedItem.setNewImageVisibility(hasEnteredLanguage ? View.GONE : View.VISIBLE);
	
		screenPreferencesItem = (PreferenceItemMainBaseView)this.findViewById(R.id.setting_screen_preferences);
		screenPreferencesItem.setOnClickListener(this);
		
		slideInputItem = (PreferenceItemMainBaseView)this.findViewById(R.id.setting_slide_input);
		slideInputItem.setOnClickListener(this);
		
		correctionSettingsItem = (PreferenceItemMainBaseView)this.findViewById(R.id.setting_correction_settings);
		correctionSettingsItem.setOnClickListener(this);
		
		advancedSettingsItem  =  (PreferenceItemMainBaseView)this.findViewById(R.id.setting_advancedSettings);
		advancedSettingsItem.setOnClickListener(this);
		
		friendShareItem  =  (PreferenceItemMainBaseView)this.findViewById(R.id.setting_friend_share);
		friendShareItem.setOnClickListener(this);
		
		aboutItem = (PreferenceItemMainBaseView)this.findViewById(R.id.setting_about);
		aboutItem.setOnClickListener(this);

        giftBoxIcon = (ImageView)findViewById(R.id.gift_box_icon);
        giftBoxIcon.setOnClickListener(this);

        bannerRootView = (FrameLayout)findViewById(R.id.bannar_root_view);

        bannerAd = new BannerAdHelper();
        popupAd = new PopupAd();
	}
	
	public KeyboardSettingMainActivity() {
		
	}
	
	/**
	 * The label string can be null when inputMethodInfo was not found, and it is passed to
	 * setSummary as is.
	 */
	private void updateLanguageSummary() {
		String summary = getEnabledSubtypeLabels(this, inputMethodManager, inputMethodInfo);
		
		languageSelectedItem.setSummary(summary);
	}

	/**
	 * Returns true on devices below Android M without asking, and true after sending a request
	 * when the permission is missing; it returns false only when the permission is already
	 * granted.
	 */
	public boolean requestStoragePermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		List<String> requests = new ArrayList<>();
		if (permissionState != PackageManager.PERMISSION_GRANTED) {
			requests.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!requests.isEmpty()) {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			return true;
		}

		return false;
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void finish() {
		// Skips the slide-out animation that the base class finish adds, because this calls
		// Activity.finish directly.
		finishWithoutAnimation();
	}
	
	@Override
	public void onClick(View v) {
		// Taps within 650 ms of the last accepted tap are dropped, so a double tap does not open a
		// page twice.
		if( isRapidClick() ) {
			return;
		}
		switch (v.getId()) {
		case R.id.setting_key_sound: {
			Intent intent = new Intent(getApplicationContext(), ThemeShopActivity.class);
			// The extra tells ThemeShopActivity which entry row opened it; the theme, custom
			// background and key sound rows each pass a different value.
			intent.putExtra(ThemeShopActivity.SOURCE_FROM_EXTRA, 3);
			startActivity(intent);
		} break;
		case R.id.setting_theme_setting: {
			themeSettingItem.setNewImageVisibility(View.GONE);
			SettingsPrefs.getInstance().putBoolean("key_theme_setting", true);
			Intent intent = new Intent(getApplicationContext(), ThemeShopActivity.class);
			intent.putExtra(ThemeShopActivity.SOURCE_FROM_EXTRA, 0);
			startActivity(intent);
		} break;
		case R.id.setting_custom_background: {
			Intent intent = new Intent(getApplicationContext(), ThemeShopActivity.class);
			intent.putExtra(ThemeShopActivity.SOURCE_FROM_EXTRA, 2);
			startActivity(intent);
		} break;
		case R.id.setting_language_selected: {
			languageSelectedItem.setNewImageVisibility(View.GONE);
			SettingsPrefs.getInstance().putBoolean("key_language_setting", true);
			Intent intent = new Intent(this, InputMethodAndSubtypeEnablerActivity.class);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		} break;
		case R.id.setting_slide_input: {
    		// With no current settings loaded the tap does nothing and the slide input page is not
    		// opened.
    		if (SettingsHolder.getInstance().getCurrent() == null) {
    			return;
    		}
    		Intent intent = new Intent(this, SlideInputActivity.class);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		} break;
		case R.id.setting_screen_preferences: {
			Intent intent = new Intent(this, ScreenPreferencesActivity.class);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		} break;
		case R.id.setting_correction_settings: {
			Intent intent = new Intent(this, CorrectionSettingsActivity.class);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		} break;
		case R.id.setting_advancedSettings: {
			Intent intent = new Intent(this, AdvancedSettingsActivity.class);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		} break;
		case R.id.setting_friend_share:{
			ShareHelper.shareText(this, getString(R.string.share_content), true);
		} break;
		case R.id.setting_about: {
			Intent intent = new Intent(this, AboutActivity.class);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		} break;
		case R.id.setting_subscription: {
			Intent intent = new Intent(this, SubscriptionActivity.class);
			// Uses the same request code as the first-launch subscription page started in
			// onCreate.
			startActivityForResult(intent, 111);
		} break;
		case R.id.gift_box_icon:{
            // popupAd is created in bindViews, so it is normally set by the time a tap arrives.
            if (popupAd != null) {
                popupAd.show(this, null, new PopupAdListener(this));
            }
		} break;
        default:
            break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds a comma-separated list of language names, and returns null if any argument is null.
	 * If the app stored its own non-empty set of enabled subtype ids and the method has more than
	 * one subtype, it walks the method's subtypes in order and keeps those whose hashCode, as a
	 * decimal string, is in the set. For example, with subtypes A, B and C and stored ids for A
	 * and C, the result is "A, C". Otherwise it lists the subtypes the system reports as enabled,
	 * implicit ones included.
	 */
	private static String getEnabledSubtypeLabels(Context context,
			InputMethodManager imm, InputMethodInfo imi) {
		if (context == null || imm == null || imi == null) return null;
		StringBuilder builder = new StringBuilder();
		HashSet<String> enabledHashCodes = EnabledSubtypeStore.loadEnabledSubtypeIds(context.getApplicationContext());
		
		boolean hasOnceSelect = (enabledHashCodes != null) && enabledHashCodes.size() > 0;
		int subtypeNum = imi.getSubtypeCount();
		if (subtypeNum > 1 && hasOnceSelect) {
			for (int index = 0; index < subtypeNum; index++) {
				InputMethodSubtype ims = imi.getSubtypeAt(index);
				if (enabledHashCodes.contains(ims.hashCode() + "")) {
					// A separator goes before every name but the first.
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append(SubtypeLabels.getDisplayName(context, ims, imi.getPackageName(), imi.getServiceInfo().applicationInfo));
				}
			}
		} else {
			List<InputMethodSubtype> subtypes = imm.getEnabledInputMethodSubtypeList(imi, true);
	
			for (InputMethodSubtype ims : subtypes) {
				if (builder.length() > 0) {
					builder.append(", ");
				}
				builder.append(SubtypeLabels.getDisplayName(context, ims, imi.getPackageName(), imi.getServiceInfo().applicationInfo));
				
			}
		}
		return builder.toString();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme and layout come before AppInitializer, the ad loads and bindViews, because
		// bindViews looks up views inside this layout.
		ThemeUtils.applyTheme(this);
		setContentView(R.layout.preference_main_layout);
		
		AppInitializer.init(getApplicationContext());
		
		AdManager.getInstance().loadAd(AdPlacement.PLACEMENT_START);
		AdManager.getInstance().loadAd(this, AdPlacement.PLACEMENT_BANNER, getString(R.string.app_name));
		AdManager.getInstance().loadAd(this, AdPlacement.PLACEMENT_POPUP);

		// When the shop is enabled the ad type is set to NONE and initAds is skipped; otherwise
		// ads are initialised.
		if (ShopConfig.getInstance().isShopEnabled(this)) {
			AdManager.getInstance().setAdType(AdManager.AdType.NONE);
		}
		
		if(!ShopConfig.getInstance().isShopEnabled(this)) {
			AdManager.getInstance().initAds(this);
		}
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Stays null if no installed input method has this app's package name.
		inputMethodInfo = findOwnInputMethod(this, inputMethodManager);
		
		bindViews();
		
		AnalyticsLogger.logEvent("enter_setting_main_page", "enter_setting_page");
		
	    // Any error from the permission request is swallowed, and its result is ignored.
	    try {
	        requestStoragePermission();
	    } catch (Throwable e) {

	    }
	    
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to true, so only the very first launch opens the subscription page. The flag is
		// committed before the page starts, so it is not shown again.
		Boolean firstEnter = sharedPref.getBoolean("first_show_subscription",true);
		if ( firstEnter ) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("first_show_subscription", false);
			editor.commit();
			Intent intent = new Intent(this, SubscriptionActivity.class);
			startActivityForResult(intent, 111);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (bannerAd != null) {
		    bannerAd.release();
        }

		if (popupAd != null) {
		    popupAd.release();
        }
    }

	/**
	 * 通过遍历 input method list 通过包名找到自己
	 *
	 * @param context activity context
	 */
	private static InputMethodInfo findOwnInputMethod(Context context, InputMethodManager imm) {
		// Returns the first installed input method whose package matches this app's package.
		List<InputMethodInfo> list = imm.getInputMethodList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPackageName().equals(context.getPackageName())) {
				return list.get(i);
			}
		}
		return null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		markPaused();
	}

    @Override
    protected void onResume() {
        super.onResume();
        markResumed();
        // The soft keyboard is hidden only when no explicit soft input state was set.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // Refreshed on every resume so that language changes made on the enabler page show up on
        // return.
        updateLanguageSummary();
        // The subscription row is shown or hidden only when subscriptions are enabled; otherwise
        // it keeps its layout visibility.
        if (ShopConfig.getInstance().isSubscriptionEnabled(this)) {
            if (SubscriptionChecker.getInstance(this).isSubscribed()) {
                subscriptionItem.setVisibility(View.GONE);
            } else {
                subscriptionItem.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        markResumed();

        try {
            // Registered in onStart and unregistered in onStop, so the receiver is only active
            // while the screen is visible; errors on either side are swallowed.
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(closeDialogReceiver, filter);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        markPaused();
        if (closeDialogReceiver != null) {
            try {
                unregisterReceiver(closeDialogReceiver);
            } catch (Exception e) {

            }
        }
        super.onStop();
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (!bannerShown) {
                if (bannerAd != null) {
                    bannerShown = true;
                    // bannerShown was already set, so when shouldShowAd is false the banner is not
                    // tried again on later focus gains.
                    if (SubscriptionChecker.getInstance(this).shouldShowAd()) {
                        bannerAd.show(this, bannerRootView, new BannerAdListener(this));
                    }
                }
            }
        }
    }

    /**
     * Holds the activity weakly and ignores callbacks once it has been collected. It shows the
     * banner container on success and hides it on failure.
     */
    private static class BannerAdListener implements AdListener {

        private WeakReference<KeyboardSettingMainActivity> activityRef;

        @Override
        public void onAdSucceed(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper) {
            KeyboardSettingMainActivity ref = activityRef.get();
            if (ref == null) {
                return;
            }
            if (ref.bannerRootView != null) {
                ref.bannerRootView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdFailed(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper) {
            KeyboardSettingMainActivity ref = activityRef.get();
            if (ref == null) {
                return;
            }
            if (ref.bannerRootView != null) {
                ref.bannerRootView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdClose(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper) {

        }

        @Override
        public void onClickAd(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper) {

        }

        public BannerAdListener(KeyboardSettingMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    private static class PopupAdListener implements AdListener {

        private WeakReference<KeyboardSettingMainActivity> activityRef;

        @Override
        public void onAdSucceed(AdShowWrapper adShowWrapper, final AbsAdWrapper adWrapper) {
        }

        @Override
        public void onAdFailed(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper) {
        }

        @Override
        public void onAdClose(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper) {
        }

        @Override
        public void onClickAd(AdShowWrapper adShowWrapper, AbsAdWrapper adWrapper) {

        }

        public PopupAdListener(KeyboardSettingMainActivity activity) {
           activityRef = new WeakReference<>(activity);
        }

    }

	private final BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);

    private static class CloseDialogReceiver extends BroadcastReceiver {

        KeyboardSettingMainActivity mainActivity;

        @Override
        public void onReceive(Context ctx, Intent intent) {
        }

        public CloseDialogReceiver(KeyboardSettingMainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }
    }
}
