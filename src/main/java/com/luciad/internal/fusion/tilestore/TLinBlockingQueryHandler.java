package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Handler keeping track of data pushed asynchronously. Can be called from blocking code.
 *
 * @param <R> type of the results
 */
public class TLinBlockingQueryHandler<R> extends TLinQueryHandler<R> {

  private final CountDownLatch doneLatch = new CountDownLatch(1);
  /**
   * Only the first failure is kept, through compareAndSet in fail.
   */
  private final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();

  @Override
  public void done() {
    // Success and failure both release the same latch. Whichever comes first ends the wait, so
    // results collected after that are not seen.
    doneLatch.countDown();
  }

  @Override
  public void cancelled(CancellationException aException) {
    fail(aException);
  }

  @Override
  public void interrupted(InterruptedException aException) {
    fail(aException);
  }

  @Override
  public void threw(IOException aException) {
    fail(aException);
  }

  @Override
  public void threw(RuntimeException aException) {
    fail(aException);
  }

  @Override
  public void threw(Error aError) {
    fail(aError);
  }

  /**
   * Blocks until all results have been pushed and then returns the results.
   * <p/>
   * In case an error occurred, an unchecked exception is thrown detailing the error which occurred.
   *
   * @return the list of pushed elements.
   */
  public List<R> awaitResults() {
    try {
      doneLatch.await();
    } catch (InterruptedException e) {
      // The interrupt flag is restored before it is wrapped, so callers higher up can still see
      // the interruption.
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    }
    Throwable throwable = failure.get();
    if (throwable != null) {
      // Unchecked throwables are rethrown as they are. Checked ones such as IOException are
      // wrapped in a RuntimeException.
      if (throwable instanceof RuntimeException) {
        throw (RuntimeException) throwable;
      } else if (throwable instanceof Error) {
        throw (Error) throwable;
      } else {
        throw new RuntimeException(throwable);
      }
    } else {
      return getResults();
    }
  }

  private void fail(Throwable aThrowable) {
    failure.compareAndSet(null, aThrowable);
    doneLatch.countDown();
  }

}
