/*
 * Maps a stack frame to its image resolution, so that filterByPixelDensity in
 * ImagingElevationProvider can compare frames with the requested pixel density.
 */
package com.luciad.util.elevation;

import com.luciad.band.BasicImage;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.util.function.ResolutionFunction;

class RasterResolutionFunction implements ResolutionFunction {
  final ImagingElevationProvider owner;

  RasterResolutionFunction(ImagingElevationProvider owner) {
    this.owner = owner;
  }

  @Override
  public double applyAsDouble(Object t) {
    // The cast throws ClassCastException for anything other than a BasicImage.
    return rasterResolution((BasicImage) t);
  }

  public double rasterResolution(BasicImage aRaster) {
    return ImageUtils.getImageResolution(aRaster);
  }
}
