/*
 * Adds BCI raster support to Lucy. plugInto checks the BCI license, forces the decoder class to
 * load, and builds a BCIFormatAddOn from this add-on's config file. It wraps that in a legacy
 * format tool and plugs the tool into the environment. unplugFrom removes and drops that tool.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdBCIRasterModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;

/**
 * Add-on that gives access to a BCI format
 */

public class TLcyBCIDecoderAddOn extends ALcyAddOn {

  private TLcyFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes before any format setup.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.BCI});

    ensureDecoderLoaded();

    formatTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(
        new BCIFormatAddOn(
            aLucyEnv, LcyPropertyUtils.readConfigFile(getConfigSourceName())
        )
    );
    formatTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Relies on an earlier plugInto, since formatTool is only assigned there.
    formatTool.unplugFrom(aLucyEnv);
    formatTool = null;
  }

  private void ensureDecoderLoaded() {
    // Reference the decoder class so that it gets loaded
    TLcdBCIRasterModelDecoder.class.getName();
  }

}
