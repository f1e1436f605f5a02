/*
 * Process-wide list of dictionary observers, created on the first getInstance call and shared by
 * every later call.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The dictionary observers registered with the application. */
public final class ObserverRegistry {

  private static ObserverRegistry instance;

  /**
   * Keeps the order of adding, and any duplicates.
   */
  public final List<DictionaryObserver> observers = new ArrayList<>();

  private ObserverRegistry() {}

  public static synchronized ObserverRegistry getInstance(Context context) {
    if (instance == null) {
      instance = new ObserverRegistry();
    }
    return instance;
  }

  public void addObserver(DictionaryObserver observer) {
    observers.add(observer);
  }
}
