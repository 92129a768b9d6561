package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdMrSIDModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;

/**
 * Adds MrSID support to Lucy.
 */
public class TLcyMrSidDecoderAddOn extends ALcyAddOn {

  /**
   * Non-null only between plugInto and unplugFrom.
   */
  private TLcyFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check that license is valid for this add-on.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.MR_SID});
    // Make sure MrSID is available/on the classpath.
    ensureMrSidDecoderLoaded();

    // Created only after the license check and class reference succeed; if either fails, the field
    // stays null.
    formatTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(new MrSidFormat(
        aLucyEnv, LcyPropertyUtils.readConfigFile(getConfigSourceName())
    ));

    formatTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Throws NullPointerException unless plugInto completed before.
    formatTool.unplugFrom(aLucyEnv);
    formatTool = null;
  }

  private void ensureMrSidDecoderLoaded() {
    //Make sure this decoder is available by referencing the class used somewhere else.
    TLcdMrSIDModelDecoder.class.getName();
  }
}
