/*
 * Plugs Oracle GeoRaster support into a Lucy environment. plugInto first passes the
 * ORACLE_GEORASTER entry to d_2.a, then forces the decoder class to load, wraps a new
 * OracleGeoRasterFormat in a format plug-in and registers it. unplugFrom removes that plug-in and
 * clears the field.
 */
package com.luciad.lucy.addons.oracle.georaster;

import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDecoder;
import com.luciad.internal.lucy.format.v;
import com.luciad.internal.lucy.util.d.h;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.lucy.format.B;

/**
 * Add-on which provides support for Oracle GeoRaster files.
 */
public class TLcyOracleGeoRasterDecoderAddOn extends com.luciad.lucy.addons.ALcyAddOn {

  private B formatPlugIn;

  @Override
  public void plugInto( com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    d_2.a( new com.luciad.internal.lucy.util.e[] {
            com.luciad.internal.lucy.util.e.ORACLE_GEORASTER,
    } );
    ensureDecoderLoaded();
    // Unlike the OpenFlight add-on, the wrapped format is passed through v.c, and v.a gets true as
    // its third argument.
    formatPlugIn = v.c(
        v.a(
            new OracleGeoRasterFormat( aLucyEnv, h.Me(getConfigSourceName())), false, true, null));
    formatPlugIn.plugInto( aLucyEnv );
  }

  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    formatPlugIn.unplugFrom( aLucyEnv );
    formatPlugIn = null;
  }

  private void ensureDecoderLoaded() {
    // Refers to the decoder class so that it is loaded.
    Class c = TLcdOracleGeoRasterModelDecoder.class;
    String name = c.getName();
  }
}
