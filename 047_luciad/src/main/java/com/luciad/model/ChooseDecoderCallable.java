/*
 * Wraps the owner's decoder choice as a Callable, so OpenAction.loadFile can run it on the Swing
 * thread and wait for the chosen decoder.
 */
package com.luciad.model;

import java.util.concurrent.Callable;

class ChooseDecoderCallable
    implements Callable<ILcdModelDecoder> {

  final OpenAction owner;

  private final String fileName;

  ChooseDecoderCallable(OpenAction aOwner, String aFileName) {
    owner = aOwner;
    fileName = aFileName;
  }

  public ILcdModelDecoder chooseDecoder() throws Exception {
    return owner.chooseModelDecoder(owner.candidateDecoders, fileName);
  }

  @Override
  public ILcdModelDecoder call() throws Exception {
    return chooseDecoder();
  }

}
