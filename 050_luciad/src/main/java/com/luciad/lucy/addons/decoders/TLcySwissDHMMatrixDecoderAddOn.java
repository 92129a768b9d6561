/*
 * Add-on whose plugInto calls d_2.a with the SWISS_DHM entry and forces the matrix decoder class
 * to load. It then wraps a new SwissDHMFormat, configured from Gz of the config source name, in a
 * delegate from v.d and plugs that delegate in. unplugFrom unplugs and drops the delegate, so it
 * must follow a plugInto; otherwise the delegate is null.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.swissdhm.TLcdSwissDHMMatrixModelDecoder;
import com.luciad.internal.lucy.util.d_2;

public class TLcySwissDHMMatrixDecoderAddOn extends com.luciad.lucy.addons.a {
   private com.luciad.lucy.format.B delegate;

   public void plugInto(com.luciad.lucy.d lucyEnv) {
      d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.SWISS_DHM});
      loadDecoderClass();
      this.delegate = com.luciad.internal.lucy.format.v.d(new SwissDHMFormat(lucyEnv, com.luciad.internal.lucy.util.d.h.Gz(this.getConfigSourceName())));
      this.delegate.plugInto(lucyEnv);
   }

   public void unplugFrom(com.luciad.lucy.d lucyEnv) {
      this.delegate.unplugFrom(lucyEnv);
      this.delegate = null;
   }

   // Referencing the decoder class makes sure it is available before the format is created.
   private void loadDecoderClass() {
      TLcdSwissDHMMatrixModelDecoder.class.getName();
   }
}
