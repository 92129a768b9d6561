/*
 * Runs paint work on the one thread of a single-thread ExecutorService, whose identity comes from
 * the holder array PaintThreadFactory fills. invokeAndWait blocks on the task's Future and wraps
 * an interruption or the task's own exception in RuntimeException, while execute only queues the
 * task.
 */
package com.luciad.view;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class SingleThreadPaintExecutor extends PaintExecutor {
  final Thread[] threads;
  final ExecutorService executor;

  SingleThreadPaintExecutor(Thread[] aThreadHolder, ExecutorService aExecutorService) {
    threads = aThreadHolder;
    executor = aExecutorService;
  }

  @Override
  public boolean isExecutorThread() {
    // The executor creates its thread on the first submit, so until then the holder is null and
    // this returns false.
    return Thread.currentThread() == threads[0];
  }

  @Override
  public void invokeAndWait(Runnable aRunnable) {
    // On the executor thread the task runs inline. Submitted, it would queue behind the caller and
    // get() would never return.
    if (isExecutorThread()) {
      aRunnable.run();
      return;
    }
    Future future = executor.submit(aRunnable);
    try {
      future.get();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    } catch (ExecutionException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void execute(Runnable aRunnable) {
    executor.submit(aRunnable);
  }
}
