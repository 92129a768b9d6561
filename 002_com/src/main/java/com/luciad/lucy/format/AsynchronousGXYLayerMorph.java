package com.luciad.lucy.format;

import com.luciad.lucy.map.asynchronous.AsyncLayerSourceWrapper;
import com.luciad.util.morph.Morpher;
import com.luciad.view.gxy.GXYLayerDescriptor;

class AsynchronousGXYLayerMorph implements Morpher {

  final TLcyAsynchronousFormatWrapper wrapper;

  AsynchronousGXYLayerMorph(TLcyAsynchronousFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * Every wrapper created here shares the wrapper's filter field. Input must be a
   * GXYLayerDescriptor.
   */
  public Object morph(Object o) {
    return new AsyncLayerSourceWrapper(wrapper.getLucyEnv(), (GXYLayerDescriptor) o, wrapper.filter);
  }
}
