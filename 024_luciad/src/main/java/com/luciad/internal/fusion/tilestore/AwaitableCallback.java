package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.FailureListener;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.internal.fusion.core.util.FusionConverters;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

/**
 * Callback implementation that lets the current thread wait for the completion of the called method.
 */
public class AwaitableCallback implements FailureListener {
  public AwaitableCallback() {
    this.doneLatch = new CountDownLatch(1);
  }


  /**
   * Subclasses must call this on success, otherwise await blocks forever.
   */
  protected void markDone() {
    this.doneLatch.countDown();
  }

  /** Await the completion of the call for which this callback was passed. */
  public void await() throws IOException, InterruptedException, TileStoreException {
    // The latch makes failure, set before countDown, visible to this thread even though the field
    // is not volatile.
    this.doneLatch.await(); // actual waiting, rethrowing InterruptedException...
    if (this.failure != null) { // ...followed by rethrowing the actual cause
      FusionConverters.rethrowCause(this.failure);
    }
  }

  @Override
  public void onCancelled(CancellationException aFailure) {
    this.fail(aFailure);
  }

  @Override
  public void onInterrupted(InterruptedException aFailure) {
    this.fail(aFailure);
  }

  @Override
  public void onError(Error aFailure) {
    this.fail(aFailure);
  }

  @Override
  public void onIoError(IOException aFailure) {
    this.fail(aFailure);
  }

  @Override
  public void onRuntimeError(RuntimeException aFailure) {
    this.fail(aFailure);
  }

  @Override
  public void onFailure(TileStoreException aFailure) {
    this.fail(aFailure);
  }

  /**
   * The first failure wins and later ones are ignored. The latch is counted down each time, which
   * has no further effect after the first.
   */
  private void fail(Throwable aFailure) {
    if (this.failure == null) {
      this.failure = aFailure;
    }
    this.markDone();
  }

  private final CountDownLatch doneLatch;

  protected Throwable failure;


}
