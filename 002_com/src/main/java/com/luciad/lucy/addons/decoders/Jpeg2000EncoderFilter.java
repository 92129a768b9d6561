/*
 * Accepts only a ModelEncoderContext whose encoder is a TLcdJPEG2000ModelEncoder; anything thrown
 * while fetching the encoder is swallowed and counts as a rejection.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.util.ILcdFilter;

class Jpeg2000EncoderFilter implements ILcdFilter {

  @Override
  public boolean accept( Object aObject ) {
    if( aObject instanceof ModelEncoderContext ) {
      try {
        return ((ModelEncoderContext) aObject).getModelEncoder() instanceof TLcdJPEG2000ModelEncoder;
      } catch (Throwable th) {
        // ignore
      }
    }
    return false;
  }

}
