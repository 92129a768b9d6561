/*
 * Answers every model reference request with the one reference given at construction; decodeStream
 * installs it so that the caller's reference reaches the inherited decode("").
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;

import java.io.IOException;

class TLcyRedToDrawingModelDecoder$MyModelReferenceDecoder implements ILcdModelReferenceDecoder {
  private final ILcdModelReference reference;

  public TLcyRedToDrawingModelDecoder$MyModelReferenceDecoder(ILcdModelReference aReference) {
    reference = aReference;
  }

  public ILcdModelReference decodeModelReference(String aFileName) throws IOException {
    return reference;
  }
}
