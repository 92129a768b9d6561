/*
 * Wraps each input workspace object codec in a SafeGuardCodec bound to the shared format wrapper;
 * a non-codec input fails the cast with a ClassCastException.
 */
package com.luciad.lucy.format.lightspeed;

class SafeGuardCodecFactory implements com.luciad.util.c.c {
  final TLcyLspSafeGuardFormatWrapper wrapper;

  SafeGuardCodecFactory(TLcyLspSafeGuardFormatWrapper aWrapper) {
    wrapper = aWrapper;
  }

  @Override
  public Object morph(Object aInput) {
    return new SafeGuardCodec(wrapper, (com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec) aInput);
  }
}
