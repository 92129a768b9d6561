/*
 * Builds grid line segments over a region, working in units scaled by one over the densest value
 * so that every grid spacing becomes a whole number of steps. computeGridBounds clamps a world
 * region to the configured world range, scales it and snaps it outward to whole steps. isTooDense
 * and generateGridLines compare step positions in those scaled units with their bounds. The first
 * estimates the segment count against maxLineCount; the second converts each step back to world
 * values and sends the segments to an ALinGridData. All fields are final and set once in the
 * constructor.
 */
package com.luciad.internal.view.map.grid;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

/**
 * Generates grid line information based on the provided parameters (bounds, spacing, etc.).
 */
public class GridLineGenerator<T> {

  /**
   * Finest spacing per axis in world units; its reciprocal is the multiplier that turns world
   * values into scaled step units.
   */
  private final double densestValueX;
  private final double densestValueY;
  /**
   * Upper limit on the segment count that isTooDense tests against.
   */
  private final double maxLineCount;
  /**
   * Rounding quantum used by roundToPrecision, both on step ratios and on world line positions.
   */
  private final double precision;
  /**
   * World range per axis; bounds, line positions and segment ends are all clamped into it, and
   * lines lying exactly on it always pass isValidGridLine.
   */
  private final double minValueX;
  private final double maxValueX;
  private final double minValueY;
  private final double maxValueY;
  /**
   * When set, generateGridLines mirrors a vertical line at exactly 180 or -180 to the opposite
   * sign.
   */
  private final boolean wrapAround;

  public GridLineGenerator(double aDensestValueX,
                           double aDensestValueY,
                           double aMaxLineCount,
                           double aPrecision,
                           double aMinValueX,
                           double aMaxValueX,
                           double aMinValueY,
                           double aMaxValueY,
                           boolean aWrapAround) {
    densestValueX = aDensestValueX;
    densestValueY = aDensestValueY;
    maxLineCount = aMaxLineCount;
    precision = aPrecision;
    minValueX = aMinValueX;
    maxValueX = aMaxValueX;
    minValueY = aMinValueY;
    maxValueY = aMaxValueY;
    wrapAround = aWrapAround;
  }

  /**
   * Rounds half up by adding 0.5 and flooring: 2.5 gives 3, -2.5 gives -2, -2.7 gives -3.
   */
  public static int fastRound(double aValue) {
    aValue += 0.5;
    int castValue = (int) aValue;
    return (aValue >= 0 || (aValue == castValue)) ? castValue : (castValue - 1);
  }

  /**
   * A cast truncates toward zero, so negative non-integers need one less: -1.5 casts to -1 and
   * returns -2, while 3.0 stays 3.
   */
  public static int floor(double aValue) {
    int castValue = (int) aValue;
    return (aValue >= 0 || (aValue == castValue)) ? castValue : (castValue - 1);
  }

  /**
   * Shifts by one and then corrects: 2.3 becomes 3.3 and returns 3, 2.0 becomes 3.0 and returns 2,
   * and -1.5 becomes -0.5, casts to 0 and returns -1.
   */
  public static int ceil(double aValue) {
    aValue += 1;
    int castValue = (int) aValue;
    return (aValue > 0 && (aValue != castValue)) ? castValue : (castValue - 1);
  }

