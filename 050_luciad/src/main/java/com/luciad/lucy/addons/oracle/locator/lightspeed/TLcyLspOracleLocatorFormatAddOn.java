/*
 * Plugs an Oracle Spatial/Locator LightSpeed format into Lucy. plugInto calls d_2.a with the
 * ORACLE constant and loads the decoder class before the inherited plug-in steps run.
 * createBaseFormat builds the format from the add-on's environment, prefixes and preferences, plus
 * a filter accepting Oracle Spatial models. createFormatWrapper puts one safeguard wrapper around
 * it.
 */
package com.luciad.lucy.addons.oracle.locator.lightspeed;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDecoder;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.F;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Lucy add-on providing a LightSpeed format for Oracle Spatial/Locator data.
 */
public class TLcyLspOracleLocatorFormatAddOn
    extends ALcyLspFormatAddOn {
  public TLcyLspOracleLocatorFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspOracleLocatorFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspOracleLocatorFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLookup) {
    d_2.a(new e[]{e.ORACLE});

    // Must precede super.plugInto so the decoder class is loaded before the inherited steps.
    touchDecoderClass();

    super.plugInto(aLookup);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new F(
        getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new LspOracleLocatorModelFilter(this)
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aFormat) {
    // Unlike the GeoRaster add-on, only one safeguard layer is used here, with no l wrapper; final
    // stops subclasses from changing it.
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  /**
   * Makes sure the decoder class is loaded early on.
   */
  private void touchDecoderClass() {
    // The class literal forces TLcdOracleSpatialModelDecoder to load, and the returned name is
    // discarded.
    TLcdOracleSpatialModelDecoder.class.getName(); //static ref does its job intentionally.
  }
}
