package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdGeoSPOTModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;

/**
 * Adds GeoSPOT support to Lucy.
 */
public class TLcyGeoSPOTDecoderAddOn extends ALcyAddOn {

  /**
   * Set by plugInto and cleared by unplugFrom, so it is non-null only while the add-on is plugged
   * in.
   */
  private TLcyFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check that license is valid for this add-on.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.GEOSPOT});
    // Make sure GeoSPOT is available/on the classpath.
    ensureGeoSPOTDecoderLoaded();

    // The license check and class reference run first, so a failure in either stops the tool from
    // being created or registered.
    formatTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(
        new GeoSPOTFormat(aLucyEnv, LcyPropertyUtils.readConfigFile(getConfigSourceName())));

    formatTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Throws NullPointerException if called without a prior successful plugInto, or twice in a
    // row.
    formatTool.unplugFrom(aLucyEnv);
    formatTool = null;
  }

  private void ensureGeoSPOTDecoderLoaded() {
    //Make sure this decoder is available by referencing the class used somewhere else.
    TLcdGeoSPOTModelDecoder.class.getName();
  }
}
