/*
 * Brackets MrSID decoding with a status object: decode gets one from bg.b using the environment,
 * this decoder and EK of the source, delegates to decode_2, and then calls Tg with EL of the
 * source.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.mrsid.TLcdMrSIDModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.model.ILcdModelReferenceDecoder;

import java.io.IOException;

class MrSIDStatusDecoder extends TLcdMrSIDModelDecoder {
   final com.luciad.lucy.d lucyEnv;
   final MrSIDFormat format;

   MrSIDStatusDecoder(MrSIDFormat format, com.luciad.util.m inputStreamFactory, ILcdModelReferenceDecoder referenceDecoder, com.luciad.lucy.d lucyEnv) {
      // The reference decoder goes to the inherited constructor together with the stream factory;
      // the format field is stored but not read here.
      super(inputStreamFactory, referenceDecoder);
      this.format = format;
      this.lucyEnv = lucyEnv;
   }

   public com.luciad.model.ILcdModel decode(String source) throws IOException {
      com.luciad.util.bh status = com.luciad.util.bg.b(this.lucyEnv, this, TLinStatusSourceModelDecoder.EK(source));

      com.luciad.model.ILcdModel model;
      try {
         model = (com.luciad.model.ILcdModel)super.decode_2(source);
      } finally {
         // Because Tg sits in finally, it runs whether decode_2 returns or throws; an exception
         // still propagates.
         status.Tg(TLinStatusSourceModelDecoder.EL(source));
      }

      return model;
   }
}
