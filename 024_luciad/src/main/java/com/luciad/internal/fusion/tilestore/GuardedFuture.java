package com.luciad.internal.fusion.tilestore;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future decorator that guards against network-related exceptions by wrapping calls to
 * {@link #get() get()} and {@link #get(long, TimeUnit) get(long, TimeUnit)} with a check
 * against {@code isOfflineError(Throwable)} of the owner's source factory.
 * <p/>
 * Exceptions that <em>are</em> considered to be offline errors cause {@code null} values
 * to be returned rather than exceptions being thrown.
 */
class GuardedFuture implements Future {
  /**
   * Constructs a new guarded future object that wraps the given future.
   */
  GuardedFuture(LazyTileCoverage aCoverage, Future aFuture) {
    this.owner = aCoverage;
    this.innerFuture = aFuture;
  }


  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return this.innerFuture.cancel(mayInterruptIfRunning);
  }

  @Override
  public boolean isCancelled() {
    return this.innerFuture.isCancelled();
  }

  @Override
  public boolean isDone() {
    return this.innerFuture.isDone();
  }


  /**
   * Only ExecutionException causes are checked. InterruptedException passes unchanged, and so does
   * TimeoutException in the timed variant. A null return cannot be told apart from a real null
   * result.
   */
  @Override
  public Object get() throws InterruptedException, ExecutionException {
    try {
      return this.innerFuture.get();
    } catch (ExecutionException e) {
      final Throwable cause = e.getCause();
      // An offline cause becomes null instead of an exception. Any other cause is rethrown as the
      // original ExecutionException.
      if (this.owner.sourceFactory.isOfflineError(cause)) {
        return null;
      } else {
        throw e;
      }
    }
  }

  @Override
  public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    try {
      return this.innerFuture.get(timeout, unit);
    } catch (ExecutionException e) {
      final Throwable cause = e.getCause();
      if (this.owner.sourceFactory.isOfflineError(cause)) {
        return null;
      } else {
        throw e;
      }
    }
  }

  private final Future<?> innerFuture;

  final LazyTileCoverage owner;


}
