/*
 * Supplies cell decisions for the outline of the region on one side of a level: at or above it, or
 * at or below it when inverted. NaN and source-special values count as outside. Every edge is
 * allowed, visits do nothing, and cells that touch a special value get midpoint crossings.
 */
package com.luciad.internal.util.contour;

import java.util.ArrayList;

class ThresholdContour implements ContourCallbacks {
  final LevelContourGenerator source;
  private double level;
  boolean inverted;

  public ThresholdContour(LevelContourGenerator source, double level, boolean inverted) {
    this.source = source;
    this.level = level;
    this.inverted = inverted;
  }

  @Override public void onEdgeVisit(int x, int y, int edge) {
  }

  @Override public boolean isEdgeAllowed(int x, int y, int edge) {
    return true;
  }

  @Override public void addCrossings(double v0, double v1, double v2, double v3, int x, int y, int edge, ArrayList<Double> firstCrossings, ArrayList<Double> secondCrossings) {
    if (isSpecial(v0) || isSpecial(v1) || isSpecial(v2) || isSpecial(v3)) {
      firstCrossings.add((double) 0.5);
      secondCrossings.add((double) 0.5);
    }
  }

  /**
   * True when exactly one end is inside; a special end counts as outside, so a special value next
   * to an inside one gives true.
   */
  @Override
  public boolean differsAcrossLevel(double v0, double v1) {
    return isInside(v0) != isInside(v1);
  }

  private boolean isInside(double value) {
    if (isSpecial(value)) {
      return false;
    }
    else {
      return (!inverted && value >= level) || (inverted && value <= level);
    }
  }

  @Override
  public boolean hitsLevel(double v0, double v1) {
    return isInside(v0);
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

    boolean i0 = isInside(s0);
    boolean i1 = isInside(s1);
    boolean i2 = isInside(s2);
    boolean i3 = isInside(s3);

    // Gives mode 1 when the s0–s1 and s2–s3 pairs each agree, and a rotation-based pick when both
    // pairs disagree. It gives 0 when s2 is the odd corner out and 2 when s0 is; the pattern where
    // s1 or s3 is the odd corner throws.
    int mode;
    if (i0 == i1 && i2 == i3) {
      mode = 1;
    }
    else if (i0 != i1 && i2 != i3) {
      mode = (depth == 0 || depth == 2) ? 0 : 2;
    }
    else if (i1 == i3 && i0 == i1){
      mode = 0;
    }
    else if (i1 == i3 && i2 == i1) {
      mode = 2;
    }
    else {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }

    // rotate mode
    mode += depth - 1;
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
    return Double.isNaN(value) || source.isSpecialValue(value);
  }

  /**
   * Level 15 between 10 and 20 gives 0.5·0.96+0.02 = 0.5; a special end gives 0.5.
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
