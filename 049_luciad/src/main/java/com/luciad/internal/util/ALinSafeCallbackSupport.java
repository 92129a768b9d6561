package com.luciad.internal.util;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Invoke callbacks in an environment that does not allow for callbacks on the current thread
 */
public abstract class ALinSafeCallbackSupport<T> {

  private int pendingCount = 0;
  private final ConcurrentLinkedQueue<T> callbacks = new ConcurrentLinkedQueue<T>();

  /**
   * Queue this callback. This method is safe to be invoked in a context where callbacks are not allowed.
   */
  public void add(T aCallback) {
    callbacks.add(aCallback);
  }

  /**
   * Invoke all queued callbacks, one after the other.
   */
  public void flush() {
    // Callbacks added while flushing are polled in the same loop.
    for (T callback = callbacks.poll(); callback != null; callback = callbacks.poll()) {
      invoke(callback);
    }
  }


  protected abstract void invoke(T aCallback);

  /**
   * increment and decrement bracket a region where callbacks are not allowed; the queue is flushed
   * when the outermost region ends and the count returns to zero.
   */
  public void increment() {
    pendingCount++;
  }

  public void decrement() {
    pendingCount--;
    if (pendingCount == 0) {
      flush();
    }
  }
}
