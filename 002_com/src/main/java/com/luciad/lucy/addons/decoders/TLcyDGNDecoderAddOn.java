package com.luciad.lucy.addons.decoders;

import com.luciad.format.dgn.TLcdDGNModelDecoder;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>This is the DGN decoder add-on. When this add-on is plugged in, Lucy
 * is able to open DGN files (with a .dgn extension).</p>
 * <p>A single DGN model can be imported using the TLcdDGNModelDecoder.</p>
 */
public class TLcyDGNDecoderAddOn extends com.luciad.lucy.addons.ALcyAddOn {
  static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyDGNDecoderAddOn.class.getName());

  private TLcyDGNDecoderAddOn$DGNFormat dgnFormat;
  private com.luciad.internal.lucy.format.v formatPlugin;

  @Override
  public void plugInto(ILcyLucyEnv lucyEnv) {
    d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.DGN});
    ensureDecoderLoaded();
    // A second plug-in call first unplugs the earlier registration, so the format is not
    // registered twice.
    if (dgnFormat != null) {
      unplugFrom(lucyEnv);
    }
    // A new format is created on every plug-in, reading its properties from this add-on's
    // configuration source.
    dgnFormat = new TLcyDGNDecoderAddOn$DGNFormat(lucyEnv, com.luciad.internal.lucy.util.d.h.Me(getConfigSourceName()));
    formatPlugin = com.luciad.internal.lucy.format.v.d(dgnFormat);
    formatPlugin.plugInto(lucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv lucyEnv) {
    // The null check makes unplugging without a prior plug-in, or unplugging twice, a no-op.
    if (formatPlugin != null) {
      formatPlugin.unplugFrom(lucyEnv);
      formatPlugin = null;
    }
  }

  /**
   * Touching the class literal forces the DGN decoder class to load when the add-on is plugged in.
   */
  private void ensureDecoderLoaded() {
    // Explicitly make sure that the decoder class is loaded.
    TLcdDGNModelDecoder.class.getName();
  }
}
