/*
 * Funnels every failure callback of ILfnServiceFailureHandler (cancellation, interruption,
 * service, I/O and runtime exceptions, and errors) into the one abstract fail method, so a
 * subclass handles all of them in one place.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnServiceFailureHandler;
import com.luciad.fusion.tilestore.TLfnServiceException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * A tile handler whose failures, of every kind, end in one {@link #fail(Throwable)}.
 */
public abstract class AbstractTileHandler implements ILfnServiceFailureHandler {

  /**
   * Receives the exception unchanged, whichever callback delivered it.
   */
  protected abstract void fail(Throwable aThrowable);

  @Override
  public void cancelled(CancellationException aCancellationException) {
    fail(aCancellationException);
  }

  @Override
  public void interrupted(InterruptedException aInterruptedException) {
    fail(aInterruptedException);
  }

  @Override
  public void threw(TLfnServiceException aServiceException) {
    fail(aServiceException);
  }

  @Override
  public void threw(IOException aIOException) {
    fail(aIOException);
  }

  @Override
  public void threw(RuntimeException aRuntimeException) {
    fail(aRuntimeException);
  }

  @Override
  public void threw(Error aError) {
    fail(aError);
  }
}
