/*
 * One task manager per application instance; tasks are added by name, and runTasks runs them all
 * in the order of their names' first registration.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the keyboard's periodic tasks by name and runs them. */
public final class TaskManager {

  private static TaskManager instance;

  private final Context context;
  /** The registered tasks by name. */
  public final Map<String, Runnable> tasks = new LinkedHashMap<>();

  private TaskManager(Context context) {
    this.context = context;
  }

  public static synchronized TaskManager getInstance(Context context) {
    // A new application instance gets a fresh manager with no tasks; tasks registered on the old
    // one are not carried over.
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new TaskManager(context.getApplicationContext());
    }
    return instance;
  }

  /** Registers a task; a task of the same name is replaced. */
  public synchronized void addTask(String name, Runnable task) {
    // LinkedHashMap keeps a replaced task at the position its name first had.
    tasks.put(name, task);
  }

  /** Runs every task; one that fails is logged and the others still run. */
  public void runTasks() {
    List<Runnable> toRun;
    synchronized (this) {
      // The copy is taken under the lock and the tasks run outside it, so a task may call addTask;
      // tasks added during a run wait for the next run.
      toRun = new ArrayList<>(tasks.values());
    }
    for (Runnable task : toRun) {
      try {
        task.run();
      } catch (RuntimeException e) {
        Log.w("TaskManager", "Task failed", e);
      }
    }
  }
}
