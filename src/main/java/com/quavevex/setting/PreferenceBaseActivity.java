/*
 * Base activity for the settings pages. It drops repeated taps, adds slide animations when an
 * activity finishes or is started for a result, reapplies the theme when the configuration
 * changes, and records whether the window has focus.
 */
package com.quavevex.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quavevex.inputmethod.latin.R;

import util.ThemeUtils;
import util.TransitionUtils;

public abstract class PreferenceBaseActivity extends Activity {
	
	private long lastClickTime;
	
	public boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // For example, if the last accepted tap was at 1000 ms, a tap at 1500 is rapid and does
        // not move lastClickTime, while a tap at 1700 is accepted. A clock that has moved
        // backwards counts as not rapid and resets the mark.
        if (currentTime >= lastClickTime && currentTime - lastClickTime < 650) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
	
	@Override
	public void finish() {
		super.finish();
		if (TransitionUtils.shouldSkipTransition()) {
			return;
		}
		
		// Skipped when TransitionUtils says to skip transitions; finishWithoutAnimation bypasses
		// this entirely.
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_left_out);
	}
	
	public void finishWithoutAnimation() {
        super.finish();
    }

	@Override
	public void onBackPressed() {
		// Any exception from the default back handling is caught and ignored.
		try {
			super.onBackPressed();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		// Starting the mark at creation time also drops taps within 650 ms of the page opening.
		lastClickTime = System.currentTimeMillis();
	}
	
	protected boolean windowFocused;
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		windowFocused = true;
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.windowFocused = hasFocus;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeUtils.applyTheme(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (TransitionUtils.shouldSkipTransition()) {
			return;
		}
		// Only intents without an action, such as the explicit class intents used by these pages,
		// get the slide-in animation.
		if (intent.getAction() != null) {
			return;
		}
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_hold);
	}
}
