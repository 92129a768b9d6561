/*
 * Holds a fixed minimum and maximum point count for the inherited checks, with shared instances
 * for common ranges built through of.
 */
package com.luciad.internal.symbology.common.view.canvas.constraint;

public class PointRangeConstraint extends PointCountConstraint {

  public static final int NO_LIMIT = -1;
  public static final PointCountConstraint SINGLE_POINT = of(1, 1);
  public static final PointCountConstraint PAIR = of(2, 2);
  public static final PointCountConstraint TRIPLE = of(3, 3);
  public static final PointCountConstraint QUAD = of(4, 4);
  public static final PointCountConstraint TRIPLE_OR_MORE = of(3, NO_LIMIT);

  private final int minPoints;
  private final int maxPoints;

  /**
   * Stores maxPoints as given; only of maps NO_LIMIT, so new PointRangeConstraint(3, NO_LIMIT)
   * keeps -1 as the maximum.
   */
  public PointRangeConstraint(int minPoints, int maxPoints) {
    this.minPoints = minPoints;
    this.maxPoints= maxPoints;
  }

  @Override
  public int minPointCount() {
    return minPoints;
  }

  @Override
  public int maxPointCount() {
    return maxPoints;
  }

  /**
   * of(3, NO_LIMIT), as used for TRIPLE_OR_MORE, yields the range 3 to Integer.MAX_VALUE.
   */
  public static PointCountConstraint of(int minPoints, int maxPoints) {
    if (maxPoints == NO_LIMIT) {
      maxPoints = Integer.MAX_VALUE;
    }
    return new PointRangeConstraint(minPoints, maxPoints);
  }

  @Override
  public String toString() {
    return "TLinSimpleSymbologyConstraint(" + minPoints + "," + maxPoints + ")";
  }
}
