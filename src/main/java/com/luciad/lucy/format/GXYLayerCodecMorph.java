package com.luciad.lucy.format;

import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class GXYLayerCodecMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper wrapper;

  GXYLayerCodecMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * Wraps the given ALcyWorkspaceObjectCodec in a GuardedLayerObjectCodec. Other input throws
   * ClassCastException.
   */
  public Object morph(Object o) {
    return new GuardedLayerObjectCodec(wrapper, (ALcyWorkspaceObjectCodec) o);
  }
}