  /**
   * Computes grid bounds based on the provided input, according to the provided current level of detail.
   */
  public ILcdBounds computeGridBounds(ILcdBounds aBounds, double aLevelX, double aLevelY) {
    // A negative spacing on one axis borrows the other axis's spacing; both negative is rejected.
    if (aLevelX < 0 && aLevelY < 0) {
      throw new IllegalArgumentException("Spacing should be positive for x and y");
    }
    if (aLevelX < 0) {
      aLevelX = aLevelY;
    } else if (aLevelY < 0) {
      aLevelY = aLevelX;
    }

    double multiplierX = 1.0 / densestValueX;
    double multiplierY = 1.0 / densestValueY;

    // Limit the bounds to the world bounds.
    double xMin = Math.max(minValueX, aBounds.getMinX());
    double yMin = Math.max(minValueY, aBounds.getMinY());
    double xMax = Math.min(maxValueX, aBounds.getMaxX());
    double yMax = Math.min(maxValueY, aBounds.getMaxY());

    ILcd2DEditableBounds newBounds = new TLcdXYBounds();
    double x = xMin * multiplierX;
    double y = yMin * multiplierY;
    // The 1e-8 minimum keeps the extent positive when clamping to the world range empties or
    // inverts the region.
    double w = Math.max(1e-8, xMax * multiplierX - x);
    double h = Math.max(1e-8, yMax * multiplierY - y);

    // Spacing as a whole number of scaled steps. For example, a densest value of 0.5 and a level
    // of 2 give a multiplier of 2 and a delta of 4; a minX of 3.1 scales to 6.2, and 1.55 floors
    // to 1, giving x1 = 4. Rounding the ratio to precision first keeps floating noise such as
    // 1.9999999 from moving an edge by a whole step.
    int deltaX = fastRound(aLevelX * multiplierX);
    int deltaY = fastRound(aLevelY * multiplierY);
    // Extend the bounds to the nearest grid lines.
    double x1 = floor(roundToPrecision(x / deltaX)) * deltaX;
    double y1 = floor(roundToPrecision(y / deltaY)) * deltaY;
    double x2 = ceil(roundToPrecision((x + w) / deltaX)) * deltaX;
    double y2 = ceil(roundToPrecision((y + h) / deltaY)) * deltaY;

    // The result stays in scaled units and is not divided back to world values.
    newBounds.move2D(x1, y1);
    newBounds.setWidth(x2 - x1);
    newBounds.setHeight(y2 - y1);

    return newBounds;
  }

  /**
   * Counts the segments generateGridLines would produce for these bounds. With deltas of 4 over
   * 0..16 by 0..8 there are 4 column steps and 2 row steps, so a positive aLevelX adds (2+1)*4 =
   * 12, a positive aLevelY adds (4+1)*2 = 10, and the total of 22 is compared with maxLineCount.
   */
  public boolean isTooDense(ILcdBounds aBounds, double aLevelX, double aLevelY) {
    double levelX = aLevelX;
    double levelY = aLevelY;

    if (levelX < 0 && levelY < 0) {
      throw new IllegalArgumentException("Spacing should be positive for x and y");
    }
    if (levelX < 0) {
      levelX = levelY;
    } else if (levelY < 0) {
      levelY = levelX;
    }

    double multiplierX = 1.0 / densestValueX;
    double multiplierY = 1.0 / densestValueY;

    double deltaX = fastRound(levelX * multiplierX);
    double deltaY = fastRound(levelY * multiplierY);
    long startYStep = (long) (Math.floor(aBounds.getMinY() / deltaY));
    long stopYStep = (long) (Math.ceil(aBounds.getMaxY() / deltaY));

    long startXStep = (long) (Math.floor(aBounds.getMinX() / deltaX));
    long stopXStep = (long) (Math.ceil(aBounds.getMaxX() / deltaX));
    long lineCount = 0;
    // The original arguments decide here, so an axis whose spacing was borrowed contributes no
    // segments.
    if (aLevelX > 0) {
      lineCount += (stopYStep - startYStep + 1) * (stopXStep - startXStep);
    }
    if (aLevelY > 0) {
      lineCount += (stopXStep - startXStep + 1) * (stopYStep - startYStep);
    }

    return lineCount > maxLineCount;
  }


