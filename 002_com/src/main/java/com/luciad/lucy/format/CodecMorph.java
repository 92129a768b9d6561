package com.luciad.lucy.format;

import com.luciad.util.morph.Morph;

/**
 * Morph to create a {@link GuardedWorkspaceObjectCodec}
 */
class CodecMorph implements Morph {

  final TLcySafeGuardFormatWrapper formatWrapper;

  CodecMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // Wraps the given workspace object codec with this format wrapper.
    return new GuardedWorkspaceObjectCodec( formatWrapper, (com.luciad.lucy.workspace.WorkspaceObjectCodec) aObject );
  }

}
