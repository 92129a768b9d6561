/*
 * Morphing function that wraps each input encoder in a MutableModelEncoder bound to the shared
 * wrapper internals; an input that is not an ILcdModelEncoder fails the cast.
 */
package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class MutableEncoderFactory implements ILcdMorphingFunction {
  final TLcyMutableFileFormatWrapperInternal internal;

  MutableEncoderFactory(TLcyMutableFileFormatWrapperInternal aInternal) {
    internal = aInternal;
  }

  @Override
  public Object morph(Object input) {
    return new TLcyMutableFileFormatWrapperInternal.MutableModelEncoder(internal, (ILcdModelEncoder) input);
  }
}
