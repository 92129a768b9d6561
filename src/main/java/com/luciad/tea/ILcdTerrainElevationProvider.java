package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's elevation provider, written from what the Lucy terrain ruler
 * calls. Gives the terrain elevation at a point.
 */
public interface ILcdTerrainElevationProvider {

  /**
   * Returns the elevation in meters at the given point, or {@link #getUnknownElevation()}.
   *
   * @param aPoint     the point
   * @param aReference the reference the point is expressed in
   */
  double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aReference);

  /**
   * The value returned where no elevation is known.
   */
  double getUnknownElevation();

  /**
   * Tells whether an elevation returned by this provider is a known one.
   */
  boolean isValidElevation(double aElevation);
}
