package com.luciad.lucy.addons.oracle.locator;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDecoder;
import com.luciad.internal.lucy.format.v;
import com.luciad.internal.lucy.util.d.h;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.B;

/**
 * Add-on providing a format for Oracle Spatial/Locator data.
 */
public class TLcyOracleLocatorDecoderAddOn extends ALcyAddOn {

  private B decoderFormat;

  public TLcyOracleLocatorDecoderAddOn() {
  }

  public void plugInto(ILcyLucyEnv aLookup) {
    // The license check runs first, so an unlicensed setup fails before the decoder format is
    // created or plugged in.
    d_2.a(new e[]{e.ORACLE});
    touchDecoderClass();

    OracleLocatorVectorFormat vectorFormat = new OracleLocatorVectorFormat(
        aLookup,
        h.Gz(getConfigSourceName())
    );
    // The wrapped format is kept in a field so unplugFrom can remove the same instance later.
    decoderFormat = new B(v.a(vectorFormat, false, false, null));

    decoderFormat.plugInto(aLookup);
  }

  public void unplugFrom(ILcyLucyEnv aLookup) {
    // This throws if plugInto has not run first, since decoderFormat is still null then.
    decoderFormat.unplugFrom(aLookup);
    decoderFormat = null;
  }

  /**
   * Makes sure the decoder class is loaded early on.
   */
  private void touchDecoderClass() {
    TLcdOracleSpatialModelDecoder.class.getName(); //static ref does its job intentionally.
  }
}
