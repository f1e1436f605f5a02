/*
 * Pairs a context with the DictionaryManager whose dictionaries it follows; both are fixed at
 * construction.
 */
package unnamed;

import android.content.Context;

/** Watches the dictionaries of a manager for changes. */
public class DictionaryObserver {

  public final Context context;
  public final DictionaryManager manager;

  public DictionaryObserver(Context context, DictionaryManager manager) {
    this.context = context;
    this.manager = manager;
  }
}
