/*
 * Morphing function that wraps customizer providers in AsyncCustomizerProvider, using the Lucy
 * environment taken from the shared TLcyAsynchronousFormatWrapper.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.gui.customizer.CustomizerProvider;
import com.luciad.lucy.map.asynchronous.AsyncCustomizerProvider;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class AsyncStyleEnvMorpher implements ILcdMorphingFunction {

  final TLcyAsynchronousFormatWrapper wrapper;

  AsyncStyleEnvMorpher( TLcyAsynchronousFormatWrapper wrapper ) {
    this.wrapper = wrapper;
  }

  @Override
  public Object morph( Object o ) {
    // An input that is already wrapped is returned unchanged, so wrappers never nest; any other
    // object must be a CustomizerProvider or the cast fails.
    if ( o instanceof AsyncCustomizerProvider ) {
      return o;
    } else {
      return new AsyncCustomizerProvider( wrapper.getLucyEnv(), (CustomizerProvider) o );
    }
  }
}
