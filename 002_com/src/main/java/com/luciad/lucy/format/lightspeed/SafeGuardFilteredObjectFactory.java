/*
 * Wraps each input in a SafeGuardFilteredObject whose filter accepts only Lightspeed layers of the
 * wrapper's format; a new LayerOfFormatFilter is created on every call.
 */
package com.luciad.lucy.format.lightspeed;

class SafeGuardFilteredObjectFactory implements com.luciad.util.c.c {
  final TLcyLspSafeGuardFormatWrapper wrapper;

  SafeGuardFilteredObjectFactory(TLcyLspSafeGuardFormatWrapper aWrapper) {
    wrapper = aWrapper;
  }

  @Override
  public Object morph(Object aInput) {
    return new SafeGuardFilteredObject((com.luciad.lucy.a.d) aInput, new LayerOfFormatFilter(wrapper));
  }
}
