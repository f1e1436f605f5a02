/*
 * Process-wide access to the default SharedPreferences: typed getters and setters turn a string
 * resource into the key, and the list of registered preference XMLs feeds the settings screens.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/** The keyboard's settings: the default SharedPreferences, keyed by string resource ids. */
public class PreferenceStore {

  private static PreferenceStore instance;

  private final Context context;
  private final SharedPreferences preferences;
  /** The preference XMLs the app registered; the settings screens are built from them. */
  public final List<Integer> preferenceXmls = new ArrayList<>();

  private PreferenceStore(Context context) {
    this.context = context.getApplicationContext();
    // Built on the application context, so the store never holds an activity.
    this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
  }

  public static synchronized PreferenceStore getInstance(Context context) {
    // One store for each application: a new application instance gets its own.
    if (instance == null || instance.context != context.getApplicationContext()) {
      // A new store starts with an empty preferenceXmls, so XMLs registered on the old store must
      // be registered again.
      instance = new PreferenceStore(context);
    }
    return instance;
  }

  public void addPreferences(int xmlRes) {
    // Registering an XML twice keeps one entry, at the position of the first.
    if (!preferenceXmls.contains(xmlRes)) {
      preferenceXmls.add(xmlRes);
    }
  }

  /** Writes the defaults of a preference XML for every key that has no value yet. */
  public void addPreferenceDefaults(int xmlRes) {
    // With readAgain true the XML is read even if defaults were written before, so XMLs registered
    // later still get their defaults.
    PreferenceManager.setDefaultValues(context, xmlRes, true);
  }

  public int getInt(int keyRes) {
    // A key never stored reads as 0.
    return preferences.getInt(context.getString(keyRes), 0);
  }

  public void putInt(int keyRes, int value, boolean commitNow) {
    SharedPreferences.Editor editor = preferences.edit().putInt(context.getString(keyRes), value);
    // commit writes to disk before returning; apply updates memory at once and writes to disk
    // later.
    if (commitNow) {
      editor.commit();
    } else {
      editor.apply();
    }
  }

  public void setBoolean(String key, boolean value) {
    // Takes the key string itself rather than a resource id, and always writes later through
    // apply.
    preferences.edit().putBoolean(key, value).apply();
  }

  /** Stores a value; with commitNow it is written before this returns. */
  public void setBoolean(int keyRes, boolean value, boolean commitNow) {
    SharedPreferences.Editor editor = preferences.edit().putBoolean(context.getString(keyRes), value);
    if (commitNow) {
      editor.commit();
    } else {
      editor.apply();
    }
  }
}
