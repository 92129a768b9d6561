package com.luciad.lucy.format;

import com.luciad.util.morph.Morph;

/**
 * Morph to create a {@link GuardedModelCodec}
 */
class ModelCodecMorph implements Morph {

  final TLcySafeGuardFormatWrapper formatWrapper;

  ModelCodecMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // The codec then only encodes objects whose context is a model of this format.
    return new GuardedModelCodec( formatWrapper, (com.luciad.lucy.workspace.WorkspaceObjectCodec) aObject );
  }

}
