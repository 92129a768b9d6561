/*
 * Funnels each of the six FailureListener callbacks into a single fail method, so a subclass
 * handles cancellation, interruption, store, I/O, runtime and error failures in one place.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.FailureListener;
import com.luciad.fusion.tilestore.TileStoreException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public abstract class AbstractFailureCallback implements FailureListener {
  @Override
  public void onCancelled(CancellationException e) {
    fail(e);
  }

  /**
   * Receives the exception exactly as it was passed to the listener method.
   */
  protected abstract void fail(Throwable error);

  @Override
  public void onFailure(TileStoreException e) {
    fail(e);
  }

  @Override
  public void onInterrupted(InterruptedException e) {
    fail(e);
  }

  @Override
  public void onIoError(IOException e) {
    fail(e);
  }

  @Override
  public void onRuntimeError(RuntimeException e) {
    fail(e);
  }

  @Override
  public void onError(Error e) {
    fail(e);
  }

}
