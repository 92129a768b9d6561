/*
 * Morphing function that wraps workspace object codecs in AsyncWorkspaceCodec, passing along both
 * the Lucy environment and the filter field of the shared wrapper.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.asynchronous.AsyncWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class AsyncXLayerMorpher implements ILcdMorphingFunction {

  final TLcyAsynchronousFormatWrapper wrapper;

  AsyncXLayerMorpher( TLcyAsynchronousFormatWrapper wrapper ) {
    this.wrapper = wrapper;
  }

  @Override
  public Object morph( Object o ) {
    // Codecs that are already wrapped are returned as is, so wrappers never nest; any other input
    // must be an ALcyWorkspaceObjectCodec or the cast throws.
    if ( o instanceof AsyncWorkspaceCodec ) {
      return o;
    } else {
      return new AsyncWorkspaceCodec( wrapper.getLucyEnv(), (ALcyWorkspaceObjectCodec) o, wrapper.filter );
    }
  }
}
