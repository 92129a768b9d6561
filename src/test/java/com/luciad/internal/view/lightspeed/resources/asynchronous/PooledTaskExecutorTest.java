/*
 * Replaces the executor's thread pool with one that only collects commands, submits two tasks with
 * the same source, cancels the first before it runs, and then runs the collected commands by hand.
 * The second task, held back behind the first of its source, must then run.
 */
package com.luciad.internal.view.lightspeed.resources.asynchronous;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;

/**
 * Queued and throttled tasks of the Lightspeed task executor.
 */
class PooledTaskExecutorTest {

  @Test
  void cancellingAnUnstartedTaskStartsTheQueuedTaskOfItsSource() {
    // a pool whose threads are all busy: it only takes the tasks, which the test runs itself
    List<Runnable> pool = new ArrayList<>();
    PooledTaskExecutor executor = new PooledTaskExecutor(null, 2) {
      @Override
      protected ExecutorService createThreadPool() {
        // No command is run when it is handed over, so the test decides when and in what order the
        // pooled work happens.
        return new AbstractExecutorService() {
          public void execute(Runnable aCommand) { pool.add(aCommand); }
          public void shutdown() { }
          public List<Runnable> shutdownNow() { return pool; }
          public boolean isShutdown() { return false; }
          public boolean isTerminated() { return false; }
          public boolean awaitTermination(long aTimeout, TimeUnit aUnit) { return true; }
        };
      }
    };
    Object source = new Object();
    AtomicBoolean secondRan = new AtomicBoolean();
    Future first = executor.execute(new TLspTaskExecutorRunnable(source, () -> { }, false));
    // This task has the same source as the first one, and the test expects it to start only once
    // the first is cancelled.
    executor.execute(new TLspTaskExecutorRunnable(source, () -> secondRan.set(true), false));

    first.cancel(false);
    // The list is copied because running a command may hand further commands to the pool, and
    // adding to a list while iterating over it would throw.
    new ArrayList<>(pool).forEach(Runnable::run);

    assertTrue(secondRan.get());
  }
}
