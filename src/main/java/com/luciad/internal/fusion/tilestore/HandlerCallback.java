/*
 * Turns the failure of an asynchronous call into a call on a failure handler. Subclasses report
 * results through getHandler, while threw chooses interrupted, cancelled or threw on the handler
 * from the runtime type of the failure. The handler is fixed at construction and shared by every
 * call.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnServiceFailureHandler;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.util.ILfnCallback;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Callback that adapts a handler: subclasses map the completed result onto the handler, and this
 * class dispatches failures to the matching failure method of the handler.
 *
 * @param <R> the result type of the callback
 * @param <H> the handler type
 */
public abstract class HandlerCallback<R, H extends ILfnServiceFailureHandler> implements ILfnCallback<R> {

  private final H fHandler;

  public HandlerCallback(H aHandler) {
    fHandler = aHandler;
  }

  /**
   * Rethrows the throwable so that the catch order picks the most specific handler method.
   * Checked throwables outside these types are wrapped in a RuntimeException.
   */
  @Override
  public void threw(Throwable aThrowable) {
    try {
      // CancellationException is a RuntimeException, so its catch has to stay above the
      // RuntimeException catch; otherwise cancellations would reach threw instead of cancelled.
      throw aThrowable;
    } catch (TLfnServiceException e) {
      fHandler.threw(e);
    } catch (IOException e) {
      fHandler.threw(e);
    } catch (InterruptedException e) {
      fHandler.interrupted(e);
    } catch (CancellationException e) {
      fHandler.cancelled(e);
    } catch (RuntimeException e) {
      fHandler.threw(e);
    } catch (Error e) {
      fHandler.threw(e);
    } catch (Throwable e) {
      // Only checked types other than those above reach this catch, for instance an Exception
      // subclass that is not an IOException.
      fHandler.threw(new RuntimeException(e));
    }
  }

  public H getHandler() {
    return fHandler;
  }
}
