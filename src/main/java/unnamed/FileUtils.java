/*
 * Locates the dictionary folder under the app's files directory and builds a name-to-id map of raw
 * resources by reflection.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** Dictionary files and the raw resources the dictionaries are read from. */
public final class FileUtils {

  /** Raw resource name to its id. */
  static final Map<String, Integer> rawResources = new HashMap<>();

  private FileUtils() {}

  /** The folder of the dictionary files; it is made when it does not exist. */
  public static File getDictionaryDirectory(Context context) {
    File directory = new File(context.getFilesDir(), "dictionaries");
    // mkdirs does nothing when the folder already exists, so this is run on every call.
    directory.mkdirs();
    return directory;
  }

  public static void registerRawResources(Field[] fields) {
    for (Field field : fields) {
      // Only static int fields are taken, as in a generated R.raw class. A field named "words"
      // with value 5 is stored as words -> 5, and a repeated name replaces the earlier id.
      if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
        try {
          // getInt(null) reads the static value without needing an instance.
          rawResources.put(field.getName(), field.getInt(null));
        } catch (IllegalAccessException e) {
          // Not a public constant: not a resource.
        }
      }
    }
  }
}
