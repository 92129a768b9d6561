/*
 * Plugs the Oracle Locator format into the Lucy environment. It first runs a product check and
 * references the decoder class. It then wraps an OracleLocatorFormat, configured from the add-on's
 * config source, in a shared-models wrapper and registers it through a FormatPlugin, which
 * unplugFrom removes again.
 */
package com.luciad.lucy.addons.oracle.locator;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDecoder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.FormatPlugin;

public class TLcyOracleLocatorDecoderAddOn extends ALcyAddOn {

  /**
   * This field is set by plugInto and cleared by unplugFrom, so unplugFrom must only follow a
   * successful plugInto or it dereferences null.
   */
  private FormatPlugin decoderAddOn;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ValidationUtil.validate(new ProductId[]{ProductId.ORACLE});
    ensureDriverLoaded();
    OracleLocatorFormat fmt = new OracleLocatorFormat(aLucyEnv, ConfigUtil.loadConfig(getConfigSourceName()));
    decoderAddOn = new FormatPlugin(SharedModelsFormatWrapper.wrapFormat(fmt, false, false, null));
    decoderAddOn.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    decoderAddOn.unplugFrom(aLucyEnv);
    decoderAddOn = null;
  }

  private void ensureDriverLoaded() {
    // References the Oracle spatial model decoder class.
    TLcdOracleSpatialModelDecoder.class.getName();
  }
}
