package com.luciad.lucy.format;

import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.enumeration.ILcdMorphingFunction;

// ILcdMorphingFunction wrapping each workspace codec
class WorkspaceCodecMorpher implements ILcdMorphingFunction {
  final TLcySafeGuardFormatWrapper wrapper;

  WorkspaceCodecMorpher(TLcySafeGuardFormatWrapper aTLcySafeGuardFormatWrapper) {
    wrapper = aTLcySafeGuardFormatWrapper;
  }

  @Override
  public Object morph(Object aCodec) {
    // Assumes every element is a ALcyWorkspaceObjectCodec; anything else fails with a
    // ClassCastException.
    return new GuardedModelItemCodec(wrapper, (ALcyWorkspaceObjectCodec) aCodec);
  }
}
