/*
 * Runs the keyboard's start-up hooks from onCreate, once per process; each default hook does
 * nothing, so subclasses override only the hooks they need.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.app.Application;

import unnamed.PreferenceStore;

/**
 * Base application of the keyboard. onCreate runs the set-up hooks once, in an order that lets each
 * take effect: features first, then the preferences and their defaults, then the dictionaries.
 */
public abstract class AppBase extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    // Fetched once so that both preference hooks register on the same store.
    PreferenceStore settings = PreferenceStore.getInstance(this);
    initializeFeatures();
    onRegisterPreferences(settings);
    onRegisterPreferenceDefaults(settings);
    initializeDictionaries();
  }

  protected void initializeFeatures() {}

  protected void initializeDictionaries() {}

  protected void onRegisterPreferences(PreferenceStore settings) {}

  protected void onRegisterPreferenceDefaults(PreferenceStore settings) {}
}
