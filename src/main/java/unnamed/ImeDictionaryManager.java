/*
 * Keeps one dictionary manager per application instance, built on the application context that the
 * DictionaryManager base holds in mContext.
 */
package unnamed;

import android.content.Context;

/** The dictionary manager of the input method's own dictionaries. */
public class ImeDictionaryManager extends DictionaryManager {

  private static ImeDictionaryManager instance;

  private ImeDictionaryManager(Context context) {
    super(context);
  }

  public static synchronized ImeDictionaryManager getInstance(Context context) {
    // Compared by identity: a context from another application instance replaces the cached
    // manager.
    if (instance == null || instance.mContext != context.getApplicationContext()) {
      instance = new ImeDictionaryManager(context.getApplicationContext());
    }
    return instance;
  }
}
