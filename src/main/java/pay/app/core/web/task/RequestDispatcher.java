/*
 * One thread serves the whole process, so requests run in the order they are submitted and a slow
 * one delays the rest; nothing here shuts it down.
 */
package pay.app.core.web.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the bridge's network requests off the UI thread, one after another.
 */
public class RequestDispatcher {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
