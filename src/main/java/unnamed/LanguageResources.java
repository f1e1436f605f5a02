/*
 * Process-wide holder of raw resource ids and flags; all fields stay 0 until a caller sets them,
 * and the first instance is kept for the life of the process.
 */
package unnamed;

import android.content.Context;

/** The raw resources of the language data. */
public final class LanguageResources {

  private static LanguageResources instance;

  public int wordExplanationRes;
  public int tokenCharacterRes;
  public int flags;

  private LanguageResources() {}

  public static synchronized LanguageResources getInstance(Context context) {
    if (instance == null) {
      instance = new LanguageResources();
    }
    return instance;
  }
}
