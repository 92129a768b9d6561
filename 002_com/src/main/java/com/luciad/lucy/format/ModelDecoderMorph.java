/*
 * Wraps each ILcdModelDecoder in a TLcySafeGuardFormatWrapper.SafeModelDecoder for the format
 * wrapper given at construction.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * ILcdMorphingFunction to create a {@link TLcySafeGuardFormatWrapper.SafeModelDecoder}
 */
class ModelDecoderMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper formatWrapper;

  ModelDecoderMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // This constructor takes the wrapper first, unlike SafeModelEncoder, which takes the encoder
    // first.
    return new TLcySafeGuardFormatWrapper.SafeModelDecoder( formatWrapper, (ILcdModelDecoder) aObject );
  }
}
