/*
 * Contour rule separating samples exactly equal to the level from all others, so each contour
 * outlines the region at the level. Equality is exact, edge points sit at edge midpoints, every
 * edge is allowed and classifyCell either returns true or throws.
 */
package com.luciad.internal.util.contour;

import java.util.ArrayList;

class LevelContourRule implements ContourCallbacks {

  /**
   * Builder that addCrossings asks whether corner values are special.
   */
  final ContourBuilder owner;
  private double level;

  public LevelContourRule(ContourBuilder aOwner, double aLevel) {
    owner = aOwner;
    level = aLevel;
  }

  @Override
  public boolean isEdgeAllowed(int aColumn, int aRow, int aDirection) {
    return true;
  }

  @Override
  public void onEdgeVisit(int column, int row, int direction) {
  }

  @Override
  public void addCrossings(double v00, double v01, double v10, double v11, int aColumn, int aRow, int aDirection,
                           ArrayList<Double> aXs, ArrayList<Double> aYs) {
    boolean ambiguous = false;

    if (owner.isSpecialValue(v00) && owner.isSpecialValue(v01) && owner.isSpecialValue(v10) && owner.isSpecialValue(v11)) {
      // When all corners hold special values, only add a crossing if they contain more than two distinct values.
      double v = v00;
      double other = v01;
      if (other == v) {
        other = v10;
      }
      if (other == v) {
        other = v11;
      }
      if (v10 != v && v10 != other) {
        ambiguous = true;
      } else if (v11 != v && v11 != other) {
        ambiguous = true;
      }
    } else {
      // Any corner that is not special always adds a crossing.
      ambiguous = true;
    }

    if (!ambiguous) {
      return;
    }

    // One crossing per call; ContourBuilder places it at the middle of the cell diagonal.
    aXs.add(0.5);
    aYs.add(0.5);
  }

  @Override
  public boolean differsAcrossLevel(double v0, double v1) {
    // Against a NaN sample outside the grid, the edge counts as a crossing only if the other side
    // is at the level.
    if (Double.isNaN(v0)) {
      return isAtLevel(v1);
    }
    if (Double.isNaN(v1)) {
      return isAtLevel(v0);
    }

    return (isAtLevel(v0) != isAtLevel(v1));
  }

  @Override
  public boolean classifyCell(double v00, double v01, double v10, double v11, int aColumn, int aRow, int aDirection, int[] aNewDirection) {
    // Reorder the corners relative to the direction in which the cell is entered
    double first, second, exit, enter;

    if (aDirection == 0) {
      first = v01;
      second = v11;
      exit = v00;
      enter = v10;
    } else if (aDirection == 1) {
      first = v00;
      second = v01;
      exit = v10;
      enter = v11;
    } else if (aDirection == 2) {
      first = v10;
      second = v00;
      exit = v11;
      enter = v01;
    } else {
      first = v11;
      second = v10;
      exit = v01;
      enter = v00;
    }

    // pos 1 goes straight on, 0 and 2 turn to either side; when both corner pairs differ, the
    // choice depends only on whether the entry direction is 0 or 2 versus 1 or 3.
    int pos = 1;
    boolean v0 = isAtLevel(first);
    boolean v1 = isAtLevel(second);
    boolean v2 = isAtLevel(exit);
    boolean v3 = isAtLevel(enter);

    if (v0 == v1 && v2 == v3) {
      pos = 1;
    } else if (v0 != v1 && v2 != v3) {
      if (aDirection == 0 || aDirection == 2) {
        pos = 0;
      } else {
        pos = 2;
      }
    } else if (v1 == v3 && v0 == v1) {
      pos = 0;
    } else if (v1 == v3 && v2 == v1) {
      pos = 2;
    } else {
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }

    // Rotates pos into an absolute direction modulo 4, e.g. direction 3 with pos 2 gives 4,
    // wrapped to 0, and direction 0 with pos 0 gives -1, wrapped to 3.
    int newDirection = pos + (aDirection - 1);
    if (newDirection > 3) {
      newDirection -= 4;
    }
    if (newDirection < 0) {
      newDirection += 4;
    }

    aNewDirection[0] = newDirection;
    return true;
  }

  private boolean isAtLevel(double v) {
    // Values merely close to the level do not count.
    return v == level;
  }

  @Override
  public double edgeFraction(double aFrom, double aTo) {
    return 0.5;
  }

  @Override
  public boolean hitsLevel(double aFrom, double aTo) {
    // Only the start value is tested, which findNextEdge uses to orient entry edges.
    return (aFrom == level);
  }
}
