package com.luciad.internal.view;

import com.luciad.gui.GraphicsUtil;
import com.luciad.view.PaintExecutor;
import com.luciad.view.ILcdView;
import com.luciad.view.graphics.BufferedImageGXYView;

import java.util.concurrent.Callable;

/**
 * <code>PaintQueueUtil</code> contains utility methods that allow you to run certain tasks on
 * the paint thread.
 * <br/>It
 * is important to note that it is only possible to manage tasks which belong to a particular
 * ILcdView using these methods; i.e., you can't ensure that all tasks in all views are run on the
 * same thread.
 */
public class PaintQueueUtil {

  /**
   * Executor for views without their own executor and for the methods that take no view. Its tasks
   * run on the event dispatch thread.
   */
  private static final PaintExecutor defaultAccess = new DefaultThreadAccess();

  /**
   * Always hands the task to execute, even when already on the view's thread. runLaterOrNow runs
   * it inline in that case.
   */
  public static void invokeLaterOnView(ILcdView view, Runnable task) {
    accessFor(view).execute(task);
  }

  /**
   * Runs the given runnable on the thread of the view, immediately if already called on that thread.
   *
   * @param view The view on which the runnable is run.
   * @param task The runnable to be performed.
   */
  public static void runLaterOrNow(ILcdView view, Runnable task) {
    PaintExecutor access = accessFor(view);
    if (!access.isExecutorThread()) {
      access.execute(task);
    } else {
      task.run();
    }
  }

  /**
   * Runs the given runnable on the thread of the view and waits for completion, immediately if already
   * called on that thread.
   *
   * @param view The view on which the runnable is run.
   * @param task The runnable to be performed and waited for completion.
   */
  public static void runAndWaitOrNow(ILcdView view, Runnable task) {
    PaintExecutor access = accessFor(view);
    // Waiting on the executor from its own thread would block the thread that has to run the task,
    // so the task runs directly instead.
    if (!access.isExecutorThread()) {
      access.invokeAndWait(task);
    } else {
      task.run();
    }
  }

  /**
   * Returns <code>true</code> if called on the thread that performs operations with the
   * given <code>view</code>.
   *
   * @param view The view to check.
   */
  public static boolean isOnViewThread(ILcdView view) {
    return accessFor(view).isExecutorThread();
  }

  /**
   * Runs the given runnable on the event thread and returns immediately.
   *
   * @param task The runnable to be performed on the event thread.
   */
  public static void invokeLater(Runnable task) {
    defaultAccess.execute(task);
  }

  /**
   * Goes straight to GraphicsUtil rather than through defaultAccess.
   */
  public static void invokeNowOrLater(Runnable task) {
    GraphicsUtil.invokeNowOrLater(task);
  }

  /**
   * Runs the given runnable on the event thread and waits for completion.
   *
   * @param task The runnable to be performed on the event thread and waited for completion.
   */
  public static void invokeAndWait(Runnable task) {
    defaultAccess.invokeAndWait(task);
  }

  /**
   * Runs the given callable on the event thread and waits for completion and returns the result.
   * An exception that is thrown by <code>task</code> is caught and wrapped with a
   * <code>RuntimeException</code>.
   *
   * @param task The callable to be performed on the event thread and waited for completion.
   * @return The result of the <code>task</code>. The result can be <code>null</code> if no
   * value has been returned.
   */
  public static <T> T callAndWait(Callable<T> task) {
    // No on-thread shortcut here. The task's exception is read back after waiting and rethrown
    // wrapped in a RuntimeException. Otherwise its result, possibly null, is returned.
    CallableTask<T> callableTask = new CallableTask<T>(task);
    defaultAccess.invokeAndWait(callableTask);
    Exception exception = callableTask.getException();
    if (exception != null) {
      throw new RuntimeException(exception);
    }
    return callableTask.getResult();
  }

  /**
   * Returns <code>true</code> if called on the event thread.
   */
  public static boolean isOnThread() {
    return defaultAccess.isExecutorThread();
  }

  /**
   * Only a BufferedImageGXYView uses its own executor, its renderer. Every other view, including
   * null, uses the event thread.
   */
  private static PaintExecutor accessFor(ILcdView view) {
    return (view instanceof BufferedImageGXYView)
           ? ((BufferedImageGXYView) view).getRenderer()
           : defaultAccess;
  }

}