  /**
   * This method will generate the vertical and horizontal grid lines according to the provided level of detail.
   * Segments that fall into aExcludeBounds, if given, are skipped.
   * The generated information is provided to the aGridData argument.
   */
  public void generateGridLines(ILcdBounds aBounds, double aLevelX, double aLevelY, ILcdBounds aExcludeBounds, boolean aOnlyCurrentGridLevel, ALinGridData<?, ?, ?, T> aGridData) {
    double levelX = aLevelX;
    double levelY = aLevelY;
    if (levelX < 0 && levelY < 0) {
      throw new IllegalArgumentException("Spacing should be positive for x and y");
    }
    if (levelX < 0) {
      levelX = levelY;
    } else if (levelY < 0) {
      levelY = levelX;
    }

    double multiplierX = 1.0 / densestValueX;
    double multiplierY = 1.0 / densestValueY;

    // Rounded step deltas, as in computeGridBounds.
    double deltaX = fastRound(levelX * multiplierX);
    double deltaY = fastRound(levelY * multiplierY);
    int startYStep = (int) (Math.floor(aBounds.getMinY() / deltaY));
    int stopYStep = (int) (Math.ceil(aBounds.getMaxY() / deltaY));

    int startXStep = (int) (Math.floor(aBounds.getMinX() / deltaX));
    int stopXStep = (int) (Math.ceil(aBounds.getMaxX() / deltaX));

    // Step range covered by the exclude region; when no region is given these zeros are never
    // read.
    int startYStepExcluded = (aExcludeBounds == null) ? 0 : (int) (Math.floor(aExcludeBounds.getMinY() / deltaY));
    int stopYStepExcluded = (aExcludeBounds == null) ? 0 : (int) (Math.ceil(aExcludeBounds.getMaxY() / deltaY));
    int startXStepExcluded = (aExcludeBounds == null) ? 0 : (int) (Math.floor(aExcludeBounds.getMinX() / deltaX));
    int stopXStepExcluded = (aExcludeBounds == null) ? 0 : (int) (Math.ceil(aExcludeBounds.getMaxX() / deltaX));

    if (aLevelY > 0) {
      // Horizontal lines: each row step is clamped to the bounds, divided back to world units,
      // clamped to the world range and rounded so the level lookup sees a stable value.
      for (int s = startYStep; s <= stopYStep; s++) {
        double clampedY = clampY(s * deltaY, aBounds);
        double y = Math.max(minValueY, Math.min(maxValueY, clampedY / multiplierY));
        y = roundToPrecision(y);
        if (isValidGridLine(y, levelY, ELinGridAxis.Y, minValueY, maxValueY, aOnlyCurrentGridLevel, aGridData)) {
          // We add the y-segments to the GridData. Except for the segments that fall into an exclude region.
          if (aExcludeBounds != null && s >= startYStepExcluded && s <= stopYStepExcluded) {
            // Rows inside the excluded range get only the column runs before and after it, so the
            // middle is skipped.
            addXSegments(startXStep, startXStepExcluded, deltaX, multiplierX, y, aBounds, aGridData);
            addXSegments(stopXStepExcluded, stopXStep, deltaX, multiplierX, y, aBounds, aGridData);
          } else {
            addXSegments(startXStep, stopXStep, deltaX, multiplierX, y, aBounds, aGridData);
          }
        }
      }
    }

    if (aLevelX > 0) {
      for (int s = startXStep; s <= stopXStep; s++) {
        double clampedX = clampX(s * deltaX, aBounds);

        double x = Math.max(minValueX, Math.min(maxValueX, clampedX / multiplierX));
        x = roundToPrecision(x);
        if (isValidGridLine(x, levelX, ELinGridAxis.X, minValueX, maxValueX, aOnlyCurrentGridLevel, aGridData)) {
          // We add the x-segments to the GridData. Except for the segments that fall into an exclude region.
          if (aExcludeBounds != null && s >= startXStepExcluded && s <= stopXStepExcluded) {
            addYSegments(startYStep, startYStepExcluded, deltaY, multiplierY, x, aBounds, aGridData);
            addYSegments(stopYStepExcluded, stopYStep, deltaY, multiplierY, x, aBounds, aGridData);
          } else {
            addYSegments(startYStep, stopYStep, deltaY, multiplierY, x, aBounds, aGridData);
          }
        }

        // In the case of a wrap-around model, a line at +/-180 degrees is also added at the opposite longitude,
        // unless it lies on the first or last step.
        if (wrapAround && Math.abs(x) == 180.0 && s != startXStep && s != stopXStep) {
          // The exact comparison with 180 relies on the earlier clamp and precision rounding; the
          // mirrored line goes through the same validity test and exclusion as the original.
          x = -x;
          if (isValidGridLine(x, levelX, ELinGridAxis.X, minValueX, maxValueX, aOnlyCurrentGridLevel, aGridData)) {
            if (aExcludeBounds != null && s >= startXStepExcluded && s <= stopXStepExcluded) {
              addYSegments(startYStep, startYStepExcluded, deltaY, multiplierY, x, aBounds, aGridData);
              addYSegments(stopYStepExcluded, stopYStep, deltaY, multiplierY, x, aBounds, aGridData);
            } else {
              addYSegments(startYStep, stopYStep, deltaY, multiplierY, x, aBounds, aGridData);
            }
          }
        }
      }
    }
  }


