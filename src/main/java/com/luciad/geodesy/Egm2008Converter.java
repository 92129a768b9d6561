/*
 * Returns EGM2008 geoid heights. The first call reads the whole grid into a shared static array
 * through GeoidGridReader, and every query is then interpolated from it by GridInterpolator with a
 * window of 6.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.IOException;

final class Egm2008Converter implements HeightProvider {
  private static volatile boolean loaded = false;
  private static final Object lock = new Object();
  private static float[][] grid;
  
  @Override
  public String getName() {
    return "EGM2008 (Grid 1' by 1')";
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }

  @Override
  public double retrieveHeightAt( ILcdPoint aPoint ) {
    // Double-checked load on the volatile flag: the flag is set only after the grid is assigned,
    // and a failed read leaves it false, so a later call tries again.
    if ( !loaded ) {
      synchronized ( lock ) {
        if ( !loaded ) {
          try {
            grid = GeoidGridReader.readGeoidGrid("geoid/EGM2008/Und_min1x1_egm2008_isw=82_WGS84_TideFree_SE", 180*60+1, 360*60, 7);
            loaded = true;
          } catch ( IOException aE ) {
            throw new RuntimeException(aE);
          }
        }
      }
    }
    double flon = aPoint.getX();
    double flat = aPoint.getY();
    // Latitude and longitude are passed in that order, the reverse of the point's X and Y.
    return GridInterpolator.interpolate(6, 0.0, grid, -90.11666666666666, -0.11666666666666667, 0.016666666666666666, 0.016666666666666666, 10815,
                          21614, 10815, 21614, flat, flon);
  }
}
