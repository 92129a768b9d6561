package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder;

/**
 * Filter that accepts objects whose model encoder is a JPEG 2000 model encoder.
 */
class JPEG2000ModelFilter implements com.luciad.util.G {

  /**
   * Accepts only objects whose model encoder is a TLcdJPEG2000ModelEncoder.
   */
  public boolean accept(Object aDomainObject) {
    if (aDomainObject instanceof com.luciad.lucy.util.a.d) {
      // Any Throwable raised while reading the encoder counts as a rejection, not an error.
      try {
        com.luciad.lucy.util.a.d model = (com.luciad.lucy.util.a.d) aDomainObject;
        return model.getModelEncoder() instanceof TLcdJPEG2000ModelEncoder;
      } catch (Throwable t) {
        // Ignore
      }
    }
    return false;
  }

}
