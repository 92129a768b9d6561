/*
 * Picks the GeoSym lookup for VPF code: while TLcdVPFGeoSym is active, the lookup fetches a
 * provider per product id, otherwise it yields null for every product.
 */
package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.TLcdVPFGeoSym;
import com.luciad.format.vpf.TLcdVPFGeoSymProvider;

public class GeoSymProviderRegistry {

  public static GeoSymLookup getGeoSymLookup() {
    // Activity is rechecked on each call, so the choice is never cached.
    return TLcdVPFGeoSym.isActive() ? activeProvider : nullProvider;
  }

  private static ActiveGeoSymLookup activeProvider = new ActiveGeoSymLookup();

  private static NullGeoSymLookup nullProvider = new NullGeoSymLookup();

  public static class NullGeoSymLookup implements GeoSymLookup {
    @Override
    public GeoSymProvider getProvider(String aProductId) {
      // Callers must handle a null provider.
      return null;
    }
  }

  public static class ActiveGeoSymLookup implements GeoSymLookup {
    @Override
    public GeoSymProvider getProvider(String aProductId) {
      return TLcdVPFGeoSymProvider.getInstance(aProductId);
    }
  }

}
