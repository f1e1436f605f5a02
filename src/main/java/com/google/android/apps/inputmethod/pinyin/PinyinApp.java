/*
 * Sets up the Pinyin input method application. A static block loads the native libraries when the
 * class loads, and the AppBase hooks overridden here register feature permissions, wire dictionary
 * observers and importers, and add preference resources and defaults. One flag,
 * DebugFlags.handwritingExcluded, decides both which libraries load and whether two preferences
 * are forced off. Two of the ids tied to permissions in initializeFeatures are the preferences
 * turned off on restricted devices.
 */
package com.google.android.apps.inputmethod.pinyin;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.AppBase;
import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;
import com.google.android.apps.inputmethod.libs.hmm.ShortcutsDictionaryImporter;
import com.quavevex.inputmethod.latin.KeyboardApplication;

import java.io.File;

import unnamed.DebugFlags;
import unnamed.DictionaryLoader;
import unnamed.DictionaryManager;
import unnamed.DictionaryObserver;
import unnamed.FileUtils;
import unnamed.ImeDictionaryManager;
import unnamed.ImeDictionaryObserver;
import unnamed.ImeImportSource;
import unnamed.ImporterRegistry;
import unnamed.LanguageResources;
import unnamed.NativeLibraries;
import unnamed.ObserverRegistry;
import unnamed.PreferenceStore;
import unnamed.SettingsInitializer;
import unnamed.DeviceChecker;
import unnamed.ShortcutsSource;
import unnamed.UserHistoryDictionary;

public class PinyinApp extends AppBase {

  /**
   * Created once in initializeDictionaries; the null check keeps a repeated call from replacing
   * it.
   */
  private UserHistoryDictionary userHistoryDictionary;

  static {
    // Runs once when the class loads, before any instance method. The handwriting flag picks one
    // of two library lists, and only the first list includes the handwriting and hwr_zh_model
    // libraries.
    if (!DebugFlags.handwritingExcluded) {
      NativeLibraries.loadLibraries(
          "hmm_gesture_hwr_zh", "hmm", "gesture", "handwriting", "hwr_zh_model",
          "jni_delight4decoder");
    }

    else {
      NativeLibraries.loadLibraries(
        "hmm_gesture", "hmm", "gesture", "jni_delight4decoder");
    }
  }

  @Override
  protected final void initializeFeatures() {
    super.initializeFeatures();
    Context context = getApplicationContext();
    SettingsInitializer settingsInitializer = SettingsInitializer.getInstance(context);
    // Stores the package name of this app's generated R class in the settings initializer.
    settingsInitializer.packageName = R.class.getPackage().getName();
    FeaturePermissionsManager manager = FeaturePermissionsManager.getInstance(this);
    // Each call links a feature, given by two resource ids, to the Android permissions it needs.
    // The first id of each of the first two calls is also a preference that
    // onRegisterPreferenceDefaults sets false on restricted devices.
    manager.addFeaturePermissions(
        2131821182, 2131821380, new String[] { "android.permission.READ_CONTACTS" });
    manager.addFeaturePermissions(2131821138, 2131821485,
      new String[] {
        "android.permission.INTERNET",
        "android.permission.ACCESS_NETWORK_STATE"
      });
    manager.addFeaturePermissions(2131821159, 2131821464,
        new String[] {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.READ_SYNC_SETTINGS",
            "android.permission.WRITE_SYNC_SETTINGS"
        });
  }

  @Override
  protected final void initializeDictionaries() {
    super.initializeDictionaries();

    DictionaryManager dictionaryManager;
    Context context;
    ShortcutsDictionaryImporter shortcutsDictionaryImporter;

    File[] files = FileUtils.getDictionaryDirectory(this).listFiles();
    // Removes user history files before the dictionary is built. String.matches needs the whole
    // name to fit the pattern, and the unescaped dot in it accepts any character.
    for (File file : files) {
      if (file.getName().matches("UserHistory.*.dict")) {
        file.delete();
      }
    }
    if (userHistoryDictionary == null) {
      userHistoryDictionary = new UserHistoryDictionary(this);
    }
    context = getApplicationContext();
    dictionaryManager = DictionaryManager.getInstance(context);
    // Each manager gets an observer and a shortcuts importer registered under the manager's own
    // context: first DictionaryManager with ShortcutsSource, then ImeDictionaryManager with
    // ImeImportSource. The importer variable is reused for the second manager.
    DictionaryObserver dictionaryObserver = new DictionaryObserver(
        dictionaryManager.mContext, dictionaryManager);
    ObserverRegistry.getInstance(dictionaryManager.mContext).addObserver(dictionaryObserver);

    shortcutsDictionaryImporter = new ShortcutsDictionaryImporter(
        dictionaryManager.mContext, dictionaryManager, new ShortcutsSource());
    ImporterRegistry.getInstance(dictionaryManager.mContext).addImporter(shortcutsDictionaryImporter);
    ImeDictionaryManager imeDictionaryManager = ImeDictionaryManager.getInstance(context);

    ImeDictionaryObserver imeDictionaryObserver = new ImeDictionaryObserver(
        imeDictionaryManager.mContext, imeDictionaryManager);
    ObserverRegistry.getInstance(imeDictionaryManager.mContext).addObserver(imeDictionaryObserver);
    shortcutsDictionaryImporter = new ShortcutsDictionaryImporter(
        imeDictionaryManager.mContext, imeDictionaryManager, new ImeImportSource());
    ImporterRegistry.getInstance(imeDictionaryManager.mContext).addImporter(shortcutsDictionaryImporter);

    // The resource ids and raw fields are registered before DictionaryLoader.initialize runs, so
    // the loader starts with them in place.
    LanguageResources languageResources = LanguageResources.getInstance(context);
    languageResources.wordExplanationRes = R.raw.word_explanation;
    languageResources.tokenCharacterRes = R.raw.token_character;
    languageResources.flags = 0;
    FileUtils.registerRawResources(R.raw.class.getFields());
    DictionaryLoader.initialize(context);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs after the AppBase start-up and passes the application context rather than this
    // instance.
    KeyboardApplication.initApplication(getApplicationContext());
  }

  @Override
  protected final void onRegisterPreferences(PreferenceStore settings) {
    // This app's preference resource is added before the superclass registers its own.
    settings.addPreferences(2131361840);
    super.onRegisterPreferences(settings);
  }

  @Override
  protected final void onRegisterPreferenceDefaults(PreferenceStore settings) {
    Context context = getApplicationContext();

    // These writes go to the shared PreferenceStore instance, not to the settings argument, and
    // happen before any defaults are added.
    if(DeviceChecker.isRestricted(context)) {
      PreferenceStore defaultSettings = PreferenceStore.getInstance(context);
      defaultSettings.setBoolean(2131821138, false, false);
      defaultSettings.setBoolean(2131821182, false, false);
    }

    super.onRegisterPreferenceDefaults(settings);
    // Six default resources are added after the superclass defaults.
    settings.addPreferenceDefaults(2131361832);
    settings.addPreferenceDefaults(2131361836);
    settings.addPreferenceDefaults(2131361831);
    settings.addPreferenceDefaults(2131361838);
    settings.addPreferenceDefaults(2131361834);
    settings.addPreferenceDefaults(2131361837);

    // The flag that drops the handwriting libraries also turns off two boolean preferences in the
    // store passed in.
    if(DebugFlags.handwritingExcluded) {
      settings.setBoolean(2131821128, false, false);
      settings.setBoolean(2131821127, false, false);
    }
  }
}
