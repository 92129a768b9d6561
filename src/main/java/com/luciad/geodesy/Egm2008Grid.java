/*
 * Loads one shared undulation grid the first time any instance is asked for a height, using
 * double-checked locking on a volatile flag. Every query then interpolates that grid at the
 * point's latitude (y) and longitude (x). getBounds returns null.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.IOException;

/**
 * Geoid provider for the EGM2008 2.5' by 2.5' geoid grid.
 */
class Egm2008Grid
  implements HeightProvider {
  private static volatile boolean gridLoaded = false;
  private static final Object loadLock = new Object();
  /**
   * Shared by all instances and written only under loadLock. Readers see it through the volatile
   * gridLoaded, which is set after it.
   */
  private static float[][] grid;

  @Override
  public String getName() {
    return "EGM2008 (Grid " + (2.5) + "' by " + 2.5 + "')";
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }

  @Override
  public double retrieveHeightAt(ILcdPoint aPoint) {
    if (!gridLoaded) {
      synchronized (loadLock) {
        if (!gridLoaded) {
          try {
            grid = GeoidGridReader.readGeoidGrid("geoid/EGM2008/Und_min2.5x2.5_egm2008_isw=82_WGS84_TideFree_SE",
                                                 4321,
                                                 8640,
                                                 7);
            gridLoaded = true;
          } catch (IOException aE) {
            // The flag stays false on failure, so the next call retries the load.
            throw new RuntimeException(aE);
          }
        }
      }
    }
    double flon = aPoint.getX();
    double flat = aPoint.getY();

    final double dmin = 0.0;
    // The origin sits 7 cells of 2.5/60° south and west of -90° and 0° (7 × 0.0416667 =
    // 0.2916667). Likewise 4335 = 4321 + 2·7 and 8654 = 8640 + 2·7.
    final double slat = -90.29166666666667;
    final double wlon = -0.29166666666666663;
    return GridInterpolator.interpolate(6, dmin, grid, 
                                        slat, wlon, 0.041666666666666664, 0.041666666666666664,  //grid origin and cell size
                                        4335, 8654,
                                        4335, 8654,
                                        flat, flon);
  }
}
