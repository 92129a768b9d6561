package com.luciad.internal.view.lightspeed.controller;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A depth value grid, i.e. rows * columns of floats.
 */
final class DepthValueGrid {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger("com.luciad.view.lightspeed.controller.navigation");

  private int originColumn;
  private int originRow;

  private com.luciad.internal.lightspeed.view.draping.DrapingElevationData.PackedElevations values;

  /**
   * Returns the depth value at the given depth point.
   *
   * @param aViewPoint The depth point.
   * @return The depth.
   */
  public float getDepthAt(ILcdPoint aViewPoint) {
    // Converts a view point to offsets from the grid origin, truncating fractions.
    int column = (int) aViewPoint.getX() - originColumn;
    int row = (int) aViewPoint.getY() - originRow;
    return getDepth(row, column);
  }

  /**
   * Returns the depth value for the given pair of unbiased indexes.
   *
   * @param aRow    The row index, relative to the center row.
   * @param aColumn The column index, relative to the center column.
   * @return The depth value.
   */
  public float getDepth(int aRow, int aColumn) {
    // Values sit in a 21 x 21 array with the center at index (10, 10), and rows run in reverse.
    // Example: row 0, column 0 gives (20 - 10) * 21 + 10 = 220; row 5, column -5 gives 5 * 21 + 5
    // = 110. Only offsets in -10..10 map to their own row and column.
    int o = (20 - ((aRow + 5 + 5))) * 21 + (aColumn + 5 + 5); // Y is inverted
    return values.getValueAt(o);
  }

  /**
   * With a half span of 5, looping from getRowStart over getRowCount covers offsets -5..5, which
   * is 11 rows.
   */
  public int getRowStart() {
    return -getHalfRowSpan();
  }

  /**
   * Returns the span in depth points (unbiased!) for the grid, i.e. number of valid rows.
   *
   * @return The span.
   */
  public int getRowCount() {
    return getHalfRowSpan() * 2 + 1;
  }

  public int getColumnStart() {
    return -getHalfColumnSpan();
  }

    /**
   * Returns the span in depth points (unbiased!) for the grid, i.e. number of valid columns.
   *
   * @return The span.
   */
  public int getColumnCount() {
    return getHalfColumnSpan() * 2 + 1;
  }

  /**
   * Returns the half span in depth points (unbiased!) for the grid, in columns.
   *
   * @return The number of columns left and right of the center column.
   */
  public int getHalfColumnSpan() {
    return 5;
  }

  /**
   * Returns the half span in depth points (unbiased!) for the grid, in rows.
   *
   * @return The number of rows above and below the center row.
   */
  public int getHalfRowSpan() {
    return 5;
  }
}
