/*
 * Lucy add-on that registers the Swiss DHM matrix raster format. plugInto checks the module
 * license, forces the decoder class to load, wraps the format built from the add-on's
 * configuration file in a legacy format tool, and plugs that tool in. unplugFrom removes the tool
 * and clears the reference, so it relies on an earlier plugInto having completed.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdSwissDHMMatrixModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;

public class TLcySwissDHMMatrixDecoderAddOn extends ALcyAddOn {

  private TLcyFormatTool formatTool;

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.SWISS_DHM} );
    ensureDecoderLoaded();
    formatTool = TLinInternalFormatTool
        .createLegacyFormatWrapperTool( new SwissDHMMatrixFormat( aLucyEnv, LcyPropertyUtils.readConfigFile( getConfigSourceName() ) ) );
    formatTool.plugInto( aLucyEnv );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    formatTool.unplugFrom( aLucyEnv );
    formatTool = null;
  }

  private void ensureDecoderLoaded() {
    // forces the model decoder class to be loaded
    TLcdSwissDHMMatrixModelDecoder.class.getName();
  }

}
