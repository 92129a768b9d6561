package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdCADRGModelDecoder;
import com.luciad.format.raster.TLcdNITFModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;

/**
 * Adds NITF support to Lucy. Two file formats are added to the application: NITF and CADRG.
 */
public class TLcyNITFDecoderAddOn extends ALcyAddOn {

  /**
   * Both tools are set in plugInto and cleared in unplugFrom.
   */
  private TLcyFormatTool nitfTool;
  private TLcyFormatTool cadrgTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check that license is valid for this add-on.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.NITF});
    // Make sure NITF is available/on the classpath.
    ensureNITFDecoderLoaded();

    // Each format reads the config file separately, so the two formats do not share one properties
    // instance.
    TLcyNITFFormat format = new TLcyNITFFormat(aLucyEnv, LcyPropertyUtils.readConfigFile(getConfigSourceName()));
    nitfTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(format);

    // NITF is plugged in before CADRG is created; if CADRG creation fails, NITF stays plugged in
    // and cadrgTool stays null.
    nitfTool.plugInto(aLucyEnv);

    CadrgFormat cadrgFormat = new CadrgFormat(aLucyEnv, LcyPropertyUtils.readConfigFile(getConfigSourceName()));
    cadrgTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(cadrgFormat);

    cadrgTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Unplugs in the same order as plugInto; if cadrgTool is null, this throws
    // NullPointerException after NITF has already been removed.
    nitfTool.unplugFrom(aLucyEnv);
    cadrgTool.unplugFrom(aLucyEnv);

    nitfTool = null;
    cadrgTool = null;
  }

  private void ensureNITFDecoderLoaded() {
    //Make sure this decoder is available by referencing the class used somewhere else.
    TLcdNITFModelDecoder.class.getName();
    //Also reference the CADRG model decoder
    TLcdCADRGModelDecoder.class.getName();
  }

}
