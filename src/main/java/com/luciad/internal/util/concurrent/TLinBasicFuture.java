/*
 * A Future completed by hand. Only the first of cancel, complete or fail takes effect, because
 * each checks and sets done under the object's monitor. get blocks on that monitor until notifyAll
 * wakes it.
 */
package com.luciad.internal.util.concurrent;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TLinBasicFuture<V> implements Future<V> {

  private volatile boolean done;
  private volatile boolean cancelled;
  private volatile V fResult;
  private volatile Exception failure;

  /**
   * aMayInterruptIfRunning is ignored, so cancelling only marks the future and wakes waiters.
   */
  public synchronized boolean cancel( boolean aMayInterruptIfRunning ) {
    if( done ) {
      return false;
    }
    else {
      done = true;
      cancelled = true;
      notifyAll();
      return true;
    }
  }

  public synchronized boolean complete( V aResult ) {
    if( !done ) { // guard against double completion
      fResult = aResult;
      done = true;
      notifyAll();
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * fail(null) still marks the future done, and get then returns the null result instead of
   * throwing.
   */
  public synchronized boolean fail( Exception aFailure ) {
    if( !done ) {
      failure = aFailure;
      done = true;
      notifyAll();
      return true;
    }
    else {
      return false;
    }
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public boolean isDone() {
    return done;
  }

  public synchronized V get() throws InterruptedException, ExecutionException {
    // The loop rechecks done because wait can return spuriously.
    while( !done ) {
      wait();
    }
    return getResult();
  }

  public synchronized V get( long aTimeout, TimeUnit aUnit )
      throws InterruptedException, ExecutionException, TimeoutException
  {
    long timeToWait = aUnit.toMillis( aTimeout );
    if( done ) {
      return getResult();
    }
    else if( timeToWait <= 0 ) {
      throw new TimeoutException();
    }
    else {
      long start = System.currentTimeMillis();
      long timeLeft = timeToWait;
      while( timeLeft > 0 && !done ) {
        wait( timeLeft );
        long elapsed = System.currentTimeMillis() - start;
        timeLeft -= elapsed;
      }
      if( done ) {
        return getResult();
      }
      else {
        throw new TimeoutException();
      }
    }
  }

  private V getResult() throws ExecutionException {
    // failure is checked first, although the done guard lets at most one of failure or cancelled
    // be set.
    if( failure != null ) {
      throw new ExecutionException( failure );
    }
    else if( cancelled ) {
      throw new CancellationException();
    }
    else {
      return fResult;
    }
  }
}
