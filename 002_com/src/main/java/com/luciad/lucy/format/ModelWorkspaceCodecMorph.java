package com.luciad.lucy.format;

import com.luciad.lucy.workspace.WorkspaceObjectCodec;
import com.luciad.util.morph.Morpher;

class ModelWorkspaceCodecMorph implements Morpher {

  final TLcySafeGuardFormatWrapper wrapper;

  ModelWorkspaceCodecMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * ModelDomainObjectCodec only encodes customizer panels whose metadata context holds a model of
   * this format.
   */
  public Object morph(Object o) {
    return new ModelDomainObjectCodec(wrapper, (WorkspaceObjectCodec) o);
  }
}
