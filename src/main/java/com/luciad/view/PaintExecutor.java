package com.luciad.view;

import com.luciad.internal.view.DefaultThreadAccess;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executes the work needed to paint.
 * {@link #isExecutorThread()} to know if you are on the execution thread,
 * {@link #invokeAndWait(Runnable)} to execute synchronously,
 * {@link #execute(Runnable)} to execute asynchronously.
 */
public abstract class PaintExecutor {

  /**
   * Creates a single threaded PaintExecutor.
   *
   * @return A single threaded PaintExecutor.
   */
  public static PaintExecutor createSingleThreadExecutor() {
    // The thread factory fills this slot when the executor creates its thread. Until the first
    // task is submitted it stays null, and isExecutorThread returns false.
    final Thread[] thread = new Thread[1];
    ExecutorService executorService = Executors.newSingleThreadExecutor(new PaintThreadFactory(thread));
    return new SingleThreadPaintExecutor(thread, executorService);
  }

  /**
   * Returns a PaintExecutor with internal behaviour.
   *
   * @return A PaintExecutor to be used with internal objects.
   */
  public static PaintExecutor createInternalExecutor() {
    // Each call returns a new DefaultThreadAccess.
    return new DefaultThreadAccess();
  }

  /**
   * Only used to number the names of paint threads.
   */
  static int threadCount = 0;

  /**
   * Returns whether the current thread is the executor thread.
   *
   * @return whether the current thread is the executor thread.
   */
  public abstract boolean isExecutorThread();

  /**
   * Runs the given runnable and returns only after it has finished.
   *
   * @param aRunnable the runnable to run.
   */
  public abstract void invokeAndWait(Runnable aRunnable);

  /**
   * Schedules the given Runnable to be run in the Executor Thread.
   *
   * @param aRunnable the Runnable to run
   */
  public abstract void execute(Runnable aRunnable);
}
