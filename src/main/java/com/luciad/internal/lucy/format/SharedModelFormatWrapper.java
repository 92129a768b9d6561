/*
 * Delegates to the wrapped format but wraps each model decoder it creates in a
 * TLcySharedModelModelDecoder, keeping the number and order of the decoders.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.model.ILcdModelDecoder;

/**
 * Wraps a format, wrapping each of its model decoders in a {@link TLcySharedModelModelDecoder}.
 */
public class SharedModelFormatWrapper extends ALcyFormatWrapper {

  public SharedModelFormatWrapper(ALcyFormat aFormat) {
    super(aFormat);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Decoders come from the wrapped format through the super call, and each one gets its own
    // shared-model wrapper at the same index.
    ILcdModelDecoder[] modelDecoders = super.createModelDecoders();
    ILcdModelDecoder[] result = new ILcdModelDecoder[modelDecoders.length];
    for (int i = 0; i < modelDecoders.length; i++) {
      ILcdModelDecoder modelDecoder = modelDecoders[i];
      result[i] = new TLcySharedModelModelDecoder(modelDecoder);
    }
    return result;
  }

}
