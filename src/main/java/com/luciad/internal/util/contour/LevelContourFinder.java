package com.luciad.internal.util.contour;

import com.luciad.contour.ILcdContourBuilder;
import com.luciad.shape.ILcdMatrixView;

import java.util.ArrayList;

public class LevelContourFinder extends AbstractContourFinder {

  /**
   * Finds the contour around the areas where the values are at or above the given value.
   */
  public void findUpperContour(ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView, double aValue) {
    setMatrix(aMatrixView);
    ContourCriterion criterion = new LevelCriterion(aValue, false); //  indicate an upper contour
    buildContours(aFunction, criterion);
  }

  /**
   * Finds the contour around the areas where the values are at or below the given value.
   */
  public void findLowerContour(ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView, double aValue) {
    setMatrix(aMatrixView);
    ContourCriterion criterion = new LevelCriterion(aValue, true); //  indicate a lower contour
    buildContours(aFunction, criterion);
  }

  /**
   * A special contour is the boundary between "special" and regular values.
   */
  public void findSpecialContour(ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView, double aValue) {
    setMatrix(aMatrixView);
    ContourCriterion criterion = new SpecialValueCriterion(aValue);
    buildContours(aFunction, criterion);
  }

  /**
   * Finds the contours around the areas where the values lie within [aMinimum, aMaximum).
   */
  public void findRangeContour(ILcdContourBuilder aFunction, ILcdMatrixView aMatrixView, double aMinimum, double aMaximum) {
    setMatrix(aMatrixView);
    ContourCriterion criterion = new RangeCriterion(aMinimum, aMaximum);
    buildContours(aFunction, criterion);
  }

  private class RangeCriterion implements ContourCriterion {

    private double minimum;
    private double maximum;

    private int subState;

    public RangeCriterion(double aMin, double aMax) {
      minimum = aMin;
      maximum = aMax;
    }

    /**
     * Splits the crossings of a cell side into two sub-contours, the one along the minimum (0) and
     * the one along the maximum (1), by alternating with direction and cell position; adding 4
     * keeps the sum non-negative so the result is always 0 or 1.
     */
    private int parity(int aX, int aY, int aDir) {
      return ((aDir / 2 + aX + aY + 4) % 2);
    }

    /**
     * Returns which sub-contour continues past the exit edge; it only deviates from parity when
     * the exit edge jumps over the whole range, because then both the minimum and maximum level
     * cross the same edge.
     */
    private int resolveSubIndex(double aVal0, double aVal1, int aX, int aY, int aDir, double aPrevVal0, double aPrevVal1, int aPrevSub) {
      // computing the current sub depends on the types of the values (special, in range, outside range) and the previous sub.

      // let's see if the current segment is "between above and below"
      boolean two = (aVal0 < minimum && aVal1 >= maximum) ||
                    (aVal0 >= maximum && aVal1 < minimum);
      // and the previous segment
      boolean prevTwo = (aPrevVal0 < minimum && aPrevVal1 >= maximum) ||
                        (aPrevVal0 >= maximum && aPrevVal1 < minimum);

      if (two && prevTwo) {                                                   // both segments span the whole range, so keep the previous sub
        return aPrevSub;

      } else if (two && !prevTwo) {                                           // the current segment spans the whole range, the previous one does not
        // Next to a special value the previous edge tells nothing about the side, so the end value
        // nearest to it decides: starting above the maximum selects sub 1.
        if (isSpecial(aPrevVal0)) {
          if (aVal0 >= maximum) {
            return 1;
          }
          return 0;
        } else if (isSpecial(aPrevVal1)) {
          if (aVal1 >= maximum) {
            return 1;
          }
          return 0;
        }
        // A previous edge that touched the below-range side keeps the contour on the minimum,
        // otherwise it follows the maximum.
        if (aPrevVal0 < minimum || aPrevVal1 < minimum) {
          return 0;
        }

        return 1;

      } else {                                                // otherwise let the parity function handle it ...
        return parity(aX, aY, aDir);
      }
    }

    /**
     * Picks which bound to interpolate against; on an edge spanning the whole range both bounds
     * are crossed, so the current sub decides.
     */
    private int edgeSubIndex(double aVal0, double aVal1) {
      // similar to resolveSubIndex(), but for a segment without special values
      if ((aVal0 < minimum && aVal1 >= maximum) ||
          (aVal0 >= maximum && aVal1 < minimum)) {      // the current segment is "between above and below":
        return subState;                              // just continue

      } else if (aVal0 < minimum || aVal1 < minimum) {    // within the below range:
        return 0;

      } else {
        return 1;
      }
    }

