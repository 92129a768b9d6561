/*
 * Runs the owner's handleNoValidDecoder as a Callable, which OpenAction.loadFile invokes on the
 * Swing thread when no decoder accepts the source.
 */
package com.luciad.model;

import java.util.concurrent.Callable;

class NoValidDecoderCallable
    implements Callable<ILcdModel> {

  final OpenAction owner;

  NoValidDecoderCallable(OpenAction aOwner) {
    owner = aOwner;
  }

  public ILcdModel handleNoDecoder() throws Exception {
    return owner.handleNoValidDecoder();
  }

  @Override
  public ILcdModel call() throws Exception {
    return handleNoDecoder();
  }

}
