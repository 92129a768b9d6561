/*
 * Decodes BUFR sources by delegating the display name, source checks and decoding to a
 * TLcdBUFRModelDecoder. After each successful decode it records the source name and model in the
 * owning format's modelCache through g.
 */
package com.luciad.lucy.addons.bufr;

import com.luciad.format.bufr.TLcdBUFRModelDecoder;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class BUFRModelDecoder implements ILcdModelDecoder {
  final TLcyBUFRFormat format;

  private final TLcdBUFRModelDecoder decoder;

  public BUFRModelDecoder(TLcyBUFRFormat aFormat, TLcdBUFRModelDecoder aDecoder) {
    format = aFormat;
    decoder = aDecoder;
  }

  @Override
  public String getDisplayName() {
    return decoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String sourceName) {
    return decoder.canDecodeSource(sourceName);
  }

  @Override
  public ILcdModel decode(String sourceName) throws IOException {
    ILcdModel model = decoder.decode(sourceName);
    // If decode throws, this line is never reached, so nothing is recorded for a failed source.
    format.modelCache.g(sourceName, model);
    return model;
  }
}
