/*
 * Wraps each workspace object codec in a ModelDomainObjectCodec bound to the safe-guard wrapper;
 * any other input throws ClassCastException at the cast.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class ModelWorkspaceCodecMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper wrapper;

  ModelWorkspaceCodecMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public Object morph(Object o) {
    return new ModelDomainObjectCodec(wrapper, (ALcyWorkspaceObjectCodec) o);
  }
}