    @Override
    public void init(int aX, int aY, int aD) {
      // The sub-contour being traced is fixed by where tracing starts and is then updated per cell
      // in traceCell.
      subState = parity(aX, aY, aD);
    }

    @Override
    public boolean isTraceable(int aX, int aY, int aD) {
      return (subState == parity(aX, aY, aD));
    }

    @Override
    public void addCenterPoints(double aV00, double aV01, double aV10, double aV11, int aTileX, int aTileY, int aDir, ArrayList<Double> aXs, ArrayList<Double> aYs) {
      // Cells touching a special value get an extra point in the cell center so the contour bends
      // around the missing data instead of cutting across it.
      if (isSpecial(aV00) ||
          isSpecial(aV01) ||
          isSpecial(aV10) ||
          isSpecial(aV11)) {

        aXs.add(0.5);
        aYs.add(0.5);
      }
    }

    private boolean isSpecial(double aValue) {
      return (Double.isNaN(aValue) || isSpecialValue(aValue));
    }

    /**
     * Undoes the vertical flip of traceCell first, then turns the cell-relative direction back
     * into a grid direction; entering from direction 1 (top) is the unrotated frame, so
     * aOriginalDir - 1 is the offset. Example: dir 0 with aOriginalDir 3 gives 2.
     */
    private int rotateDir(int aDir, int aOriginalDir, boolean aMirrored) {

      if (aMirrored) { // components 0 and 2 were interchanged
        if (aDir == 0) {
          aDir = 2;
        } else if (aDir == 2) {
          aDir = 0;
        }
      }

      aDir += (aOriginalDir - 1);

      // now stuff the result in a decent range
      if (aDir > 3) {
        aDir -= 4;
      }
      if (aDir < 0) {
        aDir += 4;
      }

      return aDir;
    }

    // determines whether the contour line crosses a cell side with these two values on the sides of the cell edge
    @Override
    public boolean crossesLevel(double aVal0, double aVal1) {

      // An edge between a special value and an in-range value is a contour edge; one between a
      // special value and an out-of-range value is not.
      if (isSpecial(aVal0)) {
        return isInRange(aVal1);
      }
      if (isSpecial(aVal1)) {
        return isInRange(aVal0);
      }

      if (aVal0 > aVal1) {
        return ((aVal1 < minimum && aVal0 >= minimum) || (aVal1 < maximum && aVal0 >= maximum));
      } else {
        return ((aVal0 < minimum && aVal1 >= minimum) || (aVal0 < maximum && aVal1 >= maximum));
      }
    }

    // determines whether the first of these two values is larger than the second
    @Override
    public boolean isAtLevel(double aVal0, double aVal1) {

      // A NaN compares false with everything, so this branch always returns false.
      if (Double.isNaN(aVal0)) {
        return (aVal0 > minimum);
      }

      if (Double.isNaN(aVal1)) {
        // Here only aVal0 is known, so the edge descends exactly when it starts at or above the
        // minimum.
        return (aVal0 >= minimum);
      }

      return aVal0 > aVal1;
    }

