package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelDecoder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.config.PropertySources;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.FormatPlugin;

/**
 * This add-on plugs in decoder support for JPEG2000 files.
 */
public class TLcyJPEG2000DecoderAddOn extends ALcyAddOn {

  private FormatPlugin formatPlugin;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    loadDecoderClass();
    // The decoder class is loaded first so a missing decoder fails here, before the format is
    // plugged into the environment.
    formatPlugin = SharedModelsFormatWrapper.ofPlain(new TLcyJPEG2000Format(aLucyEnv, PropertySources.load(getConfigSourceName())));
    formatPlugin.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Only valid after plugInto; calling this first throws because formatPlugin is still null.
    formatPlugin.unplugFrom(aLucyEnv);
    formatPlugin = null;
  }

  /**
   * References the decoder class so that it is loaded at plug in time.
   */
  private void loadDecoderClass() {
    TLcdJPEG2000ModelDecoder.class.getName();
  }
}
