/*
 * Process-wide list of shortcut importers; the first getInstance call creates it and every later
 * call returns the same object.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.hmm.ShortcutsDictionaryImporter;

import java.util.ArrayList;
import java.util.List;

/** The dictionary importers registered with the application. */
public final class ImporterRegistry {

  private static ImporterRegistry instance;

  /**
   * Kept in the order of adding; adding the same importer twice keeps both entries.
   */
  public final List<ShortcutsDictionaryImporter> importers = new ArrayList<>();

  private ImporterRegistry() {}

  public static synchronized ImporterRegistry getInstance(Context context) {
    if (instance == null) {
      instance = new ImporterRegistry();
    }
    return instance;
  }

  public void addImporter(ShortcutsDictionaryImporter importer) {
    importers.add(importer);
  }
}
