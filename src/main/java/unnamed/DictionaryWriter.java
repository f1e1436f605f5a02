/*
 * Collects dictionaries to save and writes them on the executor it was given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/** The shared writer: dictionaries posted to it are saved in the background, or at once on flush. */
public final class DictionaryWriter {

  private final Executor executor;
  private final Set<WordDictionary> pending = new LinkedHashSet<>();

  DictionaryWriter(Executor executor) {
    this.executor = executor;
  }

  public synchronized void post(WordDictionary dictionary) {
    // A dictionary that is already pending schedules no second flush, so repeated posts before a
    // save cost one write. LinkedHashSet keeps the posting order.
    if (pending.add(dictionary)) {
      executor.execute(this::flush);
    }
  }

  public void flush() {
    List<WordDictionary> dictionaries;
    // The set is copied and cleared under the lock, then saved outside it. Posts made during
    // saving are therefore not blocked, and they schedule a new flush.
    synchronized (this) {
      dictionaries = new ArrayList<>(pending);
      pending.clear();
    }
    for (WordDictionary dictionary : dictionaries) {
      dictionary.save();
    }
  }
}
