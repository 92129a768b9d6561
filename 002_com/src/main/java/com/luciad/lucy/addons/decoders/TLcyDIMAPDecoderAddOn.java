package com.luciad.lucy.addons.decoders;

import com.luciad.format.dimap.TLcdDIMAPModelDecoder;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * <p>This is the DIMAP decoder add-on.</p>
 * <p/>
 * <p>A single DIMAP model can be imported using the TLcdDIMAPModelDecoder.</p>
 */
public class TLcyDIMAPDecoderAddOn extends com.luciad.lucy.addons.ALcyAddOn {

  private com.luciad.lucy.format.B formatPlugin;

  @Override
  public void plugInto(ILcyLucyEnv lucyEnv) {
    // Runs before the format is created and plugged in.
    d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.DIMAP});
    ensureDecoderLoaded();
    // Unlike the DGN add-on, a repeated plug-in replaces the field without unplugging the earlier
    // registration.
    formatPlugin = com.luciad.internal.lucy.format.v.d(
        new TLcyDIMAPDecoderAddOn$DIMAPFormat(
            this,
            lucyEnv,
            com.luciad.internal.lucy.util.d.h.Me(getConfigSourceName())
        )
    );
    formatPlugin.plugInto(lucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv lucyEnv) {
    // Requires a prior plug-in: with a null formatPlugin this throws NullPointerException, so
    // unplugging twice fails.
    formatPlugin.unplugFrom(lucyEnv);
    formatPlugin = null;
  }

  /**
   * Touching the class literal forces the DIMAP decoder class to load when the add-on is plugged
   * in.
   */
  private void ensureDecoderLoaded() {
    // Explicitly make sure that the decoder class is loaded.
    TLcdDIMAPModelDecoder.class.getName();
  }
}
