package com.luciad.internal.view.render;

import java.awt.EventQueue;
import java.lang.ref.WeakReference;

/**
 * Records the thread that created this object as owner. An owner created on the event dispatch
 * thread matches any later dispatch thread, since ownership is checked with isDispatchThread
 * rather than thread identity.
 */
public class ThreadOwnership {

  /**
   * Held weakly so the owner thread can be garbage-collected; its name is kept separately for
   * messages.
   */
  private final WeakReference<Thread> ownerThread;
  private final boolean onEventDispatchThread;
  private final String ownerThreadName;

  public ThreadOwnership() {
    this(Thread.currentThread(), EventQueue.isDispatchThread());
  }

  private ThreadOwnership(Thread aOwnerThread, boolean aEDT) {
    onEventDispatchThread = aEDT;
    ownerThread = new WeakReference<>(aOwnerThread);
    ownerThreadName = aOwnerThread.getName();
  }

  public boolean isOwnerThread() {
    // For a non-EDT owner, a collected owner thread never matches, because the reference then
    // yields null.
    return onEventDispatchThread ? EventQueue.isDispatchThread() : ownerThread.get() == Thread.currentThread();
  }

  public String describeAccessViolation(Object aResource) {
    return "Access to " + aResource + " is only allowed from " + this + ", current thread is " + Thread.currentThread();
  }

  /**
   * Only threads can be terminated, the EDT cannot. This method only detects termination of valid owner threads.
   *
   * @return {@code true} when the previous owner thread was garbage-collected or when it is a non-alive thread.
   */
  public boolean isOwnerTerminated() {
    Thread t = ownerThread.get();
    // Always false for an EDT owner, whatever state the dispatch thread is in.
    return !onEventDispatchThread && (t == null || !t.isAlive());
  }

  @Override
  public String toString() {
    Thread thread = ownerThread.get();
    if (thread == null) {
      // The previous owner thread has been garbage-collected, only its name is left.
      return "Thread[ " + ownerThreadName + "]";
    } else {
      return thread.toString();
    }
  }
}
