package com.luciad.lucy.format;

import com.luciad.lucy.map.asynchronous.AsynchronousObjectCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * Already-wrapped codecs are returned as is, so repeated morphing never nests wrappers; any other
 * input must be a ALcyWorkspaceObjectCodec.
 */
class AsyncLayerWrapMorpher implements ILcdMorphingFunction {

  final TLcyAsynchronousFormatWrapper wrapper;

  AsyncLayerWrapMorpher( TLcyAsynchronousFormatWrapper wrapper ) {
    this.wrapper = wrapper;
  }

  @Override
  public Object morph( Object o ) {
    if ( o instanceof AsynchronousObjectCodec ) {
      return o;
    } else {
      return new AsynchronousObjectCodec( wrapper.getLucyEnv(), (ALcyWorkspaceObjectCodec) o );
    }
  }
}
