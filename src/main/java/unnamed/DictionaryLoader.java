/*
 * Offers an initialize call that does nothing, so it can be called at any point without effect.
 */
package unnamed;

import android.content.Context;

/**
 * The dictionaries are word files that are read when they are first asked for
 * (UserDictionaryHelper, PersonalDictionaryHelper), so there is nothing to load ahead.
 */
public final class DictionaryLoader {

  private DictionaryLoader() {}

  public static void initialize(Context applicationContext) {}
}
