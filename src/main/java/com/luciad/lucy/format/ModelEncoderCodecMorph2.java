package com.luciad.lucy.format;

import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class ModelEncoderCodecMorph2 implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper wrapper;

  ModelEncoderCodecMorph2(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * Wraps the given ALcyWorkspaceObjectCodec in a GuardedGXYLayerCodec. Other input throws
   * ClassCastException.
   */
  public Object morph(Object o) {
    return new GuardedGXYLayerCodec(wrapper, (ALcyWorkspaceObjectCodec) o);
  }
}
