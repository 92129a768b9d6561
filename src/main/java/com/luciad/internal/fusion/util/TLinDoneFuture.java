/*
 * Represents work that is already finished with no value: cancel, isCancelled, isDone and both get
 * methods answer at once, and getInstance shares one object for every type.
 */
package com.luciad.internal.fusion.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future that is done from the start: it cannot be cancelled, and getting its result never
 * waits. The shared instance has no result ({@code null}); subclasses give a result or a failure.
 */
public class TLinDoneFuture<V> implements Future<V> {

  /**
   * One object serves every type argument; the unchecked cast in getInstance holds because this
   * class never stores a V, and get always returns null.
   */
  private static final TLinDoneFuture<Object> sInstance = new TLinDoneFuture<Object>();

  protected TLinDoneFuture() {
  }

  /**
   * Returns the shared, already completed future without result.
   */
  @SuppressWarnings("unchecked")
  public static <T> TLinDoneFuture<T> getInstance() {
    return (TLinDoneFuture<T>) sInstance;
  }

  @Override
  public boolean cancel(boolean aMayInterruptIfRunning) {
    return false;
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean isDone() {
    return true;
  }

  @Override
  public V get() throws InterruptedException, ExecutionException {
    return null;
  }

  @Override
  public V get(long aTimeout, TimeUnit aUnit) throws InterruptedException, ExecutionException {
    // The timeout is ignored, since there is never anything to wait for.
    return null;
  }
}
