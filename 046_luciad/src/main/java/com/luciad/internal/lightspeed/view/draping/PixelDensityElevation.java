package com.luciad.internal.lightspeed.view.draping;

import com.luciad.earth.tileset.PixelDensityModel;
import com.luciad.earth.tileset.elevation.ElevationSource;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;
import com.luciad.util.elevation.ElevationProvider;

/**
 * ElevationProvider that queries an elevation source at the pixel density of a given level.
 */
class PixelDensityElevation implements ElevationProvider {

  /**
   * Volatile so that a source set by setSource is seen by the next query on any thread.
   */
  private volatile ElevationSource source;

  private final int level;
  private final double densityScale;

  public PixelDensityElevation(ElevationSource aSource, int aLevel) {
    source = aSource;
    level = aLevel;

    // The source model must be a PixelDensityModel. Density 4 gives a scale of 0.5, and 100 gives
    // 0.1. The scale is computed once here.
    PixelDensityModel densityModel = (PixelDensityModel) source.getModel();
    double elementDensity = densityModel.getPixelDensity(level);
    densityScale = 1.0 / Math.sqrt(elementDensity);
  }

  @Override
  public double getElevation(ILcdPoint aPoint2) {
    // Every query uses the current source's own reference.
    return source.getElevation(aPoint2, source.getReference(), densityScale);
  }

  public ViewBounds getBounds() {
    return source.getBounds();
  }

  public void setSource(ElevationSource aSource) {
    source = aSource;
  }
}
