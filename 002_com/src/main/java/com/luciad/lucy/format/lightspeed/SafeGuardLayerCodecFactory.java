/*
 * Wraps each input workspace object codec in a SafeGuardLayerCodec that shares this factory's
 * format wrapper; inputs of other types fail the cast.
 */
package com.luciad.lucy.format.lightspeed;

class SafeGuardLayerCodecFactory implements com.luciad.util.c.c {
  final TLcyLspSafeGuardFormatWrapper wrapper;

  SafeGuardLayerCodecFactory(TLcyLspSafeGuardFormatWrapper aWrapper) {
    wrapper = aWrapper;
  }

  @Override
  public Object morph(Object aInput) {
    return new SafeGuardLayerCodec(wrapper, (com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec) aInput);
  }
}
