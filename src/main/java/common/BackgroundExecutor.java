/*
 * Queues tasks onto one shared background thread, so they run one at a time in the order they were
 * handed in.
 */
package common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the calling thread, one task after another. */
public final class BackgroundExecutor {

  /**
   * The single worker thread is created when the first task arrives.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();

  private BackgroundExecutor() {}

  public static void execute(Runnable task) {
    executor.execute(task);
  }
}
