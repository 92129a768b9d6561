/*
 * Wraps each workspace object codec in a GuardedWorkspaceObjectCodec tied to the format wrapper
 * given at construction.
 */
package com.luciad.lucy.format;

import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * ILcdMorphingFunction to create a {@link GuardedWorkspaceObjectCodec}
 */
class CodecMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper formatWrapper;

  CodecMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // The input must be an ALcyWorkspaceObjectCodec, or the cast throws ClassCastException.
    return new GuardedWorkspaceObjectCodec( formatWrapper, (com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec) aObject );
  }

}
