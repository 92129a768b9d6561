/*
 * Returns the one stream given at construction for any path requested; decodeStream installs this
 * factory so that the inherited decode("") reads the caller's stream.
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

class TLcyRedToDrawingModelDecoder$MyInputStreamFactory implements ILcdInputStreamFactory {
  private final InputStream stream;

  public TLcyRedToDrawingModelDecoder$MyInputStreamFactory(InputStream aStream) {
    stream = aStream;
  }

  @Override
  public InputStream createInputStream(String aPath) throws IOException {
    return stream;
  }
}
