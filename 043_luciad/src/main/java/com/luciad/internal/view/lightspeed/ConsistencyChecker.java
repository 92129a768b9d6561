package com.luciad.internal.view.lightspeed;

import com.luciad.util.logging.ILcdLogger;

import java.awt.EventQueue;

/**
 * Checks that an object that holds a snapshot of layer and view state, such as an asynchronous
 * context, is used on the thread that fetched it: another thread must fetch its own snapshot.
 */
public final class ConsistencyChecker implements ViewSupportCallbacks {

  private final Thread owner;
  private final boolean allowEventDispatchThread;

  /**
   * Creates a checker owned by the current thread.
   *
   * @param aAllowEventDispatchThread whether the event dispatch thread may use the object too
   */
  public ConsistencyChecker(boolean aAllowEventDispatchThread) {
    owner = Thread.currentThread();
    allowEventDispatchThread = aAllowEventDispatchThread;
  }

  @Override
  public boolean isCurrentThreadAllowed(boolean aFromSupport) {
    return Thread.currentThread() == owner || (allowEventDispatchThread && EventQueue.isDispatchThread());
  }

  @Override
  public String getThreadViolationMessage(Object aAccessedObject) {
    return aAccessedObject + " was fetched on thread " + owner.getName() + " but is used on thread " + Thread.currentThread().getName();
  }

  /**
   * Logs a warning when the given checker does not allow the current thread; a null checker (checks
   * turned off) allows every thread.
   *
   * @param aChecker        the checker, or null
   * @param aAccessedObject the object that is used
   * @param aLogger         the logger to warn
   */
  public static void check(ViewSupportCallbacks aChecker, Object aAccessedObject, ILcdLogger aLogger) {
    if (aChecker != null && !aChecker.isCurrentThreadAllowed(false)) {
      aLogger.warn(aChecker.getThreadViolationMessage(aAccessedObject));
    }
  }
}
