/*
 * Brackets raster decoding with a status object: decode gets one from bg.b using the lookup, this
 * decoder and EK of the source, and calls Tg with EL of the source in finally, whether or not
 * decoding throws.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdRasterModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;

import java.io.IOException;

class TLcyRSTFormat$1 extends TLcdRasterModelDecoder {
   final com.luciad.lucy.d lookup;
   final RSTFormat format;

   TLcyRSTFormat$1(RSTFormat format, com.luciad.util.m inputStreamFactory, com.luciad.lucy.d lookup) {
      super(inputStreamFactory);
      this.format = format;
      this.lookup = lookup;
   }

   public com.luciad.model.ILcdModel decode(String source) throws IOException {
      com.luciad.util.bh status = com.luciad.util.bg.b(this.lookup, this, TLinStatusSourceModelDecoder.EK(source));

      com.luciad.model.ILcdModel model;
      try {
         // This decoder calls super.decode, whereas the BCI and MrSID decoders here call decode_2.
         model = super.decode(source);
      } finally {
         status.Tg(TLinStatusSourceModelDecoder.EL(source));
      }

      return model;
   }
}