    @Override
    public boolean chooseDirection(double aV00, double aV01, double aV10, double aV11, int aX, int aY, int aD, int[] aDirSFCT) {

      // rotate the cell values according to the entry direction
      double r00, r01, r10, r11;

      // Rotates the cell so that the entry edge is always the top edge (r00 to r10), letting one
      // decision table serve all four entry directions.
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

      // Mirrors so r00 is the lower, or the only non-special, value on the entry edge; every
      // branch below assumes r00 is not larger than r10 and that r10 is never special.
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
      int V_INRANGE = 1;
      int V_LARGER = 2;
      int V_SPECIAL = 3;

      int i00 = isSpecial(r00) ? V_SPECIAL : isInRange(r00) ? V_INRANGE : (r00 < minimum ? V_SMALLER : V_LARGER);
      int i01 = isSpecial(r01) ? V_SPECIAL : isInRange(r01) ? V_INRANGE : (r01 < minimum ? V_SMALLER : V_LARGER);
      int i10 = isSpecial(r10) ? V_SPECIAL : isInRange(r10) ? V_INRANGE : (r10 < minimum ? V_SMALLER : V_LARGER);
      int i11 = isSpecial(r11) ? V_SPECIAL : isInRange(r11) ? V_INRANGE : (r11 < minimum ? V_SMALLER : V_LARGER);

      int dir;

      // Only four entry-edge combinations are reachable after mirroring; any other pair means the
      // entry edge did not cross the range and throws below.
      if (i00 == V_SMALLER && i10 == V_INRANGE) {
        if (i01 == V_SMALLER) {
          if (i11 == V_SMALLER || i11 == V_SPECIAL) {
            dir = 0;
          } else {
            dir = 1;
          }

        } else if (i01 == V_SPECIAL) {
          if (i11 == V_INRANGE) {
            dir = 1;
          } else {
            dir = 0;
          }

        } else if (i11 == V_SMALLER || (i11 == V_SPECIAL && i01 == V_INRANGE)) {
          // Saddle cell with no way to tell the two diagonals apart: the choice depends on the
          // entry axis, and mirroring swaps it, so neighbouring cells resolve the same saddle
          // consistently.
          dir = (aD == 0 || aD == 2) != mirrored ? 0 : 2; // ambiguous case
        } else {
          dir = 2;
        }

      } else if (i00 == V_SMALLER && i10 == V_LARGER) {

        // Both bounds cross the entry edge here, so the table depends on whether the minimum (0)
        // or maximum (1) sub-contour is being traced.
        if (subState == 0) {

          if (i01 == V_SMALLER) {
            if (i11 == V_SMALLER) {
              dir = 0;
            } else if (i11 == V_SPECIAL) {
              // Turning back through a special value switches the traced contour to the other
              // bound.
              subState = subState == 0 ? 1 : 0;
              dir = 3;
            } else {
              dir = 1;
            }

          } else if (i01 == V_SPECIAL) {

            if (i11 == V_SMALLER) {
              dir = 0;
            } else if (i11 == V_INRANGE) {
              dir = 1;
            } else {
              subState = subState == 0 ? 1 : 0;
              dir = 3;
            }
          } else {
            if (i11 == V_SMALLER) {
              dir = (aD == 0 || aD == 2) != mirrored ? 0 : 2; // ambiguous case
            } else {
              dir = 2;
            }
          }

        } else { // subState == 1

          if (i01 == V_LARGER) {
            if (i11 == V_LARGER || i11 == V_SPECIAL) {
              dir = 2;
            } else {
              dir = (aD == 0 || aD == 2) != mirrored ? 0 : 2; // ambiguous case
            }

          } else if (i01 == V_SPECIAL) {
            if (i11 == V_SMALLER || i11 == V_INRANGE) {
              dir = 0;
            } else {
              subState = subState == 0 ? 1 : 0;
              dir = 3;
            }

          } else if (i01 == V_INRANGE) {
            if (i11 == V_LARGER || i11 == V_SPECIAL) {
              dir = 1;
            } else {
              dir = 0;
            }

          } else {
            if (i11 == V_LARGER) {
              dir = 1;
            } else if (i11 == V_SPECIAL) {
              subState = subState == 0 ? 1 : 0;
              dir = 3;
            } else {
              dir = 0;
            }
          }
        }

      } else if (i00 == V_INRANGE && i10 == V_LARGER) {

        if (i01 == V_SMALLER) {

          if (i11 == V_LARGER) {
            dir = 1;
          } else if (i11 == V_SPECIAL) {
            dir = 2;
          } else {
            dir = 0;
          }

        } else if (i01 == V_INRANGE) {
          if (i11 == V_SMALLER || i11 == V_INRANGE) {
            dir = 0;
          } else {
            dir = 1;
          }

        } else if (i01 == V_LARGER) {
          if (i11 == V_LARGER || i11 == V_SPECIAL) {
            dir = 2;
          } else {
            dir = (aD == 0 || aD == 2) != mirrored ? 0 : 2; // ambiguous case
          }

        } else {
          if (i11 == V_SMALLER) {
            dir = 0;
          } else if (i11 == V_INRANGE) {
            dir = (aD == 0 || aD == 2) != mirrored ? 0 : 2; // ambiguous case
          } else {
            dir = 2;
          }
        }

      } else if (i00 == V_SPECIAL && i10 == V_INRANGE) {

        if (i01 == V_SMALLER) {
          if (i11 == V_SMALLER || i11 == V_SPECIAL) {
            dir = 0;
          } else {
            dir = 1;
          }

        } else if (i01 == V_INRANGE) {
          if (i11 == V_INRANGE) {
            dir = 2;
          } else {
            dir = (aD == 0 || aD == 2) != mirrored ? 0 : 2; // ambiguous case
          }

        } else if (i01 == V_LARGER) {
          if (i11 == V_SMALLER || i11 == V_INRANGE) {
            dir = 1;
          } else {
            dir = 0;
          }

        } else if (i11 == V_INRANGE) {
          dir = 1;
        } else {
          dir = 0;
        }

      } else {
        throw new IllegalStateException("Inconsistency encountered while finding contours"); // should not happen for the currently known situations
      }

      // retrieve the end value of this segment
      double endval0, endval1;
      // Picks the two values of the exit edge in rotated, possibly mirrored, coordinates; they
      // must be read before rotateDir turns dir into a grid direction.
      if (dir == 0) {
        endval0 = r10;
        endval1 = r11;
      } else if (dir == 1) {
        endval0 = r01;
        endval1 = r11;
      } else if (dir == 2) {
        endval0 = r00;
        endval1 = r01;
      } else { // if( dir == 3 )
        endval0 = r00;
        endval1 = r10;
      }

      dir = rotateDir(dir, aD, mirrored);
      // Carries the sub-contour across to the next cell; r00 and r10 are the entry edge values
      // after mirroring.
      subState = resolveSubIndex(endval0, endval1, aX, aY, dir, r00, r10, subState);

      aDirSFCT[0] = dir;
      return true;
    }

