package com.luciad.internal.util.contour;

import com.luciad.contour.ILcdContourBuilder;
import com.luciad.shape.ILcdMatrixView;

import java.util.ArrayList;

/**
 * Contour finder which finds contours around the areas where the values exceed a certain level, taking NaN values into account.
 */
public class EdgeContourFinder extends AbstractContourFinder {

  /**
   * Default is true
   */
  private boolean optimizedEdges = true;
  /**
   * Default is false
   */
  private boolean closeEdgesAroundLower = false;

  /**
   * Sets whether the contour finder should optimize for paths along the cell boundaries.
   *
   * @param aOptimizedEdges <code>true</code> if optimized; <code>false</code> otherwise.
   */
  public void setOptimizedEdges(boolean aOptimizedEdges) {
    optimizedEdges = aOptimizedEdges;
  }

  /**
   * Returns whether the contour finder optimizes for paths along the cell boundaries.
   *
   * @return <code>true</code> if optimized; <code>false</code> otherwise.
   */
  public boolean isOptimizedEdges() {
    return optimizedEdges;
  }

  /**
   * Sets whether the contour finder closes contours around lower areas.
   *
   * @param aCloseEdgesAroundLower <code>true</code> to close edges around lower areas; <code>false</code> otherwise.
   */
  public void setCloseEdgesAroundLower(boolean aCloseEdgesAroundLower) {
    closeEdgesAroundLower = aCloseEdgesAroundLower;
  }

  /**
   * Returns whether the contour finder closes contour lines around lower areas.
   *
   * @return <code>true</code> if closed around lower areas; <code>false</code> otherwise.
   * @see #setCloseEdgesAroundLower(boolean)
   */
  public boolean isCloseEdgesAroundLower() {
    return closeEdgesAroundLower;
  }

  /**
   * Finds the contours around the cells where the values exceed the provided value.
   *
   * @param aFunction The <code>ILcdContourBuilder</code> that receives the resulting contours
   * @param aMatrixView An {@link ILcdMatrixView} containing the data
   * @param aValue a floating point value. Every value that is NaN or larger than this is considered to lie outside the area of interest.
   */
  public void findContour(ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView, double aValue) {
        setMatrix(aMatrixView);

        ContourCriterion criterion = new ExceedanceCriterion(aValue);
        buildContours(aFunction, criterion);
  }

  /**
   * A cell value is "larger" when above the level, "smaller" when at or below it; NaN is treated
   * as a separate side, so contours also run along the border of NaN areas.
   */
  private class ExceedanceCriterion implements ContourCriterion {

    private double level;

    public ExceedanceCriterion(double aValue) {
      level = aValue;
    }

    @Override
    public boolean isTraceable(int aX, int aY, int aD) {
      return true;
    }

    @Override
    public void init(int aX, int aY, int aD) {
    } //  nop

    @Override
    public void addCenterPoints(double aV00, double aV01, double aV10, double aV11, int aTileX, int aTileY, int aDir, ArrayList<Double> aXs, ArrayList<Double> aYs) {
    } //  nop

    @Override
    public boolean crossesLevel(double aVal0, double aVal1) {

      // Edges touching NaN are never entry edges here; the NaN border is reached only by walking
      // through traceCell.
      if (Double.isNaN(aVal0) ||
          Double.isNaN(aVal1)) {
        return false;
      }

      return ((aVal0 > level && aVal1 <= level) || (aVal1 > level && aVal0 <= level));
    }

    // determines whether the first of these two values is larger than the second
    @Override
    public boolean isAtLevel(double aVal0, double aVal1) {

      // A NaN compares false with everything, so this branch always returns false.
      if (Double.isNaN(aVal0)) {
        return (aVal0 > level);
      }

      if (Double.isNaN(aVal1)) {
        // With a NaN second value the edge counts as descending only when the first value is at or
        // below the level.
        return (aVal0 <= level);
      }

      return aVal0 > aVal1;
    }

