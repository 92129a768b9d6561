/*
 * Normalizes an image through DistanceUtil, then converts it unless it is already in a form the
 * renderer accepts.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.imaging.operator.ImageOperator;
import com.luciad.internal.imaging.conversion.util.DistanceUtil;
import com.luciad.internal.imaging.image.AwtImage;
import com.luciad.internal.imaging.image.AwtImageMosaic;
import com.luciad.internal.imaging.image.AwtMultilevelImage;
import com.luciad.internal.imaging.image.AwtMultilevelImageMosaic;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/**
 * Converts {@link com.luciad.imaging.Image}s to a format
 * suitable for rendering.
 */
class RasterImageConverter extends ImageOperator {
  @Override
  public com.luciad.imaging.Image apply(com.luciad.imaging.Image aInput) {
    aInput = DistanceUtil.normalize(aInput);
    ColorModel lModel = DistanceUtil.getColorModel(aInput);
    boolean lIsAvtPainter = aInput instanceof AwtImage ||
                            aInput instanceof AwtImageMosaic ||
                            aInput instanceof AwtMultilevelImage ||
                            aInput instanceof AwtMultilevelImageMosaic;
    // Images of the four Awt classes are never counted as supported, so they are always converted.
    // Other images count as supported when their color model is indexed or DistanceUtil accepts
    // it.
    boolean lIsSupportedType = !lIsAvtPainter &&
                               (lModel instanceof IndexColorModel ||
                                DistanceUtil.hasSupportedColorModel(aInput));
    // Even a supported image is converted when requiresConversion says so.
    if (!lIsSupportedType || DistanceUtil.requiresConversion(aInput)) {
      aInput = DistanceUtil.convert(aInput);
    }
    return aInput;
  }
}
