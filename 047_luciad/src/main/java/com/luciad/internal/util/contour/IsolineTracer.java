/*
 * Supplies the per-cell decisions for isoline tracing at one level: values at or below the level
 * count as below, and NaN counts as missing. Every edge is allowed, and visits and crossings do
 * nothing. differsAcrossLevel and hitsLevel test pairs of corners, classifyCell picks the edge to
 * leave a cell by, and edgeFraction places the crossing along that edge.
 */
package com.luciad.internal.util.contour;

import java.util.ArrayList;

class IsolineTracer implements ContourCallbacks {
  private double level;
  final IsolineBuilder owner;

  public IsolineTracer(IsolineBuilder owner, double level) {
    this.owner = owner;
    this.level = level;
  }

  @Override public boolean isEdgeAllowed(int x, int y, int edge) {
    return true;
  }

  @Override public void onEdgeVisit(int x, int y, int edge) {
  }

  @Override public void addCrossings(double v0, double v1, double v2, double v3, int x, int y, int edge, ArrayList<Double> firstCrossings, ArrayList<Double> secondCrossings) {
  }

  /**
   * True only when exactly one of the two values lies above the level; with level 5, the pair 5, 6
   * gives true and 5, 5 gives false. A NaN on either side gives false.
   */
  @Override
  public boolean differsAcrossLevel(double v0, double v1) {
    if (Double.isNaN(v0) || Double.isNaN(v1)) {
      return false;
    }
    else {
      return (v0 > level && v1 <= level) || (v1 > level && v0 <= level);
    }
  }

  /**
   * NaN comparisons are false, so a NaN v0 gives false. A NaN v1 gives true when v0 is at or below
   * the level; otherwise the result is whether v0 is greater than v1.
   */
  @Override
  public boolean hitsLevel(double v0, double v1) {
    if (Double.isNaN(v0)) {
      return v0 > level;
    }
    else if (Double.isNaN(v1)) {
      return v0 <= level;
    }
    else {
      return v0 > v1;
    }
  }

  @Override
  public boolean classifyCell(double v0, double v1, double v2, double v3, int x, int y, int depth, int[] ret) {
    double s0, s1, s2, s3;
    // Rotates the corners by depth so that the branches below only handle one orientation; depth 1
    // leaves them as given.
    if (depth == 0) {
      // CW
      s0 = v1;
      s1 = v3;
      s2 = v0;
      s3 = v2;
    }
    else if (depth == 1) {
      // identity
      s0 = v0;
      s1 = v1;
      s2 = v2;
      s3 = v3;
    }
    else if (depth == 2) {
      // CCW
      s0 = v2;
      s1 = v0;
      s2 = v3;
      s3 = v1;
    }
    else {
      // half turn
      s0 = v3;
      s1 = v2;
      s2 = v1;
      s3 = v0;
    }

    int BELOW = 0, ABOVE = 1, NAN = 2;
    int sign0 = Double.isNaN(s0) ? NAN : (s0 <= level ? BELOW : ABOVE);
    int sign1 = Double.isNaN(s1) ? NAN : (s1 <= level ? BELOW : ABOVE);
    int sign2 = Double.isNaN(s2) ? NAN : (s2 <= level ? BELOW : ABOVE);
    int sign3 = Double.isNaN(s3) ? NAN : (s3 <= level ? BELOW : ABOVE);

    // Expects s0 above the level with s2 below or NaN, or s0 NaN with s2 below; any other pair
    // throws.
    int mode;
    if (sign0 == BELOW && sign2 == ABOVE) {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }
    else if (sign0 == BELOW && sign2 == NAN) {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }
    else if (sign0 == ABOVE && sign2 == BELOW) {
      if (sign1 == BELOW && sign3 == BELOW) {
        mode = 2;
      }
      else if (sign1 == BELOW && sign3 == ABOVE) {
        // Ambiguous cell: the pick follows the rotation, 0 for depths 0 and 2 and 2 for the
        // others.
        mode = (depth == 0 || depth == 2) ? 0 : 2;
      }
      else if (sign1 == ABOVE && sign3 == BELOW) {
        mode = 1;
      }
      else if (sign1 == ABOVE && sign3 == ABOVE) {
        mode = 0;
      }
      else if (sign1 == NAN && sign3 == NAN) {
        // When both side corners are NaN, the owner's wrap-around flag chooses between edge 0 and
        // edge 2.
        mode = owner.wrapAround ? 0 : 2;
      }
      else {
        throw new IllegalStateException("Inconsistency encountered while finding contours");
      }
    }
    else if (sign0 == ABOVE && sign2 == NAN) {
      if (sign1 == BELOW && sign3 == NAN) {
        mode = 2;
      }
      else if (sign1 == ABOVE && sign3 == NAN) {
        mode = 1;
      }
      else if (sign1 == NAN && sign3 == NAN) {
        mode = 2;
      }
      else {
        throw new IllegalStateException("Inconsistency encountered while finding contours");
      }
    }
    else if (sign0 == NAN && sign2 == BELOW) {
      if (sign1 == NAN && sign3 == BELOW) {
        mode = 1;
      }
      else if (sign1 == NAN && sign3 == ABOVE) {
        mode = 0;
      }
      else if (sign1 == NAN && sign3 == NAN) {
        mode = 0;
      }
      else {
        throw new IllegalStateException("Inconsistency encountered while finding contours");
      }
    }
    else if (sign0 == NAN && sign2 == ABOVE) {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }
    else {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }

    // rotate mode
    mode += depth - 1;
    // Wraps the shifted index into 0..3; depth 0 turns mode 0 into -1 and then 3, and depth 3
    // turns 2 into 4 and then 0.
    if (mode > 3) {
      mode -= 4;
    }
    if (mode < 0) {
      mode += 4;
    }
    ret[0] = mode;
    return true;
  }

  private boolean isSpecial(double value) {
    return Double.isNaN(value) || owner.isSpecialValue(value);
  }

  /**
   * Returns where the level falls between v0 and v1, scaled into 0.02 to 0.98; level 15 between 10
   * and 20 gives 0.5, and level 10 gives 0.02. A special end gives the midpoint 0.5.
   */
  @Override public double edgeFraction(double v0, double v1) {
    if (isSpecial(v0) || isSpecial(v1)) {
      return 0.5;
    }
    else {
      double target = level;
      return (target - v0) / (v1 - v0) * 0.96 + 0.02;
    }
  }
}
