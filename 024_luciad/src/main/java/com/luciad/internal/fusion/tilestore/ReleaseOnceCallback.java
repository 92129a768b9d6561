/*
 * Wraps a fetch's progress listener so that the coverage's semaphore gets one permit back when the
 * fetch ends. Success and failure both release in a finally block, after the delegate has run and
 * even if it throws. Progress is forwarded without releasing.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link ProgressListener2 Callback} wrapper that releases the owner's semaphore exactly once after the
 * wrapped callback completes ({@link #onFailure(Throwable) exceptionally} or {@link #handleResult(GetResult) normally}).
 */
class ReleaseOnceCallback implements ProgressListener2 {
  ReleaseOnceCallback(LazyTileCoverage aCoverage, ProgressListener2 aDelegate) {
    this.owner = aCoverage;
    this.called = new AtomicBoolean();
    this.delegate = aDelegate;
  }


  @Override
  public void onFailure(Throwable failure) {
    try {
      this.delegate.onFailure(failure);
    } finally {
      this.releaseOnce();
    }
  }

  @Override
  public void onProgress(long aCurrent, long aMax) {
    this.delegate.onProgress(aCurrent, aMax);
  }

  public void handleResult(GetResult result) {
    try {
      this.delegate.onSuccess(result);
    } finally {
      this.releaseOnce();
    }
  }

  private void releaseOnce() {
    // compareAndSet makes any second completion, such as a failure after a success, release
    // nothing, so one fetch returns at most one permit.
    if (this.called.compareAndSet(false, true)) {
      this.owner.semaphore.release();
    }
  }

  @Override
  public void onSuccess(Object result) {
    this.handleResult((GetResult) result);
  }

  private final ProgressListener2 delegate;

  private final AtomicBoolean called;

  final LazyTileCoverage owner;


}
