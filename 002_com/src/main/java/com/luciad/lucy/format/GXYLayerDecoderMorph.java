/*
 * Wraps each GXYLayerDescriptor in a GuardedGXYLayerLoader tied to the safe-guard wrapper; any
 * other input type throws ClassCastException at the cast.
 */
package com.luciad.lucy.format;

import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.gxy.GXYLayerDescriptor;

class GXYLayerDecoderMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper wrapper;

  GXYLayerDecoderMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public Object morph(Object o) {
    return new GuardedGXYLayerLoader(wrapper, (GXYLayerDescriptor) o);
  }
}
