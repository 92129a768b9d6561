package com.luciad.internal.util.contour;

import com.luciad.contour.ILcdContourBuilder;
import com.luciad.shape.ILcdMatrixView;

import java.util.ArrayList;

/**
 * A simple partial implementation of the {@link AbstractContourFinder} class. It only supports {@link SpecialValueCriterion special value contours} and {@link ThresholdCriterion threshold
 * contours}.
 */
public class SimpleContourFinder extends AbstractContourFinder {

  /**
   * Special level values are delegated to a special-value contour because values equal to them are
   * not compared as regular numbers.
   */
  public void findLevelContour(ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView, double aValue) {
    setMatrix(aMatrixView);
    ContourCriterion criterion;
    if (isSpecialValue(aValue)) {
      criterion = new SpecialValueCriterion(aValue);
    } else {
      criterion = new ThresholdCriterion(aValue);
    }
    buildContours(aFunction, criterion);
  }

  @Override
  int minContourSize() {
    // Fewer segments per cell than the other finders, matching this criterion's simpler table.
    return 2;
  }

  /**
   * A {@link ContourCriterion} that can be used to find a contour at a certain, user-defined value-threshold.
   */
  private class ThresholdCriterion implements ContourCriterion {

    private double level;

    public ThresholdCriterion(double aValue) {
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
      // Edges touching a special value never count as crossings, so contours stop at missing data.
      if (isSpecial(aVal0) || isSpecial(aVal1)) {
        return false;
      }

      return (aVal0 > level && aVal1 <= level) ||
             (aVal1 > level && aVal0 <= level);
    }

    // determines whether the first of two values is larger than the second
    @Override
    public boolean isAtLevel(double aVal0, double aVal1) {

      if (Double.isNaN(aVal0)) {
        return (aVal0 > level);
      }

      if (Double.isNaN(aVal1)) {
        return (aVal0 <= level);
      }

      return aVal0 > aVal1;
    }

    @Override
    public boolean chooseDirection(double aV00, double aV01, double aV10, double aV11, int aX, int aY, int aD, int[] aDirSFCT) {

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

      boolean mirrored = false;

      // Mirrors so r00 is the smaller value on the entry edge and r10 is never special; the table
      // below only handles a smaller-to-larger entry edge.
      if (!isSpecial(r00) && !isSpecial(r10) && r10 < r00) {
        mirrored = true;
      } else if (isSpecial(r10)) {
        mirrored = true;
      }

      if (mirrored) { // flip over vertical
        double temp = r00;
        r00 = r10;
        r10 = temp;

        temp = r01;
        r01 = r11;
        r11 = temp;
      }

      int V_SMALLER = 0;
      int V_LARGER = 1;
      int V_SPECIAL = 2;

      int i00 = isSpecial(r00) ? V_SPECIAL : r00 <= level ? V_SMALLER : V_LARGER;
      int i01 = isSpecial(r01) ? V_SPECIAL : r01 <= level ? V_SMALLER : V_LARGER;
      int i10 = isSpecial(r10) ? V_SPECIAL : r10 <= level ? V_SMALLER : V_LARGER;
      int i11 = isSpecial(r11) ? V_SPECIAL : r11 <= level ? V_SMALLER : V_LARGER;

      int dir;

      if (i00 == V_SMALLER && i10 == V_LARGER) {
        if (i01 == V_SMALLER) {
          if (i11 == V_SMALLER) {
            dir = 0;
          } else if (i11 == V_LARGER) {
            dir = 1;
          } else {
            // A special far corner next to a smaller and larger value gives no way out, so this
            // cell is not traced.
            return false;
          }
        } else if (i01 == V_LARGER) {
          if (i11 == V_SMALLER) {
            // Saddle cell: the choice depends on the entry axis, and mirroring swaps it.
            dir = (aD == 0 || aD == 2) != mirrored ? 0 : 2;
          } else {
            dir = 2;
          }
        } else {
          if (i11 == V_SMALLER) {
            dir = 0;
          } else {
            return false;
          }
        }
      } else {
        throw new IllegalStateException("Inconsistency encountered while finding contours"); // should not happen for the currently known situations
      }

      // Undoes the mirror before rotating back, since left and right swapped when r00 and r10 were
      // exchanged.
      if (mirrored) {
        if (dir == 0) {
          dir = 2;
        } else if (dir == 2) {
          dir = 0;
        }
      }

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

    @Override
    public double interpolationFactor(double aV0, double aV1) {
      if (isSpecial(aV0) || isSpecial(aV1)) {
        return 0.5;           // when in or next to a special value, at edge center
      }

      double result = (level - aV0) / (aV1 - aV0);
      // Squeezes the crossing into [0.02, 0.98] so points never coincide with cell corners.
      result = result * 0.96 + 0.02;

      return result;
    }
  }
}
