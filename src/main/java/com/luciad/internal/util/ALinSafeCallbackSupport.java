package com.luciad.internal.util;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class is used to buffer and eventually send notifications. Objects that have periods where
 * they should not send notifications can use this class to buffer the notifications until the
 * object switches to a mode where notifications can be sent again.
 *
 * @param <T> the type of the instances to buffer and invoke
 */
public abstract class ALinSafeCallbackSupport<T> {
  /**
   * Nesting counter. Only a decrement that lands exactly on zero flushes, so every increment needs
   * one matching decrement.
   */
  private int depth = 0;
  private final ConcurrentLinkedQueue<T> callbacks = new ConcurrentLinkedQueue<>();

  /**
   * Adds a callback to the queue.
   *
   * @param aCallback the callback to add.
   */
  public void add(T aCallback) {
    callbacks.add(aCallback);
  }

  /**
   * Flushes the contents of the queue and calls {@link #invoke} for each callback object.
   */
  public void flush() {
    // Polls until empty, so callbacks added while invoke runs are delivered in the same flush.
    for (T callback = callbacks.poll(); callback != null; callback = callbacks
        .poll()) {
      invoke(callback);
    }
  }

  /**
   * Increments the depth counter.
   */
  public void increment() {
    this.depth++;
  }

  /**
   * Decrements the depth counter. If the counter reaches zero, {@link #flush()} is called.
   */
  public void decrement() {
    // Flushes only when the count lands on exactly zero; a count already below zero keeps falling
    // and never flushes.
    depth--;
    if (depth == 0) {
      flush();
    }
  }

  /**
   * Invoked for each callback object when {@link #flush()} is called.
   *
   * @param aCallback the callback object that can now be sent.
   */
  protected abstract void invoke(T aCallback);
}
