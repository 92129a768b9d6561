/*
 * Returns EGM2008 undulations from a 2.5-arc-minute grid that GeoidGridReader2 reads into a static
 * padded array on the first heightAt call. The load uses double-checked locking on LOCK with a
 * volatile flag, and each later call only runs GeoidInterpolator with a six-node spline window and
 * no cut-off.
 */
package com.luciad.geodesy;

import com.luciad.internal.circle.NamedItem;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.io.IOException;
import java.util.MissingResourceException;

class Egm2008Grid2Point5Min implements NamedItem {
  private static final String GRID_PATH = "geoid/EGM2008/Und_min2.5x2.5_egm2008_isw=82_WGS84_TideFree_SE";

  private static volatile boolean loaded = false;
  private static final Object LOCK = new Object(); 

  // grid definition
  private static final double LAT_STEP = 2.5/60;
  private static final double LON_STEP = 2.5/60;
  private static final int WINDOW_SIZE = 6;
  private static final int PADDING = 7;
  /**
   * At 24 nodes per degree, 4321 = 180*24+1 latitude rows and 8640 = 360*24 longitude columns.
   */
  private static final int ROWS = 4321;
  private static final int COLUMNS = 8640;
  private static final int PADDED_ROWS = ROWS + 2 * PADDING;
  private static final int PADDED_COLUMNS = COLUMNS + 2 * PADDING;

  private static float[][] grid;

  @Override
  public String getName() {
    return "EGM2008 (Grid 2.5\' by 2.5\')";
  }

  @Override
  public ILcdBounds getBounds() {
    return null;
  }

  @Override
  public double heightAt(ILcdPoint geodeticPosition) {
    if (!loaded) {
      synchronized (LOCK) {
        if (!loaded) {
          try {
            grid = GeoidGridReader2.readGrid(GRID_PATH, ROWS, COLUMNS, PADDING);
            // Assigned after the grid so that a reader seeing true through the volatile flag also
            // sees the filled array.
            loaded = true;
          } catch (IOException ex) {
            // A read failure surfaces as MissingResourceException with the IOException as cause;
            // loaded stays false, so the next call tries to load again.
            MissingResourceException exception = new MissingResourceException("IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path", "lcd_geoid_resources.jar", "lcd_geoid_resources");
            exception.initCause(ex);
            throw exception;
          }
        }
      }
    }
    double longitude = geodeticPosition.getX();
    double latitude = geodeticPosition.getY();
    // The latitude origin here is -90 - 7*2.5/60, about -90.2917, so padded latitude index 0 is
    // the outermost padding row.
    return GeoidInterpolator.interpolate(
        WINDOW_SIZE, 0.0, grid,
        -90.0 - LAT_STEP * PADDING, -LON_STEP * PADDING, LAT_STEP,
        LON_STEP, PADDED_ROWS, PADDED_COLUMNS, PADDED_ROWS, PADDED_COLUMNS,
        latitude, longitude);
  }
}
