/*
 * Returns EGM2008 undulations from a one-arc-minute grid that GeoidGridReader2 reads once into a
 * static padded array, shared by all instances. GeoidInterpolator then samples it with a
 * six-by-six spline window.
 */
package com.luciad.geodesy;

import com.luciad.internal.circle.NamedItem;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.IOException;

final class Egm2008Grid1Min implements NamedItem {
  private static final String GRID_PATH = "geoid/EGM2008/Und_min1x1_egm2008_isw=82_WGS84_TideFree_SE";

  private static volatile boolean loaded = false;
  private static final Object LOCK = new Object(); 

  // grid definition
  private static final double LAT_STEP = 1.0 / 60.0;
  private static final double LON_STEP = 1.0 / 60.0;
  private static final int WINDOW_SIZE = 6;
  /**
   * Seven wrapped cells on every side keep a six-node window around a node near a pole or the
   * longitude seam inside the array.
   */
  private static final int PADDING = 7;
  private static final int ROWS = 10801;
  private static final int COLUMNS = 21600;
  private static final int PADDED_ROWS = ROWS + 2 * PADDING;
  private static final int PADDED_COLUMNS = COLUMNS + 2 * PADDING;

  private static float[][] grid;

  @Override
  public String getName() {
    return "EGM2008 (Grid 1\' by 1\')";
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }

  @Override
  public double heightAt(ILcdPoint aGeodeticPosition) {
    if (!loaded) {
      synchronized (LOCK) {
        if (!loaded) {
          try {
            grid = GeoidGridReader2.readGrid(GRID_PATH, ROWS, COLUMNS, PADDING);
            // Set only after the grid is assigned, so a thread that reads true through the
            // volatile flag also sees the grid; a failed read leaves it false and the next call
            // retries.
            loaded = true;
          } catch (IOException ex) {
            throw new RuntimeException(ex);
          }
        }
      }
    }

    double lLongitude = aGeodeticPosition.getX();
    double lLatitude = aGeodeticPosition.getY();

    // The origin sits 7 steps south of -90 and west of 0, so padded index 0 is the first padding
    // cell; a 0 km cut-off adds no extra edge rejection.
    return GeoidInterpolator.interpolate(
        WINDOW_SIZE, 0.0, grid,
        -90.0 - LAT_STEP * PADDING, -LON_STEP * PADDING, LAT_STEP,
        LON_STEP, PADDED_ROWS, PADDED_COLUMNS, PADDED_ROWS, PADDED_COLUMNS,
        lLatitude, lLongitude);
  }
}
