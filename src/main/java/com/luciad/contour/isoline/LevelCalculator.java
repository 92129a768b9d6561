/*
 * Chooses contour levels for a grid: it finds the grid's value range within the given bounds, then
 * spreads the requested number of levels evenly inside it, linearly or on a log scale, never at
 * the endpoints.
 */
package com.luciad.contour.isoline;

import com.luciad.shape.Grid;
import com.luciad.util.TLcdInterval;
import com.luciad.util.ILcdInterval;

/**
 * Helper class for calculating level distributions across grids.
 */
public class LevelCalculator {
  private static final String NON_POSITIVE_ERROR = "Logarithmic subdivision cannot be used with non-positive data values.";

  /**
   * lowest counts only values at or above aLowerBound and highest only values at or below
   * aUpperBound, each filter separately; if no value passes, MAX_VALUE and -MAX_VALUE remain.
   */
  private ILcdInterval computeRange(Grid aGrid, double aLowerBound, double aUpperBound) {
    double lowest = Double.MAX_VALUE;
    double highest = -lowest;

    for (int col = 0, ncols = aGrid.getColumnCount(); col < ncols; ++col) {
      for (int row = 0, nrows = aGrid.getRowCount(); row < nrows; ++row) {
        double val = aGrid.getValue(col, row);
        if (val >= aLowerBound) {
          lowest = Math.min(lowest, val);
        }
        if (val <= aUpperBound) {
          highest = Math.max(highest, val);
        }
      }
    }


    return new TLcdInterval(lowest, highest);
  }


  public double[] linearLevels(Grid aGrid, int aNbLevels, double aLowerBound, double aUpperBound) {
    ILcdInterval levelInterval = computeRange(aGrid, aLowerBound, aUpperBound);
    double[] values = new double[aNbLevels];
    // Dividing by aNbLevels + 1 leaves a gap at each end: range 0 to 100 with 4 levels gives step
    // 20 and levels 20, 40, 60, 80.
    double step = (levelInterval.getMax() - levelInterval.getMin()) / ((double) (aNbLevels + 1));
    for (int i = 0; i < aNbLevels; i++) {
      values[i] = levelInterval.getMin() + ((double) (i + 1)) * step;
    }
    return values;
  }


  public double[] logLevels(Grid aGrid, int aNbLevels, double aLowerBound, double aUpperBound) {
    ILcdInterval levelInterval = computeRange(aGrid, aLowerBound, aUpperBound);
    // The logarithm of a zero or negative minimum is not finite, so the log scale is refused.
    if (levelInterval.getMin() <= 0) {
      throw new IllegalArgumentException(NON_POSITIVE_ERROR);
    }

    double[] values = new double[aNbLevels];
    double logMin = Math.log(levelInterval.getMin());
    double logMax = Math.log(levelInterval.getMax());

    // Same spacing in log space: range 1 to 1000 with 2 levels gives logStep ln(1000)/3, so levels
    // 10 and 100.
    double logStep = (logMax - logMin) / ((double) (aNbLevels + 1));
    for (int i = 0; i < aNbLevels; i++) {
      values[i] = Math.exp(logMin + ((double) (i + 1)) * logStep);
    }
    return values;
  }
}
