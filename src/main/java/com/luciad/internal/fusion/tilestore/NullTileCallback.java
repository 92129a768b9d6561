/*
 * Gives every FailureListener failure method an empty body, so subclasses override only the cases
 * they handle; failures that are not overridden are dropped silently. The class is abstract, so
 * only a subclass can be instantiated.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.FailureListener;
import com.luciad.fusion.tilestore.TileStoreException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * No-op implementation of {@link FailureListener}.
 */
public abstract class NullTileCallback implements FailureListener {
  @Override
  public void onFailure(TileStoreException aFailure) {
  }

  @Override
  public void onCancelled(CancellationException aFailure) {
  }

  @Override
  public void onInterrupted(InterruptedException aFailure) {
  }

  @Override
  public void onIoError(IOException aFailure) {
  }

  @Override
  public void onRuntimeError(RuntimeException aFailure) {
  }

  @Override
  public void onError(Error aFailure) {
  }
}
