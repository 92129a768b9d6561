/*
 * Wraps each GXYLayerDescriptor passed to morph in an AsyncLayerSourceWrapper, built from the
 * wrapper's Lucy back-end and its filter field.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.asynchronous.AsyncLayerSourceWrapper;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.gxy.GXYLayerDescriptor;

class AsynchronousGXYLayerMorph implements ILcdMorphingFunction {

  final TLcyAsynchronousFormatWrapper wrapper;

  AsynchronousGXYLayerMorph(TLcyAsynchronousFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public Object morph(Object o) {
    // The cast throws ClassCastException for any input that is not a GXYLayerDescriptor.
    return new AsyncLayerSourceWrapper(wrapper.getLucyEnv(), (GXYLayerDescriptor) o, wrapper.filter);
  }
}
