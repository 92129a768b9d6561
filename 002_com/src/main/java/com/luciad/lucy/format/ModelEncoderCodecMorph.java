/*
 * Wraps each workspace object codec in a GuardedModelEncoderCodec, so that it encodes only
 * customizer panels for encoders of this format wrapper.
 */
package com.luciad.lucy.format;

import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * ILcdMorphingFunction to create a {@link GuardedModelEncoderCodec}
 */
class ModelEncoderCodecMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper formatWrapper;

  ModelEncoderCodecMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // The input must be an ALcyWorkspaceObjectCodec, or the cast throws.
    return new GuardedModelEncoderCodec( formatWrapper, (com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec) aObject );
  }
}
