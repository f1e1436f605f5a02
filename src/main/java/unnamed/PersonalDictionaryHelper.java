/*
 * Caches one WordDictionary for personal_dictionary.txt in the dictionary directory, shared by all
 * callers.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** The personal dictionary: the words the user keeps for this keyboard. */
public final class PersonalDictionaryHelper {

  private static WordDictionary dictionary;

  private PersonalDictionaryHelper() {}

  public static synchronized WordDictionary getDictionary(Context context) {
    File file = new File(FileUtils.getDictionaryDirectory(context), "personal_dictionary.txt");
    // File.equals compares paths, so a changed dictionary directory gives a fresh instance that
    // reads the new file; words the old instance had not saved are not carried over.
    if (dictionary == null || !dictionary.file.equals(file)) {
      dictionary = new WordDictionary(file);
    }
    return dictionary;
  }
}
