/*
 * Adapts an Earth terrain elevation provider to the terrain elevation provider type that
 * line-of-sight computations use. It forwards each lookup unchanged and marks unknown elevations
 * with NaN.
 */
package com.luciad.internal.samples.tea.lightspeed.los;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.ALcdTerrainElevationProvider;

/**
 * The terrain of a Lightspeed view's elevation tile set as the altitudes that the line-of-sight
 * computations read: each altitude is the elevation the tile set's elevation provider gives, NaN
 * where it has none.
 */
public class LineOfSightAltitudeProvider extends ALcdTerrainElevationProvider {

  private final ALcdEarthTerrainElevationProvider fElevationProvider;

  public LineOfSightAltitudeProvider(ALcdEarthTerrainElevationProvider aElevationProvider) {
    fElevationProvider = aElevationProvider;
  }

  @Override
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aReference) {
    return fElevationProvider.retrieveElevationAt(aPoint, aReference);
  }

  @Override
  public double getUnknownElevation() {
    // NaN is the unknown marker. isValidElevation tests exactly that marker, so any NaN from the
    // wrapped provider counts as missing.
    return Double.NaN;
  }

  @Override
  public boolean isValidElevation(double aElevation) {
    // Double.isNaN is needed here because NaN never compares equal to itself, not even to the
    // value getUnknownElevation returns.
    return !Double.isNaN(aElevation);
  }
}
