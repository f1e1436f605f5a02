/*
 * A DictionaryObserver bound to the ImeDictionaryManager it is given; it adds no behaviour of its
 * own.
 */
package unnamed;

import android.content.Context;

/** Watches the input method's own dictionaries. */
public class ImeDictionaryObserver extends DictionaryObserver {

  public ImeDictionaryObserver(Context context, ImeDictionaryManager manager) {
    super(context, manager);
  }
}
