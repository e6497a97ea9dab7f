/*
 * Wraps a cached thread pool: a new thread is made when none is idle, and idle threads are reused.
 * After shutDown, execute is refused.
 */
package com.mitenia;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background threads that asynchronous calls run on.
 */
public class ConnectionPool {

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    public void shutDown() {
        executorService.shutdown();
    }
}
