/*
 * Holds only the context it was given; nothing here reads or stores words.
 */
package unnamed;

import android.content.Context;

/** The words the user typed, kept for the current application instance. */
public class UserHistoryDictionary {

  public final Context context;

  public UserHistoryDictionary(Context context) {
    this.context = context;
  }
}
