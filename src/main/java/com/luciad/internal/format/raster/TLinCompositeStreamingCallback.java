/*
 * Merges a counted set of sub-requests, sized by the constructor and increment, into one streaming
 * callback and one Future for the wrapped callback. Sub-requests report complete or noData here;
 * finish then forwards the combined outcome and releases the latch the get methods wait on. Cancel
 * and state queries fan out over every tracked future.
 */
package com.luciad.internal.format.raster;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TLinCompositeStreamingCallback
    implements ILinStreamingCallback, Future {

  private final ILinStreamingCallback callback;
  private int fCount;
  private int completeCount;
  private int noDataCount;
  private ArrayList<Future> futures = new ArrayList<Future>();
  private final CountDownLatch latch = new CountDownLatch( 1 );
  private volatile boolean cancelRequested = false;

  public TLinCompositeStreamingCallback( ILinStreamingCallback aCallback, int aCount ) {
    callback = aCallback;
    fCount = aCount;
  }


  @Override
  public void noData() {
    noDataCount++;
  }

  @Override
  public void complete() {

    completeCount++;
  }

  @Override
  public void queued( Future aFuture ) {
    if ( cancelRequested ) {
      aFuture.cancel( false );
    } else {
      futures.add( aFuture );
    }
    // Only the first tracked future forwards this composite as queued, so the wrapped callback is
    // told once; a future cancelled above is never tracked.
    if ( !futures.isEmpty() && futures.get( 0 ) == aFuture ) {
      callback.queued( this );
    }
  }

  @Override
  public boolean streamedData() {
    return callback.streamedData();
  }

  @Override
  public void failed( Throwable aException ) {
    callback.failed( aException );
  }

  public void increment() {
    fCount++;
  }


  public boolean isComplete() {
    return completeCount == fCount;
  }

  public boolean isNoData() {
    return noDataCount == fCount;
  }

  public void finish() {
    assert isComplete() || !futures.isEmpty();
    // Completion wins; a mix, e.g. count 3 with 2 complete and 1 noData, forwards nothing, yet the
    // latch is still released.
    if ( isComplete() ) {
      callback.complete();
    } else if ( isNoData() ) {
      callback.noData();
    }
    latch.countDown();
  }


  @Override
  public boolean cancel( boolean mayInterruptIfRunning ) {
    cancelRequested = true;
    boolean cancelled = true;
    for ( Future future : futures ) {
      // True only if every future accepted the cancel; all are tried even after one refuses, and
      // with no futures tracked it stays true.
      cancelled &= future.cancel( mayInterruptIfRunning );
    }
    return cancelled;
  }

  @Override
  public boolean isCancelled() {
    boolean cancelled = cancelRequested;
    for ( Future future : futures ) {
      cancelled |= future.isCancelled();
    }
    return cancelled;
  }

  @Override
  public boolean isDone() {
    boolean done = latch.getCount() == 0;
    for ( Future future : futures ) {
      done &= future.isDone();
    }
    return done;
  }

  @Override
  public Object get() throws InterruptedException, ExecutionException {
    latch.await();
    for ( Future future : futures ) {
      future.get();
    }
    return null;
  }

  @Override
  public Object get( long timeout, TimeUnit unit ) throws InterruptedException, ExecutionException, TimeoutException {
    // One deadline is shared by the latch and all futures: with 100 ms and 30 ms spent on the
    // latch, the futures get the remaining 70 ms.
    long deadline = System.nanoTime() + unit.toNanos( timeout );
    if ( !latch.await( timeout, unit ) ) {
      throw new TimeoutException();
    }
    for ( Future future : futures ) {
      future.get( deadline - System.nanoTime(), TimeUnit.NANOSECONDS );
    }
    return null;
  }
}