    @Override
    public boolean chooseDirection(double aV00, double aV01, double aV10, double aV11, int aX, int aY, int aD, int[] aDirSFCT) {

      // Rotates so the entry edge is always the top edge, with the larger value expected in r00.
      double r00, r01, r10, r11;

      if (aD == 0) {        // left
        r00 = aV01;
        r01 = aV11;
        r10 = aV00;
        r11 = aV10;
      } else if (aD == 1) { // top
        r00 = aV00;
        r01 = aV01;
        r10 = aV10;
        r11 = aV11;
      } else if (aD == 2) { // right
        r00 = aV10;
        r01 = aV00;
        r10 = aV11;
        r11 = aV01;
      } else {                // bottom
        r00 = aV11;
        r01 = aV10;
        r10 = aV01;
        r11 = aV00;
      }

      int dir = 1;

      int V_SMALLER = 0;
      int V_LARGER = 1;
      int V_SIDE = 2;
      int i00 = Double.isNaN(r00) ? V_SIDE : r00 <= level ? V_SMALLER : V_LARGER;
      int i01 = Double.isNaN(r01) ? V_SIDE : r01 <= level ? V_SMALLER : V_LARGER;
      int i10 = Double.isNaN(r10) ? V_SIDE : r10 <= level ? V_SMALLER : V_LARGER;
      int i11 = Double.isNaN(r11) ? V_SIDE : r11 <= level ? V_SMALLER : V_LARGER;

      // With this criterion's orientation the entry edge must start at a larger value; a smaller
      // start on the left means tracing was entered the wrong way.
      if (i00 == V_SMALLER && i10 == V_LARGER) {
        throw new IllegalStateException("Inconsistency encountered while finding contours"); // should not happen for the currently known situations
      }
      if (i00 == V_SMALLER && i10 == V_SIDE) {
        throw new IllegalStateException("Inconsistency encountered while finding contours"); // should not happen for the currently known situations
      }

      if (i00 == V_LARGER && i10 == V_SMALLER) {

        if (i01 == V_SMALLER && i11 == V_SMALLER) {
          dir = 2;
        } else if (i01 == V_SMALLER && i11 == V_LARGER) {
          // Saddle cell: the turn depends only on the entry axis, so both passes through it agree.
          dir = (aD == 0 || aD == 2) ? 0 : 2;
        } else if (i01 == V_LARGER && i11 == V_SMALLER) {
          dir = 1;
        } else if (i01 == V_LARGER && i11 == V_LARGER) {
          dir = 0;
        } else if (i01 == V_SIDE && i11 == V_SIDE) {
          // A cell that runs into NaN on both far corners either wraps the contour around the
          // smaller side or follows the larger one.
          dir = closeEdgesAroundLower ? 0 : 2;
        } else { // big fail
          throw new IllegalStateException("Inconsistency encountered while finding contours"); // should not happen for the currently known situations
        }
      } else if (i00 == V_LARGER && i10 == V_SIDE) {

        if (i01 == V_SMALLER && i11 == V_SIDE) {
          dir = 2;
        } else if (i01 == V_LARGER && i11 == V_SIDE) {
          dir = 1;
        } else if (i01 == V_SIDE && i11 == V_SIDE) {
          dir = 2;
        } else { // big fail
          throw new IllegalStateException("Inconsistency encountered while finding contours"); // should not happen for the currently known situations
        }
      } else if (i00 == V_SIDE && i10 == V_SMALLER) {

        if (i01 == V_SIDE && i11 == V_SMALLER) {
          dir = 1;
        } else if (i01 == V_SIDE && i11 == V_LARGER) {
          dir = 0;
        } else if (i01 == V_SIDE && i11 == V_SIDE) {
          dir = 0;
        } else { // big fail
          throw new IllegalStateException("Inconsistency encountered while finding contours"); // should not happen for the currently known situations
        }
      } else if (i00 == V_SIDE && i10 == V_LARGER) {
        throw new IllegalStateException("Inconsistency encountered while finding contours"); // should not happen for the currently known situations
      } else {
        throw new IllegalStateException("Inconsistency encountered while finding contours"); // should not happen for the currently known situations
      }

      // Turns the cell-relative exit into a grid direction; entering from 1 needs no rotation.
      dir += (aD - 1);

      // now stuff the result in a decent range
      if (dir > 3) {
        dir -= 4;
      }
      if (dir < 0) {
        dir += 4;
      }

      aDirSFCT[0] = dir;

      return true;
    }

    private boolean isSpecial(double aValue) {
      return (Double.isNaN(aValue) || isSpecialValue(aValue));
    }

    // determines the position along a segment where the level indicates the contour (used for smooth contours)
    @Override
    public double interpolationFactor(double aVal0, double aVal1) {
      if (isSpecial(aVal0) || isSpecial(aVal1)) {
        return 0.5;           // when in or next to a special value, at edge center
      }

      double result = (level - aVal0) / (aVal1 - aVal0);
      // Keeps the crossing within [0.02, 0.98] of the edge, away from cell corners.
      result = result * 0.96 + 0.02;

      return result;
    }
  }
}
