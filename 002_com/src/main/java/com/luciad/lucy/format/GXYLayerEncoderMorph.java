/*
 * Wraps each GXYLayerSet in a GuardedGXYLayerExporter tied to the safe-guard wrapper; any other
 * input type throws ClassCastException at the cast.
 */
package com.luciad.lucy.format;

import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.gxy.GXYLayerSet;

class GXYLayerEncoderMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper wrapper;

  GXYLayerEncoderMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public Object morph(Object o) {
    return new GuardedGXYLayerExporter(wrapper, (GXYLayerSet) o);
  }
}
