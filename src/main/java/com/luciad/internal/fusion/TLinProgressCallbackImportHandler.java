/*
 * Implements every import callback with an empty body, so progress, completion, cancellation,
 * interruption and every kind of error are dropped silently. An instance fits wherever a handler
 * must be supplied but no reaction is wanted.
 */
package com.luciad.internal.fusion;

import com.luciad.fusion.tilestore.ILfnImportHandler;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.util.TLfnProgress;

import java.io.IOException;
import java.security.DigestException;
import java.util.concurrent.CancellationException;

/**
 * Import handler implementation ignoring all callbacks.
 * <p/>
 */
public class TLinProgressCallbackImportHandler
  implements ILfnImportHandler {

  @Override
  public void progress(TLfnProgress aProgress) {
  }

  @Override
  public void imported() {
  }

  /**
   * The threw overloads are picked at compile time by the static exception type, and each of the
   * five does nothing.
   */
  @Override
  public void threw(DigestException aDigestException) {
  }

  @Override
  public void threw(TLfnServiceException aException) {
  }

  @Override
  public void cancelled(CancellationException aException) {
  }

  @Override
  public void interrupted(InterruptedException aException) {
  }

  @Override
  public void threw(IOException aException) {
  }

  @Override
  public void threw(RuntimeException aException) {
  }

  @Override
  public void threw(Error aError) {
  }
}
