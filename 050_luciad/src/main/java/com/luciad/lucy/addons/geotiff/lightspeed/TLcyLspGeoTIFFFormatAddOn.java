/*
 * Plugs the GeoTIFF format into the host through an m base format filtered by GeoTIFFModelFilter
 * and wrapped once in a TLcyLspSafeGuardFormatWrapper. Unlike the other add-ons here, it does not
 * override plugInto, so it references no decoder class beforehand.
 */
package com.luciad.lucy.addons.geotiff.lightspeed;

import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.a;
import com.luciad.lucy.format.lightspeed.m;
import com.luciad.lucy.util.d_2;

 public class TLcyLspGeoTIFFFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGeoTIFFFormatAddOn() {
    super(d_2.getLongPrefix(TLcyLspGeoTIFFFormatAddOn.class), d_2.getShortPrefix(TLcyLspGeoTIFFFormatAddOn.class));
  }

  @Override
  protected a createBaseFormat() {
    return new m(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new GeoTIFFModelFilter(this));
  }

  @Override
  protected final a createFormatWrapper(a aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
