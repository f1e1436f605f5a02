package unnamed;

import android.content.Context;

/** Loads the dictionaries once the language resources are registered. */
public final class DictionaryLoader {

  static Context context;

  private DictionaryLoader() {}

  public static synchronized void initialize(Context applicationContext) {
    context = applicationContext;
  }
}
