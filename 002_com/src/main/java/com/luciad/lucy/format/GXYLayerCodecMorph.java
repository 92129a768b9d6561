package com.luciad.lucy.format;

import com.luciad.lucy.workspace.WorkspaceObjectCodec;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class GXYLayerCodecMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper wrapper;

  GXYLayerCodecMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * Wraps the given WorkspaceObjectCodec in a GuardedLayerObjectCodec. Other input throws
   * ClassCastException.
   */
  public Object morph(Object o) {
    return new GuardedLayerObjectCodec(wrapper, (WorkspaceObjectCodec) o);
  }
}
