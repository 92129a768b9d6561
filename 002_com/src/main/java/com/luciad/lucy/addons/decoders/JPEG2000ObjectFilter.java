/*
 * Accepts only a ModelEncoderContext whose model encoder is a TLcdJPEG2000ModelEncoder, which is
 * the cast the encoder panel relies on; anything else, null included, is rejected.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.util.ILcdFilter;

class JPEG2000ObjectFilter implements ILcdFilter {
  @Override
  public boolean accept( Object aObject ) {
    if (aObject instanceof ModelEncoderContext) {
      return ((ModelEncoderContext) aObject).getModelEncoder() instanceof TLcdJPEG2000ModelEncoder;
    }
    return false;
  }
}
