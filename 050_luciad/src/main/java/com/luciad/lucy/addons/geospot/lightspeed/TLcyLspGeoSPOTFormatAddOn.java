/*
 * Plugs the GeoSPOT format into the host. The base format is an m instance that is given a
 * GeoSPOTModelFilter and wrapped once in a TLcyLspSafeGuardFormatWrapper. plugInto runs two
 * preparation steps first and then defers to the superclass.
 */
package com.luciad.lucy.addons.geospot.lightspeed;

import com.luciad.format.geospot.TLcdGeoSPOTModelDecoder;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.a;
import com.luciad.lucy.format.lightspeed.m;
import com.luciad.lucy.util.d_2;

 public class TLcyLspGeoSPOTFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGeoSPOTFormatAddOn() {
    super(d_2.getLongPrefix(TLcyLspGeoSPOTFormatAddOn.class), d_2.getShortPrefix(TLcyLspGeoSPOTFormatAddOn.class));
  }

  @Override
  public void plugInto(d aServiceLookup) {
    com.luciad.internal.lucy.util.d_2.a(new e[]{e.GEOSPOT});
    loadGeoSPOTDecoder();
    super.plugInto(aServiceLookup);
  }

  @Override
  protected a createBaseFormat() {
    // The filter decides which models this format handles: only models with a GeoSPOT descriptor.
    return new m(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new GeoSPOTModelFilter(this));
  }

  @Override
  protected final a createFormatWrapper(a aBaseFormat) {
    // A single wrapper, unlike the Geospatial PDF, GML and GRIB add-ons, which nest the format
    // three deep.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void loadGeoSPOTDecoder() {
    // Only references the decoder class; the returned name is not used.
    TLcdGeoSPOTModelDecoder.class.getName();
  }
}