  /**
   * Snaps to the nearest multiple of precision using Math.round.
   */
  private double roundToPrecision(double aValue) {
    return Math.round(aValue / precision) * precision;
  }

  /**
   * Asks the grid data for the level of the current spacing and the level of the value itself,
   * then lets it decide whether the value belongs to the drawn level.
   */
  private boolean isValidGridLine(double aValue, double aLevel, ELinGridAxis aAxis, double aMinValue, double aMaxValue, boolean aOnlyCurrentGridLevel, ALinGridData<?, ?, ?, T> aGridData) {
    T gridLevel = aGridData.getGridLevel(aLevel, aAxis);
    T valueGridLevel = aGridData.getGridLevel(aValue, aAxis);
    return aValue == aMinValue
           || aValue == aMaxValue
           || aGridData.isValidGridLineLevel(valueGridLevel, gridLevel, aAxis, aOnlyCurrentGridLevel);
  }

  /**
   * Emits one segment per step from aStartXStep up to, but not including, aStopXStep, joining step
   * s to step s+1 on the row aY.
   */
  private void addXSegments(int aStartXStep, int aStopXStep, double aDeltaX, double aMultiplier, double aY, ILcdBounds aBounds, ALinGridData aGridData) {
    for (int s = aStartXStep; s < aStopXStep; s++) {
      double clampedX1 = clampX(s * aDeltaX, aBounds);
      double clampedX2 = clampX((s + 1) * aDeltaX, aBounds);
      double x1 = Math.max(minValueX, Math.min(maxValueX, clampedX1 / aMultiplier));
      double x2 = Math.max(minValueX, Math.min(maxValueX, clampedX2 / aMultiplier));
      // Both ends can clamp to the same bound, for example step -1 with minX 0 gives 0 to 0; such
      // zero-length segments are dropped.
      if (Double.compare(x1, x2) != 0) {
        aGridData.addGridSegment(x1, aY, x2, aY);
      }
    }
  }

  private void addYSegments(int aStartYStep, int aStopYStep, double aDeltaY, double aMultiplier, double aX, ILcdBounds aBounds, ALinGridData aGridData) {
    for (int s = aStartYStep; s < aStopYStep; s++) {
      double clampedY1 = clampY(s * aDeltaY, aBounds);
      double clampedY2 = clampY((s + 1) * aDeltaY, aBounds);
      double y1 = Math.max(minValueY, Math.min(maxValueY, clampedY1 / aMultiplier));
      double y2 = Math.max(minValueY, Math.min(maxValueY, clampedY2 / aMultiplier));
      if (Double.compare(y1, y2) != 0) {
        aGridData.addGridSegment(aX, y1, aX, y2);
      }
    }
  }

  /**
   * Clamps to the bounds' x range, which here is in scaled step units.
   */
  private double clampX(double aSx, ILcdBounds aBounds) {
    if (aSx < aBounds.getMinX()) {
      aSx = aBounds.getMinX();
    }
    if (aSx > aBounds.getMaxX()) {
      aSx = aBounds.getMaxX();
    }
    return aSx;
  }

  private double clampY(double aSy, ILcdBounds aBounds) {
    if (aSy < aBounds.getMinY()) {
      aSy = aBounds.getMinY();
    }
    if (aSy > aBounds.getMaxY()) {
      aSy = aBounds.getMaxY();
    }
    return aSy;
  }
}
