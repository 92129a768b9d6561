/*
 * Elevation provider that returns the height given at construction for every query, ignoring both
 * the point and its reference.
 */
package com.luciad.internal.earth.util;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

public class TLinEarthFixedHeightTerrainElevationProvider extends ALcdEarthTerrainElevationProvider
{
  private final double fHeight;

  public TLinEarthFixedHeightTerrainElevationProvider( double aHeight )
  {
    fHeight = aHeight;
  }

  @Override
  public double retrieveElevationAt( ILcdPoint aPoint, ILcdGeoReference aPointReference )
  {
    return fHeight;
  }
}
