/*
 * Bundles an image's pixel width and height, its bounds, model reference and alpha presence in
 * final fields set only by the constructor and read directly within the package.
 */
package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

class RasterGeoInfo {

  final int fImageWidth;
  final int fImageHeight;
  final ILcdBounds bounds;
  final ILcdModelReference modelReference;

  /**
   * Whether the image has an alpha channel.
   */
  final boolean hasAlpha;

  RasterGeoInfo(int aImageWidth, int aImageHeight, ILcdBounds aBounds, ILcdModelReference aModelReference, boolean aAlpha) {
    fImageWidth = aImageWidth;
    fImageHeight = aImageHeight;
    bounds = aBounds;
    modelReference = aModelReference;
    hasAlpha = aAlpha;
  }
}