    // a special value returns false, everything else checks whether the value lies within border bounds
    private boolean isInRange(double aValue) {
      if (isSpecial(aValue)) {     // special values are always outside
        return false;
      }
      return aValue >= minimum && aValue < maximum;
    }

    @Override
    public double interpolationFactor(double aV0, double aV1) {
      if (isSpecial(aV0) || isSpecial(aV1)) {
        return 0.5;           // when in or next to a special value, at edge center
      }

      int sub = edgeSubIndex(aV0, aV1);
      // Interpolates against the bound of the current sub-contour.
      double val = (sub == 0) ? minimum : maximum;

      double result = (val - aV0) / (aV1 - aV0);
      // Squeezes the result into [0.02, 0.98] so a contour point never lands exactly on a cell
      // corner; e.g. 0 becomes 0.02 and 1 becomes 0.98.
      result = result * 0.96 + 0.02;

      return result;
    }
  }

  /**
   * Contour at a single level; one sub-contour suffices, so matchesSub always matches and init
   * keeps no state.
   */
  private class LevelCriterion implements ContourCriterion {

    private double level;
    boolean lower;

    @Override
    public boolean isTraceable(int aX, int aY, int aD) {
      return true;
    }

    @Override
    public void init(int aX, int aY, int aD) {
    }

    public LevelCriterion(double aValue, boolean aLower) {
      level = aValue;
      lower = aLower;
    }

    @Override
    public void addCenterPoints(double aV00, double aV01, double aV10, double aV11, int aTileX, int aTileY, int aDir, ArrayList<Double> aXs, ArrayList<Double> aYs) {
      if (isSpecial(aV00) ||
          isSpecial(aV01) ||
          isSpecial(aV10) ||
          isSpecial(aV11)) {

        aXs.add(0.5);
        aYs.add(0.5);
      }
    }

    // determines whether the contour line crosses a cell side with these two values on the sides of the cell edge
    @Override
    public boolean crossesLevel(double aVal0, double aVal1) {
      return isOnSide(aVal0) != isOnSide(aVal1);
    }

    private boolean isOnSide(double aValue) {
      // Special values never belong to the contour side, so contours also close around areas of
      // missing data.
      if (isSpecial(aValue)) {
        return false;
      }

      // a lower contour takes the values at or below the level, an upper contour those at or above it
      return lower ? (aValue <= level) : (aValue >= level);
    }

    // determines whether the first of these two values lies on the contour's side of the level
    @Override
    public boolean isAtLevel(double aVal0, double aVal1) {
      return isOnSide(aVal0);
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

      // Unlike the other criteria no mirroring is applied: the on-side flags make both
      // orientations of the entry edge symmetric.
      int dir = 1;

      boolean b00 = isOnSide(r00);
      boolean b01 = isOnSide(r01);
      boolean b10 = isOnSide(r10);
      boolean b11 = isOnSide(r11);

      if (b00 == b01 && b10 == b11) {
        dir = 1; // going straight
      } else if (b00 != b01 && b10 != b11) {
        // Saddle cell: the turn depends only on the entry axis.
        dir = (aD == 0 || aD == 2) ? 0 : 2;

      } else if (b01 == b11 && b00 == b01) {
        dir = 0;

      } else if (b01 == b11 && b10 == b01) {
        dir = 2;

      } else {
        throw new IllegalStateException("Inconsistency encountered while finding contours"); // should not happen for the currently known situations
      }

      // Rotates the cell-relative exit back into grid directions; entering from 1 (top) needs no
      // rotation. Example: dir 2 entered from 3 gives 4, wrapped to 0.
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
      // Keeps the crossing away from the cell corners, within [0.02, 0.98].
      result = result * 0.96 + 0.02;

      return result;
    }
  }
}
