/*
 * Forces the class's static initialiser to run; a class that is already initialised is not run
 * again.
 */
package unnamed;

import android.util.Log;

/** Loads a native library by initialising the class that stands for it; a failure is logged. */
public final class NativeLoader {

  private NativeLoader() {}

  public static void load(Class<?> libraryClass) {
    try {
      Class.forName(libraryClass.getName(), true, libraryClass.getClassLoader());
    } catch (ClassNotFoundException | LinkageError e) {
      Log.w("NativeLoader", "Not loaded: " + libraryClass.getName(), e);
    }
  }
}
