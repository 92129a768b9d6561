/*
 * Maps a pyramid level to its model resolution, so that filterByPixelDensity in
 * ImagingElevationProvider can compare levels with the requested pixel density.
 */
package com.luciad.util.elevation;

import com.luciad.band.MosaicImage;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.util.function.ResolutionFunction;

class ImageResolutionFunction implements ResolutionFunction {
  final ImagingElevationProvider owner;

  ImageResolutionFunction(ImagingElevationProvider owner) {
    this.owner = owner;
  }

  @Override
  public double applyAsDouble(Object t) {
    // The cast throws ClassCastException for anything other than a MosaicImage.
    return imageResolution((MosaicImage) t);
  }

  public double imageResolution(MosaicImage aImage) {
    return ImageUtils.getModelResolution(aImage);
  }
}
