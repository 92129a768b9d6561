/*
 * Forwards every ProgressListener callback, unchanged and in the order received, to one wrapped
 * listener. The class is abstract, so a subclass must be made to use it. It can override single
 * callbacks and call super to keep passing events on.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ProgressListener;
import com.luciad.fusion.tilestore.TileStoreException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Helper class for delegating all progress listener calls to another progress listener
 */
public abstract class DelegatingListener implements ProgressListener {

  /**
   * Set once in the constructor with no null check. A null delegate makes every callback throw a
   * NullPointerException.
   */
  private final ProgressListener delegate;

  /**
   * Creates a new DelegatingListener
   *
   * @param aDelegate The listener to forward calls to
   */
  public DelegatingListener(ProgressListener aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void onRange(long aLen, long aOffset) {
    delegate.onRange(aLen, aOffset);
  }

  @Override
  public void onDone() {
    delegate.onDone();
  }

  @Override
  public void onFinish() {
    delegate.onFinish();
  }

  @Override
  public void onStart() {
    delegate.onStart();
  }

  @Override
  public void onError(TileStoreException aStoreEx) {
    delegate.onError(aStoreEx);
  }

  @Override
  public void onError(CancellationException aCe) {
    delegate.onError(aCe);
  }

  @Override
  public void onError(InterruptedException aCe) {
    delegate.onError(aCe);
  }

  @Override
  public void onError(Error aErr) {
    delegate.onError(aErr);
  }

  @Override
  public void onError(IOException aExc) {
    delegate.onError(aExc);
  }

  @Override
  public void onError(RuntimeException aExc) {
    delegate.onError(aExc);
  }
}
