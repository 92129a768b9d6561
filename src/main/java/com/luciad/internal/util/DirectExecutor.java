/*
 * Makes an executor whose execute runs each task on the calling thread, not on pool threads.
 */
package com.luciad.internal.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Simple ExecutorService which will run the tasks in the invoking thread.
 */
class DirectExecutor extends ThreadPoolExecutor {

  DirectExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue, RejectedExecutionHandler handler) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
  }

  public void execute(Runnable command) {
    // CallerRunsPolicy runs the command right away in this thread, but discards it once the
    // executor is shut down.
    new ThreadPoolExecutor.CallerRunsPolicy().rejectedExecution(command, this);
  }
}
