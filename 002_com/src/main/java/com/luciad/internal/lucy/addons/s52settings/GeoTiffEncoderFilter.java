/*
 * Accepts only model encoder contexts whose encoder, after it passes through the lazy-wrapper
 * morpher, is a GeoTIFF model encoder.
 */
package com.luciad.internal.lucy.addons.s52settings;

import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;

class GeoTiffEncoderFilter implements ILcdFilter {

  public boolean accept(Object aObject) {
    if (aObject instanceof ModelEncoderContext) {
      ILcdModelEncoder encoder = ((ModelEncoderContext) aObject).getModelEncoder();
      // The type test runs on the morphed encoder, not on the one the context holds.
      encoder = (ILcdModelEncoder) TLcyLazyModelEncoderWrapperFactory.ENCODER_MORPHER.morph(encoder);
      return  (encoder instanceof TLcdGeoTIFFModelEncoder);
    }
    // Any other object, null included, is rejected.
    return false;
  }
}
