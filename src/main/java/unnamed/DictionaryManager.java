/*
 * Keeps one manager per application context and creates it on first request.
 */
package unnamed;

import android.content.Context;

/** Owns the dictionaries of one kind for the application. */
public class DictionaryManager {

  private static DictionaryManager instance;

  public final Context mContext;

  protected DictionaryManager(Context context) {
    mContext = context;
  }

  public static synchronized DictionaryManager getInstance(Context context) {
    // A call with a different application context replaces the instance. The manager always stores
    // the application context, never the caller's own context.
    if (instance == null || instance.mContext != context.getApplicationContext()) {
      instance = new DictionaryManager(context.getApplicationContext());
    }
    return instance;
  }
}
