/*
 * Caches one WordDictionary for user_dictionary.txt in the dictionary directory, shared by all
 * callers.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** The user dictionary: the words the user and the new-words updates add. */
public final class UserDictionaryHelper {

  private static WordDictionary dictionary;

  private UserDictionaryHelper() {}

  public static synchronized WordDictionary getUserDictionary(Context context) {
    File file = new File(FileUtils.getDictionaryDirectory(context), "user_dictionary.txt");
    // A changed directory path gives a fresh instance read from the new file; words the old
    // instance had not saved are not carried over.
    if (dictionary == null || !dictionary.file.equals(file)) {
      dictionary = new WordDictionary(file);
    }
    return dictionary;
  }
}
