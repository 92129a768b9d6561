/*
 * Plugs NITF and CADRG support into the Lucy environment as two separate format plugins. First the
 * NITF native decoder is registered and both decoder classes are referenced. Then each format is
 * built from its own load of the add-on's configuration source and plugged in, NITF before CADRG.
 * Unplugging removes both in the same order and clears the fields.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.cadrg.TLcdCADRGModelDecoder;
import com.luciad.format.nitf.TLcdNITFModelDecoder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.NativeDecoder;
import com.luciad.internal.lucy.util.NativeDecoderRegistry;
import com.luciad.internal.lucy.util.config.PropertySources;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.FormatPlugin;

/**
 * This add-on plugs in decoder support for NITF and CADRG files.
 */
public class TLcyNITFDecoderAddOn extends ALcyAddOn {

  private FormatPlugin nitfFormatPlugin;
  private FormatPlugin cadrgFormatPlugin;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    NativeDecoderRegistry.register(new NativeDecoder[]{NativeDecoder.NITF});
    loadDecoderClasses();
    // NITF is wrapped through wrapFormat with the flags false and true, and then through of().
    // CADRG below uses the plain wrapper instead.
    nitfFormatPlugin = SharedModelsFormatWrapper.of(SharedModelsFormatWrapper.wrapFormat(new TLcyNITFFormat(aLucyEnv, PropertySources.load(getConfigSourceName())), false, true, null));
    nitfFormatPlugin.plugInto(aLucyEnv);
    // Loads the configuration source a second time instead of reusing the one loaded for NITF.
    cadrgFormatPlugin = SharedModelsFormatWrapper.ofPlain(new CadrgFormat(aLucyEnv, PropertySources.load(getConfigSourceName())));
    cadrgFormatPlugin.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Both plugins must have been set by plugInto; they are nulled only after both are unplugged.
    nitfFormatPlugin.unplugFrom(aLucyEnv);
    cadrgFormatPlugin.unplugFrom(aLucyEnv);
    nitfFormatPlugin = null;
    cadrgFormatPlugin = null;
  }

  /**
   * References the decoder classes so that they are loaded at plug in time.
   */
  private void loadDecoderClasses() {
    TLcdNITFModelDecoder.class.getName();
    TLcdCADRGModelDecoder.class.getName();
  }
}
