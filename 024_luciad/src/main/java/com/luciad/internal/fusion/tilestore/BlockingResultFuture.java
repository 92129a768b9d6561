/*
 * Collects results and lets a caller block until the work ends, either through done() or through
 * the first error. The latch opens once, on whichever comes first. awaitResults() waits on it,
 * rethrows a recorded failure, and otherwise hands back the collected results.
 */
package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Collecting callback whose results can be awaited; the first failure is rethrown on waiting.
 */
public class BlockingResultFuture<R>
    extends CollectingCallback<R> {
  /**
   * Count of one, so done() or any single failure releases every waiter, and later calls have no
   * further effect.
   */
  private final CountDownLatch latch = new CountDownLatch(1);
  /**
   * Holds the first failure reported; it stays null while the work succeeds.
   */
  private final AtomicReference<Throwable> failure = new AtomicReference<>();

  @Override
  public void done() {
    latch.countDown();
  }

  @Override
  public void onCancelled( CancellationException e ) {
    // Every error callback goes through fail(), so the same first-error rule covers all kinds of
    // error.
    fail( e );
  }

  @Override
  public void onInterrupted( InterruptedException e ) {
    fail( e );
  }

  @Override
  public void onIoError( IOException e ) {
    fail( e );
  }

  @Override
  public void onRuntimeError( RuntimeException e ) {
    fail( e );
  }

  @Override
  public void onError( Error e ) {
    fail( e );
  }

  public List<R> awaitResults() {
    try {
      latch.await();
    } catch (InterruptedException e) {
      // Restores the interrupt flag before wrapping, so callers further up can still see that the
      // thread was interrupted.
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    }

    Throwable th = failure.get();

    if (th != null) {
      // Unchecked throwables are rethrown as they are; checked ones such as IOException or
      // InterruptedException are wrapped in a RuntimeException.
      if (th instanceof RuntimeException) {
        throw ((RuntimeException) th);
      } else if (th instanceof Error) {
        throw ((Error) th);
      } else {
        throw new RuntimeException(th);
      }
    }

    return getResults();
  }

  private void fail( Throwable th ) {
    // compareAndSet keeps only the first failure. A later error does not overwrite it, but it
    // still counts the latch down, which is harmless once the latch is at zero.
    failure.compareAndSet( null, th );
    latch.countDown();
  }
}
