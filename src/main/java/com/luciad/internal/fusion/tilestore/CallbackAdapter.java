/*
 * Base for adapters that turn listener events into calls on a FusionCallback: every
 * FailureListener method forwards its exception unchanged to the callback's onFailure, and
 * subclasses add the success paths using the callback field.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.FailureListener;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.util.FusionCallback;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Ensures that an appropriate failure callback is called.
 */
public class CallbackAdapter<C extends FusionCallback<R>, R> implements FailureListener {
  /**
   * The wrapped callback, shared with subclasses; set once and used for both failure and success
   * reports.
   */
  protected final C callback;

  public CallbackAdapter(C callback) {
    this.callback = callback;
  }

  @Override
  public void onFailure(TileStoreException e) {
    callback.onFailure(e);
  }

  @Override
  public void onCancelled(CancellationException e) {
    callback.onFailure(e);
  }

  @Override
  public void onInterrupted(InterruptedException e) {
    callback.onFailure(e);

  }

  @Override
  public void onIoError(IOException e) {
    callback.onFailure(e);
  }

  @Override
  public void onRuntimeError(RuntimeException e) {
    callback.onFailure(e);

  }

  @Override
  public void onError(Error e) {
    callback.onFailure(e);
  }

}
