/*
 * Tests the settings content provider that other apps use. A query returns the applied theme name
 * or typed preference values. An insert writes preferences, while delete and update change
 * nothing. The test goes through the app's ContentResolver at a fixed authority. For typed
 * queries, selectionArgs carries one type name per projected key, in the same order, and a missing
 * key or an incomplete type list makes the whole query return null.
 */
package com.quavevex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.quavevex.subscription.SubscriptionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardProviderTest {

  private static final Uri URI = Uri.parse("content://com.quavevex.inputmethod.latin.provider/settings");

  private final Context app = RuntimeEnvironment.getApplication();
  private final ContentResolver resolver = app.getContentResolver();

  private String queryTheme() {
    // Asks for the single "themename" column; the helper fails unless the cursor has a first row.
    Cursor cursor = resolver.query(URI, new String[] {"themename"}, null, null, null);
    assertTrue(cursor.moveToFirst());
    return cursor.getString(0);
  }

  @Test
  public void otherAppsReadTheAppliedThemeAndWriteSettings() {
    // With no theme chosen, the provider reports the app's own default.
    assertEquals("com.quavevex.inputmethod.latin:default", queryTheme());
    // A theme written under "SkinPackName" for "theme_phone" is what the next query returns.
    PreferenceHelper.putString(app, "SkinPackName", "theme_phone", "com.quavevex.inputmethod.theme.blue");
    assertEquals("com.quavevex.inputmethod.theme.blue", queryTheme());

    ContentValues values = new ContentValues();
    values.put("pref_key_longpress_timeout", 400);
    // Sent together with an allowed key; the timeout is stored, but the subscription state stays
    // false.
    values.put("subscription_subscribed", true);
    assertEquals(URI, resolver.insert(URI, values));
    assertEquals(400, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_key_longpress_timeout", -1));
    assertFalse(SubscriptionChecker.getInstance(app).isSubscribed());
    // Delete and update return 0, and the stored timeout is unchanged afterwards.
    assertEquals(0, resolver.delete(URI, null, null));
    assertEquals(0, resolver.update(URI, new ContentValues(), null, null));
    assertEquals(400, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_key_longpress_timeout", -1));
  }

  @Test
  public void queriedKeysComeBackByTheirTypesOrNotAtAll() {
    ContentValues values = new ContentValues();
    values.put("KeySound", false);
    values.put("KeySoundType", "Default");
    values.put("Transparent2", 7);
    values.put("volume", 0.5f);
    values.put("stamp", 9L);
    resolver.insert(URI, values);
    String[] keys = {"KeySound", "KeySoundType", "Transparent2", "volume", "stamp"};
    // The selectionArgs hold type names that pair up by position with keys: "KeySound" with
    // "Boolean", "volume" with "Float", and so on.
    Cursor row = resolver.query(URI, keys, null, new String[] {"Boolean", "String", "Int", "Float", "Long"}, null);
    assertTrue(row.moveToFirst());
    // A stored boolean false comes back as the integer 0.
    assertEquals(0, row.getInt(0));
    assertEquals("Default", row.getString(1));
    assertEquals(7, row.getInt(2));
    assertEquals(0.5f, row.getFloat(3), 0f);
    assertEquals(9L, row.getLong(4));

    // One absent key makes the whole query return null instead of a partial row.
    assertNull(resolver.query(URI, new String[] {"KeySound", "absent"}, null, new String[] {"Boolean", "String"}, null));
    // Five keys with only one type name also returns null.
    assertNull(resolver.query(URI, keys, null, new String[] {"Boolean"}, null));
  }
}
