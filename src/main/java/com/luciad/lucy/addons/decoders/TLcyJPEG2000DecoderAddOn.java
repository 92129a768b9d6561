package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdJPEG2000ModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;

/**
 * Adds JPEG2000 support to Lucy.
 */
public class TLcyJPEG2000DecoderAddOn extends ALcyAddOn {

  /**
   * Non-null only between plugInto and unplugFrom.
   */
  private TLcyFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Make sure JPEG2000 is available/on the classpath.
    ensureJPEG2000DecoderLoaded();

    // Unlike the other decoder add-ons, no license option is checked before the format is created.
    formatTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(
        new Jpeg2000Format(aLucyEnv, LcyPropertyUtils.readConfigFile(getConfigSourceName())));

    formatTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Throws NullPointerException if plugInto did not run or failed before the tool was assigned.
    formatTool.unplugFrom(aLucyEnv);
    formatTool = null;
  }

  private void ensureJPEG2000DecoderLoaded() {
    //Make sure this decoder is available by referencing the class used somewhere else.
    TLcdJPEG2000ModelDecoder.class.getName();
  }
}
