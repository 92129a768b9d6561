/*
 * Confines access to one owning thread. The first checkThread call claims ownership for the
 * calling thread, or for the event dispatch thread as a whole if called from there. Later calls
 * pass only on that owner, except that a dead or collected owner thread is replaced by the caller.
 * The ViewSupportCallbacks methods delegate to the ThreadAssertion ones, and assertAccess checks
 * only when Java assertions are on.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.util.logging.ILcdLogger;

import java.awt.EventQueue;
import java.lang.ref.WeakReference;

public class ThreadConfinementAssertion implements ThreadAssertion, ViewSupportCallbacks {

  private ThreadOwner owner;

  public ThreadConfinementAssertion() {
    this(false);
  }

  public ThreadConfinementAssertion(boolean aInitializeImmediately) {
    if (aInitializeImmediately) {
      checkThread(false);
    }
  }

  /**
   * Returns true if current thread satisfies the assertion. Holds the assertion
   *
   * @param aFromSupport if call comes from support or thread asserter (holding ownership even if owner is being collected)
   * @return true if current thread satisfies the assertion.
   */
  @Override
  public synchronized boolean checkThread(boolean aFromSupport) {
    // A support call made before any owner exists passes without claiming ownership.
    if (owner == null && aFromSupport) {
      return true;
    }
    if (owner == null) {
      owner = new ThreadOwner();
    }
    boolean same = owner.isCurrentThreadOwner();
    // Ownership moves to the caller only when the old owner thread died or was collected; an event
    // dispatch owner never counts as gone.
    if (!same && owner.isOwnerGone()) {
      owner = new ThreadOwner();
      same = owner.isCurrentThreadOwner();
    }
    return same;
  }

  @Override
  public synchronized String describeAccess(Object aAccessedObject) {
    return owner.describeAccess(aAccessedObject);
  }

  /**
   * The view support's name for {@link #checkThread}.
   */
  @Override
  public boolean isCurrentThreadAllowed(boolean aFromSupport) {
    return checkThread(aFromSupport);
  }

  /**
   * The view support's name for {@link #describeAccess}.
   */
  @Override
  public String getThreadViolationMessage(Object aAccessedObject) {
    return describeAccess(aAccessedObject);
  }

  public static void assertAccess(ThreadAssertion aThreadAssertion, Object aAccessedObject, ILcdLogger aLogger) {
    if (aThreadAssertion == null) {
      return;
    }
    // The check runs only with assertions enabled, and the failure message, logged with a stack
    // trace, is built only when the check fails.
    assert aThreadAssertion.checkThread(false) : logViolation(aThreadAssertion.describeAccess(aAccessedObject), aLogger);
  }

  private static String logViolation(String aMessage, ILcdLogger aLogger) {
    aLogger.error(aMessage, new Exception(aMessage));
    return aMessage;
  }

  public static class ThreadOwner {

    private final WeakReference<Thread> ownerRef;
    private final boolean isEventDispatch;
    /**
     * The name is kept so toString can still name the owner after its thread was collected.
     */
    private final String threadName;

    public ThreadOwner() {
      this(Thread.currentThread(), EventQueue.isDispatchThread());
    }

    private ThreadOwner(Thread aThread, boolean aIsEventDispatchThread) {
      ownerRef = new WeakReference<Thread>(aThread);
      isEventDispatch = aIsEventDispatchThread;
      threadName = aThread.getName();
    }

    public boolean isCurrentThreadOwner() {
      // An event dispatch owner matches whichever thread is currently the dispatch thread, not the
      // one captured at creation.
      return isEventDispatch ? EventQueue.isDispatchThread() : ownerRef.get() == Thread.currentThread();
    }

    public String describeAccess(Object aObject) {
      return "Access to " + aObject + " is only allowed from " + this + ", current thread is " + Thread.currentThread();
    }

    public boolean isOwnerGone() {
      Thread thread = ownerRef.get();
      return !isEventDispatch && (thread == null || !thread.isAlive());
    }

    @Override
    public String toString() {
      Thread thread = ownerRef.get();
      if (thread != null) {
        return thread.toString();
      }
      return "Thread[ " + threadName + "]";
    }
  }
}
