/*
 * Failure outcomes of an asynchronous operation, one method per kind; the threw overload is chosen
 * by the argument's static type.
 */
package com.luciad.fusion.tilestore;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public interface ILfnFailureHandler {

  void cancelled(CancellationException aCancellationExpression);

  void interrupted(InterruptedException aInterruptedException);

  void threw(IOException aIOException);

  void threw(RuntimeException aRuntimeException);

  void threw(Error aError);
}
