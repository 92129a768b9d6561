package com.luciad.lucy.format;

import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class SafeGuardModelCodecMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper wrapper;

  SafeGuardModelCodecMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * Input must be a ALcyWorkspaceObjectCodec, and each call returns a new GuardedModelObjectCodec
   * bound to this wrapper.
   */
  public Object morph(Object o) {
    return new GuardedModelObjectCodec(wrapper, (ALcyWorkspaceObjectCodec) o);
  }
}
