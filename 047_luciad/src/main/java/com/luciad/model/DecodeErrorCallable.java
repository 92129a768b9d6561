/*
 * Carries the decoder, file name and exception of a failed decode into the owner's
 * handleDecodeException. OpenAction.loadFile runs it on the Swing thread and returns its result.
 */
package com.luciad.model;

import java.util.concurrent.Callable;

class DecodeErrorCallable
    implements Callable<ILcdModel> {

  final OpenAction owner;

  private final ILcdModelDecoder decoder;
  private final String fileName;
  private final Exception exception;

  DecodeErrorCallable(OpenAction aOwner, ILcdModelDecoder aDecoder,
                      String aFileName, Exception aException) {
    owner = aOwner;
    decoder = aDecoder;
    fileName = aFileName;
    exception = aException;
  }

  public ILcdModel handleDecodeError() throws Exception {
    return owner.handleDecodeException(decoder, fileName, exception);
  }

  @Override
  public ILcdModel call() throws Exception {
    return handleDecodeError();
  }

}
