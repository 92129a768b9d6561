/*
 * Wraps map providers in SafeGuardMapProvider instances bound to one format wrapper. morph casts
 * its untyped input and hands it to wrapMapProvider, which typed callers can use directly.
 */
package com.luciad.lucy.format.lightspeed;

class SafeGuardMapProviderFactory implements com.luciad.util.c.c<com.luciad.lucy.map.j, SafeGuardMapProvider> {
  final TLcyLspSafeGuardFormatWrapper wrapper;

  SafeGuardMapProviderFactory(TLcyLspSafeGuardFormatWrapper aWrapper) {
    wrapper = aWrapper;
  }

  @Override
  public SafeGuardMapProvider morph(Object aInput) {
    return wrapMapProvider((com.luciad.lucy.map.j) aInput);
  }

  public SafeGuardMapProvider wrapMapProvider(com.luciad.lucy.map.j aMapProvider) {
    return new SafeGuardMapProvider(wrapper, aMapProvider);
  }
}
