package com.luciad.lucy.addons.oracle.locator;

import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;

/**
 * AddOn adds Oracle Locator (tm) support for Lucy and makes it available through the Format tool.
 */
public class TLcyOracleLocatorDecoderAddOn extends ALcyAddOn {

  /**
   * Set by plugInto and cleared by unplugFrom; unplugFrom relies on plugInto having run, otherwise
   * it dereferences null.
   */
  private TLcyFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes first so an unlicensed setup fails before any Oracle class is
    // touched or the config file is read.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.ORACLE});

    loadOracleDecoderClass(); // throws if the Oracle decoder classes are not available

    final OracleLocatorFormat format = new OracleLocatorFormat(aLucyEnv, LcyPropertyUtils.readConfigFile(getConfigSourceName()));

    formatTool = new TLcyFormatTool(TLinInternalFormatTool.createFormatWrapper(format, false, false, null));

    formatTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The tool registered in plugInto is the one removed here; after this the add-on holds no
    // format tool until it is plugged in again.
    formatTool.unplugFrom(aLucyEnv);
    formatTool = null;
  }

  /**
   * Fails early when the Oracle decoder classes are not on the classpath.
   */
  private void loadOracleDecoderClass(){
    // Referencing the class literal forces it to be resolved, so a missing Oracle jar surfaces
    // here as a linkage error.
    TLcdOracleSpatialModelDecoder.class.getName();
  }
}
