/*
 * Wraps layer style providers in SafeGuardMapEntry objects bound to one format wrapper. morph
 * casts its untyped input and delegates to wrapMapEntry, which typed callers can call directly;
 * other input types cause a ClassCastException.
 */
package com.luciad.lucy.format.lightspeed;

class SafeGuardMapEntryFactory implements com.luciad.util.c.c<com.luciad.lucy.map.ILcyLayerStyleProvider, SafeGuardMapEntry> {
  final TLcyLspSafeGuardFormatWrapper wrapper;

  SafeGuardMapEntryFactory(TLcyLspSafeGuardFormatWrapper aWrapper) {
    wrapper = aWrapper;
  }

  @Override
  public SafeGuardMapEntry morph(Object aInput) {
    return wrapMapEntry((com.luciad.lucy.map.ILcyLayerStyleProvider) aInput);
  }

  public SafeGuardMapEntry wrapMapEntry(com.luciad.lucy.map.ILcyLayerStyleProvider aMapEntry) {
    return new SafeGuardMapEntry(wrapper, aMapEntry);
  }
}
