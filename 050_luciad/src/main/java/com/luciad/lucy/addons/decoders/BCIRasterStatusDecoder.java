/*
 * Brackets BCI raster decoding with a status object: decode gets one from bg.b using the
 * environment, this decoder and EK of the source, then delegates to decode_2. Only the environment
 * field is used here; the format is only stored.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.bci.TLcdBCIRasterModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;

import java.io.IOException;

class BCIRasterStatusDecoder extends TLcdBCIRasterModelDecoder {
   final com.luciad.lucy.d lucyEnv;
   final BCIFormat format;

   BCIRasterStatusDecoder(BCIFormat format, com.luciad.util.m inputStreamFactory, com.luciad.lucy.d lucyEnv) {
      super(inputStreamFactory);
      this.format = format;
      this.lucyEnv = lucyEnv;
   }

   public com.luciad.model.ILcdModel decode(String source) throws IOException {
      com.luciad.util.bh status = com.luciad.util.bg.b(this.lucyEnv, this, TLinStatusSourceModelDecoder.EK(source));

      com.luciad.model.ILcdModel model;
      try {
         model = (com.luciad.model.ILcdModel)super.decode_2(source);
      } finally {
         status.Tg(TLinStatusSourceModelDecoder.EL(source));
      }

      return model;
   }
}
