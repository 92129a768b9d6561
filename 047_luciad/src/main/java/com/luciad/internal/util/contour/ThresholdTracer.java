/*
 * Supplies cell decisions for tracing where values pass one level: values at or below it count as
 * inside, and NaN or owner-special values count as missing. classifyCell swaps corners so that the
 * inside corner comes first, chooses an edge, then undoes the swap and the rotation. edgeFraction
 * places the crossing on the level.
 */
package com.luciad.internal.util.contour;

import java.util.ArrayList;

class ThresholdTracer implements ContourCallbacks {
  private double level;
  final ThresholdBuilder owner;

  public ThresholdTracer(ThresholdBuilder owner, double level) {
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
   * Special ends never cross; otherwise the result is true when exactly one end lies above the
   * level.
   */
  @Override
  public boolean differsAcrossLevel(double v0, double v1) {
    if (isSpecial(v0) || isSpecial(v1)) {
      return false;
    }
    else {
      return (v0 > level && v1 <= level) || (v1 > level && v0 <= level);
    }
  }

  /**
   * A NaN v0 gives false because NaN comparisons are false; a NaN v1 gives true when v0 is at or
   * below the level; otherwise the result is whether v0 is greater than v1.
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

    // swap so that s0 is not above s2; a special value ends up in s0
    boolean inverted = false;
    if (!isSpecial(s0) && !isSpecial(s2)) {
      if (s2 < s0) {
        inverted = true;
      }
    }
    else if (isSpecial(s2)) {
      inverted = true;
    }
    if (inverted) {
      double t = s0;
      s0 = s2;
      s2 = t;
      t = s1;
      s1 = s3;
      s3 = t;
    }

    int INSIDE = 0, OUTSIDE = 1, NAN = 2;
    int sign0 = isSpecial(s0) ? NAN : (s0 <= level ? INSIDE : OUTSIDE);
    int sign1 = isSpecial(s1) ? NAN : (s1 <= level ? INSIDE : OUTSIDE);
    int sign2 = isSpecial(s2) ? NAN : (s2 <= level ? INSIDE : OUTSIDE);
    int sign3 = isSpecial(s3) ? NAN : (s3 <= level ? INSIDE : OUTSIDE);

    // After the swap, s0 must be inside and s2 outside, or the call throws. A special s3 beside an
    // inside s1, or a special s1 without an inside s3, returns false and leaves ret unset.
    int mode;
    if (sign0 == INSIDE && sign2 == OUTSIDE) {
      if (sign1 == INSIDE) {
        if (sign3 == INSIDE) {
          mode = 0;
        }
        else if (sign3 == OUTSIDE) {
          mode = 1;
        }
        else {
          return false;
        }
      }
      else if (sign1 == OUTSIDE) {
        if (sign3 == INSIDE) {
          mode = (depth == 0 || depth == 2) != inverted ? 0 : 2;
        }
        else {
          mode = 2;
        }
      }
      else { // sign1 == NAN
        if (sign3 == INSIDE) {
          mode = 0;
        }
        else {
          return false;
        }
      }
    }
    else {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }

    // invert mode
    if (inverted) {
      // Exchanges edges 0 and 2 to undo the corner swap while 1 and 3 stay, so an inverted mode 0
      // becomes 2 before the rotation.
      if (mode == 0) {
        mode = 2;
      }
      else if (mode == 2) {
        mode = 0;
      }
    }

    // rotate mode
    mode += depth - 1;
    // Wraps into 0..3; depth 2 turns mode 3 into 4 and then 0.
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
   * Level 0 between -4 and 4 gives 0.5·0.96+0.02 = 0.5, which keeps crossings between 0.02 and
   * 0.98 of the edge; a special end gives 0.5.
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
