/*
 * Plugs an Oracle GeoRaster LightSpeed format into the Lucy environment. plugInto first calls
 * d_2.a with the ORACLE_GEORASTER constant and loads the decoder class, and only then continues
 * with the inherited plug-in steps. createBaseFormat builds the format from the add-on's
 * environment, prefixes and preferences, with a filter that picks out GeoRaster models.
 * createFormatWrapper nests the format it receives inside a safeguard wrapper, then an l wrapper,
 * then a second safeguard wrapper.
 */
package com.luciad.lucy.addons.oracle.georaster.lightspeed;

import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDecoder;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.l;
import com.luciad.lucy.format.lightspeed.m;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on providing a LightSpeed format for Oracle GeoRaster data.
 */
public class TLcyLspOracleGeoRasterFormatAddOn
    extends ALcyLspFormatAddOn {
  /**
   * Creates an Oracle GeoRaster add-on.
   */
  public TLcyLspOracleGeoRasterFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspOracleGeoRasterFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspOracleGeoRasterFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLookup) {
    d_2.a(new e[]{e.ORACLE_GEORASTER});

    // Runs before super.plugInto, so the decoder class is loaded before the inherited steps.
    touchDecoderClass();

    super.plugInto(aLookup);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new m(
        getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(),
        new OracleGeoRasterModelFilter(this)
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aFormat) {
    // Layers from the inside out are safeguard, then l, then safeguard, so the returned object is
    // always a safeguard wrapper around the l layer.
    TLcyLspSafeGuardFormatWrapper formatWrapper = new TLcyLspSafeGuardFormatWrapper(aFormat);
    l caughtFormatWrapper = new l(formatWrapper);
    return new TLcyLspSafeGuardFormatWrapper(caughtFormatWrapper);
  }

  /**
   * Makes sure the decoder class is loaded early on.
   */
  private void touchDecoderClass() {
    // The class literal forces TLcdOracleGeoRasterModelDecoder to be loaded, so a missing class
    // fails inside plugInto. The returned name is discarded.
    TLcdOracleGeoRasterModelDecoder.class.getName();
  }

}
