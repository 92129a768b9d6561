/*
 * Morphing function that wraps each input decoder in a MutableModelDecoder bound to the shared
 * wrapper internals; an input that is not an ILcdModelDecoder fails the cast.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class MutableDecoderFactory implements ILcdMorphingFunction {
  final TLcyMutableFileFormatWrapperInternal internal;

  MutableDecoderFactory(TLcyMutableFileFormatWrapperInternal aInternal) {
    internal = aInternal;
  }

  @Override
  public Object morph(Object input) {
    return new TLcyMutableFileFormatWrapperInternal.MutableModelDecoder(internal, (ILcdModelDecoder) input);
  }
}
