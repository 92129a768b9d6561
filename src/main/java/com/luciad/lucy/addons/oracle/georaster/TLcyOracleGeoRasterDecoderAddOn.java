package com.luciad.lucy.addons.oracle.georaster;

import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;

/**
 * Provides support for reading Oracle GeoRaster models based on property files.
 */
public class TLcyOracleGeoRasterDecoderAddOn extends ALcyAddOn {

  private TLcyFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.ORACLE_GEORASTER);

    // Loading the decoder class here makes a missing Oracle GeoRaster library fail at plug time
    // rather than on first decode.
    loadDecoderClass();

    final OracleGeoRasterFormat format = new OracleGeoRasterFormat(
        aLucyEnv,
        LcyPropertyUtils.readConfigFile(getConfigSourceName())
    );
    // The wrapper flags are passed positionally; the format is wrapped before the legacy tool is
    // built around it.
    formatTool = TLinInternalFormatTool.createLegacyFormatTool(
        TLinInternalFormatTool.createFormatWrapper(format, false, true, null)
    );
    formatTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // unplug the format from the Lucy Environment
    formatTool.unplugFrom(aLucyEnv);
    formatTool = null;
  }

  private void loadDecoderClass() {
    // references the decoder class so that it is loaded
    TLcdOracleGeoRasterModelDecoder.class.getName();
  }
}
