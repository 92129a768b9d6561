/*
 * Plugs MrSID support into the Lucy environment and removes it again. The MrSID native decoder is
 * registered first, then the decoder class is referenced. Next, a MrSID format is built from the
 * add-on's configuration, wrapped as a plain shared-models format plugin, and plugged in.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.mrsid.TLcdMrSIDModelDecoder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.NativeDecoder;
import com.luciad.internal.lucy.util.NativeDecoderRegistry;
import com.luciad.internal.lucy.util.config.PropertySources;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.FormatPlugin;

/**
 * This add-on plugs in decoder support for MrSID files.
 */
public class TLcyMrSidDecoderAddOn extends ALcyAddOn {

  private FormatPlugin formatPlugin;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Registration happens before the decoder class is referenced and the format is created.
    NativeDecoderRegistry.register(new NativeDecoder[]{NativeDecoder.MR_SID});
    loadDecoderClass();
    formatPlugin = SharedModelsFormatWrapper.ofPlain(new MrSIDFormat(aLucyEnv, PropertySources.load(getConfigSourceName())));
    formatPlugin.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Expects an earlier plugInto, since formatPlugin is only set there. It is cleared afterwards.
    formatPlugin.unplugFrom(aLucyEnv);
    formatPlugin = null;
  }

  /**
   * References the decoder class so that it is loaded at plug in time.
   */
  private void loadDecoderClass() {
    TLcdMrSIDModelDecoder.class.getName();
  }
}
