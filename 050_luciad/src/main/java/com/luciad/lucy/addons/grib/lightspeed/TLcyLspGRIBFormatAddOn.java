/*
 * Plugs the GRIB format into the host. plugInto references the GRIB decoder class before the
 * superclass hook-up, createBaseFormat builds a GRIBFormat with a GRIBModelFilter, and
 * createFormatWrapper nests the format as safeguard, l, safeguard.
 */
package com.luciad.lucy.addons.grib.lightspeed;

import com.luciad.format.grib.TLcdGRIBModelDecoder;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.a;
import com.luciad.lucy.format.lightspeed.l;
import com.luciad.lucy.util.d_2;

 public class TLcyLspGRIBFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGRIBFormatAddOn() {
    super(d_2.getLongPrefix(TLcyLspGRIBFormatAddOn.class), d_2.getShortPrefix(TLcyLspGRIBFormatAddOn.class));
  }

  @Override
  public void plugInto(d aServiceLookup) {
    // Runs before super.plugInto, in the same order as the Geospatial PDF and GeoSPOT add-ons, but
    // without their earlier call on the internal d_2 utility.
    loadGRIBDecoder();
    super.plugInto(aServiceLookup);
  }

  @Override
  protected a createBaseFormat() {
    return new GRIBFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new GRIBModelFilter(this));
  }

  @Override
  protected final a createFormatWrapper(a aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(new l(new TLcyLspSafeGuardFormatWrapper(aBaseFormat)));
  }

  private void loadGRIBDecoder() {
    // Only references the decoder class; the returned name is not used.
    TLcdGRIBModelDecoder.class.getName();
  }
}
