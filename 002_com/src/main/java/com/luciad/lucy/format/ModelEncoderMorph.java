/*
 * Wraps each ILcdModelEncoder in a TLcySafeGuardFormatWrapper.SafeModelEncoder, the type that
 * GuardedModelEncoderCodec and ModelEncoderSwapper test for.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * ILcdMorphingFunction to create a {@link TLcySafeGuardFormatWrapper.SafeModelEncoder}
 */
class ModelEncoderMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper formatWrapper;

  ModelEncoderMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // The encoder is passed before the wrapper here, the reverse of SafeModelDecoder's argument
    // order.
    return new TLcySafeGuardFormatWrapper.SafeModelEncoder( (ILcdModelEncoder) aObject, formatWrapper );
  }
}
