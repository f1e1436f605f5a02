/*
 * Routes shop work either to the main thread through a Handler or to BackgroundExecutor's shared
 * single background thread. On that thread, work queues behind anything else already submitted
 * there.
 */
package ddj;

import android.os.Handler;
import android.os.Looper;

import common.BackgroundExecutor;

/** Runs the shop's tasks. */
public class TaskExecutor {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs the task later on the main thread. */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    /** Runs the task off the main thread. */
    public static void execute(Runnable task) {
        BackgroundExecutor.execute(task);
    }
}
