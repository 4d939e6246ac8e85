/*
 * Hands each task to a cached thread pool that reuses idle threads and adds more threads when all
 * are busy.
 */
package com.alderex.player.common.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * thread pool for background operations.
 */
public class BackgroundExecutor implements Executor {

  private final ExecutorService executorService = Executors.newCachedThreadPool(runnable -> new Thread() {
    @Override
    public void run() {
      // This runs once per pool thread, because the runnable here is the pool's worker loop rather
      // than one submitted task.
      setPriority(Thread.MAX_PRIORITY);
      runnable.run();
    }
  });

  public void execute(Runnable command) {
    executorService.execute(command);
  }
}
