/*
 * Sends every kind of service failure to the wrapped callback's threw method, whether it is a
 * service exception, a cancellation, an interrupt, an I/O error, a runtime exception or an Error.
 * Subclasses add the success methods of their handler interface and reuse these failure paths
 * through the protected callback field.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnServiceFailureHandler;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.util.ILfnCallback;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Adapts ILfnServiceFailureHandler methods with ILfnCallback type methods.
 *
 * This class is used as a superclass of other handlers.
 */
public class CallbackFailureHandler<C extends ILfnCallback<R>, R> implements ILfnServiceFailureHandler {
  /**
   * Subclasses call completed or progress on this same callback, so success and failure reach one
   * object.
   */
  protected final C callback;

  public CallbackFailureHandler(C aCallback) {
    this.callback = aCallback;
  }

  //
  // ILfnServiceFailureHandler methods
  //

  @Override
  public void threw(TLfnServiceException aException) {
    this.callback.threw(aException);
  }

  @Override
  public void cancelled(CancellationException aException) {
    // A cancellation is reported as a failure; the callback has no separate cancel event.
    this.callback.threw(aException);
  }

  @Override
  public void interrupted(InterruptedException aException) {
    this.callback.threw(aException);
  }

  @Override
  public void threw(IOException aException) {
    this.callback.threw(aException);
  }

  @Override
  public void threw(RuntimeException aException) {
    this.callback.threw(aException);
  }

  @Override
  public void threw(Error aError) {
    this.callback.threw(aError);
  }
}
