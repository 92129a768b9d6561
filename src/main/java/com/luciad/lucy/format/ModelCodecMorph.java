/*
 * Wraps each workspace object codec in a GuardedModelCodec bound to the format wrapper given at
 * construction.
 */
package com.luciad.lucy.format;

import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * ILcdMorphingFunction to create a {@link GuardedModelCodec}
 */
class ModelCodecMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper formatWrapper;

  ModelCodecMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // The input must be an ALcyWorkspaceObjectCodec, or the cast throws ClassCastException.
    return new GuardedModelCodec( formatWrapper, (com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec) aObject );
  }

}
