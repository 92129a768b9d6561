package com.luciad.model;

import java.util.concurrent.Callable;

/**
 * Lets loadFile run handleNoValidDecoder on the paint queue through callAndWait.
 */
class NoValidDecoderCallable
    implements Callable<Model> {

  final OpenAction owner;

  NoValidDecoderCallable(OpenAction aOwner) {
    owner = aOwner;
  }

  public Model handleNoDecoder() throws Exception {
    return owner.handleNoValidDecoder();
  }

  @Override
  public Model call() throws Exception {
    return handleNoDecoder();
  }

}
