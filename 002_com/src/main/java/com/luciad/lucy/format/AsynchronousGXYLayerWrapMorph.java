/*
 * Wraps each GXYLayerSet in an AsyncCheckedLayerWrapper bound to the wrapper's Lucy back-end.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.asynchronous.AsyncCheckedLayerWrapper;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.gxy.GXYLayerSet;

class AsynchronousGXYLayerWrapMorph implements ILcdMorphingFunction {

  final TLcyAsynchronousFormatWrapper wrapper;

  AsynchronousGXYLayerWrapMorph(TLcyAsynchronousFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public Object morph(Object o) {
    // Input that is already an AsyncCheckedLayerWrapper is returned unchanged, so morphing twice
    // never nests wrappers.
    if (o instanceof AsyncCheckedLayerWrapper) {
      return o;
    } else {
      return new AsyncCheckedLayerWrapper(wrapper.getLucyEnv(), (GXYLayerSet) o);
    }
  }
}
