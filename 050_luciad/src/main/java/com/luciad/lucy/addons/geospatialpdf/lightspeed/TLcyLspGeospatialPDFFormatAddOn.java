/*
 * Plugs the Geospatial PDF format into the host; the constructor derives both prefixes from this
 * class. createBaseFormat builds a GeospatialPDFFormat from the add-on's environment, prefixes and
 * preferences. createFormatWrapper nests a given format inside three wrappers.
 */
package com.luciad.lucy.addons.geospatialpdf.lightspeed;

import com.luciad.format.geospatialpdf.TLcdGeospatialPDFModelDecoder;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.a;
import com.luciad.lucy.format.lightspeed.l;
import com.luciad.lucy.util.d_2;

 public class TLcyLspGeospatialPDFFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGeospatialPDFFormatAddOn() {
    super(d_2.getLongPrefix(TLcyLspGeospatialPDFFormatAddOn.class), d_2.getShortPrefix(TLcyLspGeospatialPDFFormatAddOn.class));
  }

  @Override
  public void plugInto(d aServiceLookup) {
    // Both preparation steps run before super.plugInto, so they are complete before the superclass
    // receives the service lookup.
    com.luciad.internal.lucy.util.d_2.a(new e[]{e.GEOSPATIAL_PDF});
    loadGeospatialPDFDecoder();
    super.plugInto(aServiceLookup);
  }

  @Override
  protected a createBaseFormat() {
    return new GeospatialPDFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final a createFormatWrapper(a aBaseFormat) {
    // The order, from inside out, is a safeguard wrapper, then l, then a second safeguard wrapper,
    // so a safeguard sits on both sides of l.
    return new TLcyLspSafeGuardFormatWrapper(new l(new TLcyLspSafeGuardFormatWrapper(aBaseFormat)));
  }

  private void loadGeospatialPDFDecoder() {
    // Only references the decoder class; the returned name is not used.
    TLcdGeospatialPDFModelDecoder.class.getName();
  }
}
