/*
 * Robolectric tests of PinyinApp's start: the application is created and its onCreate run before
 * each test, and tests call onCreate again after changing files or device restrictions to check
 * what a start does with them.
 */
package com.google.android.apps.inputmethod.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.UserManager;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.quavevex.inputmethod.latin.KeyboardApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.FileUtils;
import unnamed.ImporterRegistry;
import unnamed.LanguageResources;
import unnamed.ObserverRegistry;

@RunWith(RobolectricTestRunner.class)
public class PinyinAppTest {

  /**
   * The manifest's application must be PinyinApp for this cast to succeed.
   */
  private final PinyinApp app = (PinyinApp) RuntimeEnvironment.getApplication();

  private SharedPreferences preferences() {
    return PreferenceManager.getDefaultSharedPreferences(app);
  }

  @Test
  public void hostStartsTheApp() {
    assertSame(app, KeyboardApplication.getContext());
    // Each default passed is the opposite of the expected value, so a key the start never wrote
    // fails the check.
    assertTrue(preferences().getBoolean(app.getString(R.string.pref_key_contacts_dictionary), false));
    assertTrue(preferences().getBoolean(app.getString(R.string.pref_key_new_words_update), false));
    // With true as the default, this passes only if the start stored false.
    assertFalse(preferences().getBoolean(app.getString(R.string.pref_key_sync_dictionary), true));
    assertTrue(preferences().getBoolean(app.getString(R.string.pref_key_handwriting), false));
    assertTrue(FileUtils.getDictionaryDirectory(app).isDirectory());
    assertEquals(R.raw.word_explanation, LanguageResources.getInstance(app).wordExplanationRes);
    assertEquals(R.raw.token_character, LanguageResources.getInstance(app).tokenCharacterRes);
    // Looks for an observer whose dictionary manager is built on this application, not on one from
    // another application instance.
    assertTrue(ObserverRegistry.getInstance(app).observers.stream()
        .anyMatch(o -> o.manager.mContext == app));
    // At least two importers must be registered; more are allowed.
    assertTrue(ImporterRegistry.getInstance(app).importers.size() >= 2);
  }

  @Test
  public void userHistoryFilesAreRemovedAtStartOthersStay() throws Exception {
    File directory = FileUtils.getDictionaryDirectory(app);
    File history = new File(directory, "UserHistory.1.dict");
    File other = new File(directory, "Contacts.dict");
    assertTrue(history.createNewFile());
    assertTrue(other.createNewFile());
    // Running onCreate again acts as a fresh start on the files just made.
    app.onCreate();
    // The UserHistory file is gone while the Contacts file stays, so the start removes files by
    // name.
    assertFalse(history.exists());
    assertTrue(other.exists());
  }

  @Test
  public void absentDictionaryDirectoryDoesNotStopTheStart() {
    File directory = FileUtils.getDictionaryDirectory(app);
    // delete succeeds only on an empty directory, so this also requires the directory to be empty
    // here.
    assertTrue(directory.delete());
    app.onCreate();
    // The start recreates the missing directory instead of failing.
    assertTrue(directory.isDirectory());
  }

  @Test
  public void restrictedDeviceTurnsNetworkAndContactsFeaturesOff() {
    UserManager userManager = (UserManager) app.getSystemService(Context.USER_SERVICE);
    // Marks the current user as barred from changing accounts.
    Shadows.shadowOf(userManager)
        .setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_MODIFY_ACCOUNTS, true);
    // Cleared and committed at once, so onCreate writes its defaults under the restriction instead
    // of keeping earlier values.
    preferences().edit().clear().commit();
    app.onCreate();
    // With true as the default, this passes only if the start stored false under the restriction.
    assertFalse(preferences().getBoolean(app.getString(R.string.pref_key_contacts_dictionary), true));
    assertFalse(preferences().getBoolean(app.getString(R.string.pref_key_new_words_update), true));
    // Handwriting stays on; the restriction does not reach it.
    assertTrue(preferences().getBoolean(app.getString(R.string.pref_key_handwriting), false));
  }
}
