package com.luciad.lucy.addons.decoders;

import com.luciad.format.swissdhm.TLcdSwissDHMMatrixModelDecoder;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;

/**
 * <p>This addon ensures that the SwissDHMMatrix Model Decoder is added to the application.</p>
 */
public class TLcySwissDHMMatrixDecoderAddOn extends ALcyAddOn {
  private com.luciad.lucy.format.B format;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The Swiss DHM component must be registered before the decoder class is loaded and the format
    // plugged in.
    d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.SWISS_DHM});
    loadDecoderClass();

    format = com.luciad.internal.lucy.format.v.d(new SwissDhmFormat(
            aLucyEnv, com.luciad.internal.lucy.util.d.h.Me(getConfigSourceName())
    ));
    format.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // unplugFrom must follow plugInto; otherwise format is null here.
    format.unplugFrom(aLucyEnv);
    format = null;
  }

  private void loadDecoderClass() {
    // Referencing the decoder class makes sure it is loaded.
    TLcdSwissDHMMatrixModelDecoder.class.getName();
  }

}
