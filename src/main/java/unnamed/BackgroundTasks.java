/*
 * Holds one single-thread scheduled executor shared by the dictionary writer and the periodic
 * task. start() replaces any existing instance, shutting the old executor down first. stop() shuts
 * the executor down and clears the instance, so getInstance() returns null when nothing is
 * running.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * The input service's background work: one thread for the dictionary writer and the periodic
 * task, which runs the registered tasks. It exists while the input service runs.
 */
public final class BackgroundTasks {

  private static BackgroundTasks instance;

  public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
  public final DictionaryWriter dictionaryWriter = new DictionaryWriter(executor);
  public final Runnable periodicTask;
  /** The pending run of the periodic task; null once it has started, so it can be scheduled again. */
  public volatile ScheduledFuture<?> scheduledFuture;

  private BackgroundTasks(Context context) {
    periodicTask = () -> {
      // Cleared before the tasks run, so a new run can be scheduled while this one is still
      // working.
      scheduledFuture = null;
      TaskManager.getInstance(context).runTasks();
    };
  }

  public static synchronized BackgroundTasks getInstance() {
    return instance;
  }

  static synchronized void start(Context context) {
    stop();
    // The application context is kept, so the periodic task does not hold on to the service
    // itself.
    instance = new BackgroundTasks(context.getApplicationContext());
  }

  static synchronized void stop() {
    if (instance != null) {
      // shutdownNow interrupts a running task and drops the queued ones.
      instance.executor.shutdownNow();
      instance = null;
    }
  }
}
