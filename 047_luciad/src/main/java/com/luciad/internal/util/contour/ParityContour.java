/*
 * Supplies cell decisions for tracing the boundary of the band from levelLow (inclusive) to
 * levelHigh (exclusive), with NaN and source-special values treated as missing. A parity bit is
 * set in onEdgeVisit and rewritten by each classifyCell. isEdgeAllowed accepts only edges whose
 * checkerboard parity matches it, and edgeFraction uses it to choose levelLow or levelHigh.
 * Because these calls share that field, the order of the calls matters.
 */
package com.luciad.internal.util.contour;

import java.util.ArrayList;

class ParityContour implements ContourCallbacks {
  final LevelContourGenerator source;
  private double levelLow, levelHigh;
  /**
   * Holds 0 or 1 for the current trace; set by onEdgeVisit and updated by classifyCell.
   */
  private int parity;

  public ParityContour(LevelContourGenerator source, double levelLow, double levelHigh) {
    this.source = source;
    this.levelLow = levelLow;
    this.levelHigh = levelHigh;
  }

  /**
   * Checkerboard parity of an edge, where edge/2 groups edges 0,1 and 2,3; x 1, y 2, edge 3 gives
   * (1+1+2+4)%2 = 0. The +4 keeps the sum non-negative for slightly negative coordinates, since %
   * keeps the dividend's sign.
   */
  private int computeParity(int x, int y, int edge) {
    return (edge / 2 + x + y + 4) % 2;
  }

  /**
   * If both the exit edge and the s0–s2 pair jump across the whole band, the current parity is
   * kept. If only the edge does, the parity is read from v0 or v1 when s0 or s2 is special, and is
   * otherwise 0 when s0 or s2 lies below levelLow and 1 when neither does. In all other cases the
   * checkerboard value is used.
   */
  private int edgeParity(double v0, double v1, int x, int y, int edge, double s0, double s2, int parity) {
    boolean band0 = ((v0 < levelLow && v1 >= levelHigh) || (v0 >= levelHigh && v1 < levelLow));
    boolean band1 = ((s0 < levelLow && s2 >= levelHigh) || (s0 >= levelHigh && s2 < levelLow));
    if (band0 && band1) {
      return parity;
    }
    else if (band0) {
      if (isSpecial(s0)) {
        return v0 >= levelHigh ? 1 : 0;
      }
      else if (isSpecial(s2)) {
        return v1 >= levelHigh ? 1 : 0;
      }
      else {
        return (s0 < levelLow || s2 < levelLow) ? 0 : 1;
      }
    }
    else {
      return computeParity(x, y, edge);
    }
  }

  /**
   * For an edge that jumps across the whole band, the trace parity decides; otherwise the result
   * is 0 (levelLow) when either end is below levelLow, else 1 (levelHigh).
   */
  private int regionParity(double v0, double v1) {
    boolean band = ((v0 < levelLow && v1 >= levelHigh) || (v0 >= levelHigh && v1 < levelLow));
    if (band) {
      return parity;
    }
    else {
      return (v0 < levelLow || v1 < levelLow) ? 0 : 1;
    }
  }

  @Override public void onEdgeVisit(int x, int y, int edge) {
    parity = computeParity(x, y, edge);
  }

  @Override public boolean isEdgeAllowed(int x, int y, int edge) {
    return parity == computeParity(x, y, edge);
  }

  /**
   * When any corner is special, adds a crossing at the midpoint 0.5 to both lists.
   */
  @Override public void addCrossings(double v0, double v1, double v2, double v3, int x, int y, int edge, ArrayList<Double> firstCrossings, ArrayList<Double> secondCrossings) {
    if (isSpecial(v0) || isSpecial(v1) || isSpecial(v2) || isSpecial(v3)) {
      firstCrossings.add((double) 0.5);
      secondCrossings.add((double) 0.5);
    }
  }

  private boolean isSpecial(double value) {
    return Double.isNaN(value) || source.isSpecialValue(value);
  }

  /**
   * Maps an edge from the swapped, rotated frame back to the grid. transform undoes the s0/s2 swap
   * by exchanging edges 0 and 2, then the index shifts by depth minus one, modulo 4; edge 0 with
   * depth 3 and transform true gives 2, then 4, then 0.
   */
  private int rotateEdge(int edge, int depth, boolean transform) {
    if (transform) {
      if (edge == 0) {
        edge = 2;
      }
      else if (edge == 2) {
        edge = 0;
      }
    }
    edge += depth - 1;
    if (edge > 3) {
      edge -= 4;
    }
    if (edge < 0) {
      edge += 4;
    }
    return edge;
  }

  /**
   * A special end counts as a crossing when the other end is inside the band. Otherwise the result
   * is true when levelLow or levelHigh lies between the two values; with the band 10–20, the pair
   * 5, 25 gives true and 12, 18 gives false.
   */
  @Override
  public boolean differsAcrossLevel(double v0, double v1) {
    if (isSpecial(v0)) {
      return isInside(v1);
    }
    else if (isSpecial(v1)) {
      return isInside(v0);
    }
    if (v0 > v1) {
      return (v1 < levelLow && v0 >= levelLow) || (v1 < levelHigh && v0 >= levelHigh);
    }
    else {
      return (v0 < levelLow && v1 >= levelLow) || (v0 < levelHigh && v1 >= levelHigh);
    }
  }

  /**
   * Same test as in the isoline tracer, but against levelLow; a NaN v0 gives false because NaN
   * comparisons are false.
   */
  @Override
  public boolean hitsLevel(double v0, double v1) {
    if (Double.isNaN(v0)) {
      return v0 > levelLow;
    }
    else if (Double.isNaN(v1)) {
      return v0 <= levelLow;
    }
    else {
      return v0 > v1;
    }
  }


  @Override
  public boolean classifyCell(double v0, double v1, double v2, double v3, int x, int y, int depth, int[] ret) {
    // Saved before the branches below, because the mode 3 cases flip parity.
    int oldParity = parity;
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

    int SIDE_BOT = 0, SIDE_IN = 1, SIDE_TOP = 2, SIDE_NaN = 3;
    // Classes each corner as below the band, inside it, at or above levelHigh, or special.
    int t0 = isSpecial(s0) ? SIDE_NaN : isInside(s0) ? SIDE_IN : s0 < levelLow ? SIDE_BOT : SIDE_TOP;
    int t1 = isSpecial(s1) ? SIDE_NaN : isInside(s1) ? SIDE_IN : s1 < levelLow ? SIDE_BOT : SIDE_TOP;
    int t2 = isSpecial(s2) ? SIDE_NaN : isInside(s2) ? SIDE_IN : s2 < levelLow ? SIDE_BOT : SIDE_TOP;
    int t3 = isSpecial(s3) ? SIDE_NaN : isInside(s3) ? SIDE_IN : s3 < levelLow ? SIDE_BOT : SIDE_TOP;

    int mode;
    if (t0 == SIDE_BOT && t2 == SIDE_IN) {
      if (t1 == SIDE_BOT) {
        if (t3 == SIDE_BOT || t3 == SIDE_NaN) {
          mode = 0;
        }
        else {
          mode = 1;
        }
      }
      else if (t1 == SIDE_NaN) {
        if (t3 == SIDE_IN) {
          mode = 1;
        }
        else {
          mode = 0;
        }
      }
      else if (t3 == SIDE_BOT || (t3 == SIDE_NaN && t1 == SIDE_IN)) {
        // Ambiguous cell: gives 0 when exactly one of "depth is 0 or 2" and "inverted" holds, and
        // 2 otherwise, so the swap reverses the rotation-based choice.
        mode = (depth == 0 || depth == 2) != inverted ? 0 : 2;
      }
      else {
        mode = 2;
      }
    }
    else if (t0 == SIDE_BOT && t2 == SIDE_TOP) {
      // When s0 is below and s2 is above the band, both boundaries pass through the cell, and the
      // parity on entry selects which table of edges applies.
      if (oldParity == 0) {
        if (t1 == SIDE_BOT) {
          if (t3 == SIDE_BOT) {
            mode = 0;
          }
          else if (t3 == SIDE_NaN) {
            // Mode 3 leaves through the s0–s2 edge and flips parity, switching the trace to the
            // other band boundary.
            parity = oldParity == 0 ? 1 : 0;
            mode = 3;
          }
          else {
            mode = 1;
          }
        }
        else if (t1 == SIDE_NaN) {
          if (t3 == SIDE_BOT) {
            mode = 0;
          }
          else if (t3 == SIDE_IN) {
            mode = 1;
          }
          else {
            parity = oldParity == 0 ? 1 : 0;
            mode = 3;
          }
        }
        else { // t1 is SIDE_IN or SIDE_TOP
          if (t3 == SIDE_BOT) {
            mode = (depth == 0 || depth == 2) != inverted ? 0 : 2;
          }
          else {
            mode = 2;
          }
        }
      } // oldParity == 1
      else {
        if (t1 == SIDE_TOP) {
          if (t3 == SIDE_TOP || t3 == SIDE_NaN) {
            mode = 2;
          }
          else {
            mode = (depth == 0 || depth == 2) != inverted ? 0 : 2;
          }
        }
        else if (t1 == SIDE_NaN) {
          if (t3 == SIDE_BOT || t3 == SIDE_IN) {
            mode = 0;
          }
          else {
            parity = oldParity == 0 ? 1 : 0;
            mode = 3;
          }
        }
        else if (t1 == SIDE_IN) {
          if (t3 == SIDE_TOP || t3 == SIDE_NaN) {
            mode = 1;
          }
          else {
            mode = 0;
          }
        }
        else { // t1 == SIDE_BOT
          if (t3 == SIDE_TOP) {
            mode = 1;
          }
          else if (t3 == SIDE_NaN) {
            parity = oldParity == 0 ? 1 : 0;
            mode = 3;
          }
          else {
            mode = 0;
          }
        }
      }
    }
    else if (t0 == SIDE_IN && t2 == SIDE_TOP) {
      if (t1 == SIDE_BOT) {
        if (t3 == SIDE_TOP) {
          mode = 1;
        }
        else if (t3 == SIDE_NaN) {
          mode = 2;
        }
        else {
          mode = 0;
        }
      }
      else if (t1 == SIDE_IN) {
        if (t3 == SIDE_BOT || t3 == SIDE_IN) {
          mode = 0;
        }
        else {
          mode = 1;
        }
      }
      else if (t1 == SIDE_TOP) {
        if (t3 == SIDE_TOP || t3 == SIDE_NaN) {
          mode = 2;
        }
        else {
          mode = (depth == 0 || depth == 2) != inverted ? 0 : 2;
        }
      }
      else { // t1 == SIDE_NaN
        if (t3 == SIDE_BOT) {
          mode = 0;
        }
        else if (t3 == SIDE_IN) {
          mode = (depth == 0 || depth == 2) != inverted ? 0 : 2;
        }
        else {
          mode = 2;
        }
      }
    }
    else if (t0 == SIDE_NaN && t2 == SIDE_IN) {
      if (t1 == SIDE_BOT) {
        if (t3 == SIDE_BOT || t3 == SIDE_NaN) {
          mode = 0;
        }
        else {
          mode = 1;
        }
      }
      else if (t1 == SIDE_IN) {
        if (t3 == SIDE_IN) {
          mode = 2;
        }
        else {
          mode = (depth == 0 || depth == 2) != inverted ? 0 : 2;
        }
      }
      else if (t1 == SIDE_TOP) {
        if (t3 == SIDE_BOT || t3 == SIDE_IN) {
          mode = 1;
        }
        else {
          mode = 0;
        }
      }
      else { // t1 == SIDE_NaN
        if (t3 == SIDE_IN) {
          mode = 1;
        }
        else {
          mode = 0;
        }
      }
    }
    else {
      // Only four s0/s2 pairs are accepted; two special corners, or a special s0 with s2 below the
      // band, for example, throw.
      throw new IllegalStateException("Inconsistency encountered while finding contours");
    }

    // Picks the corner pair of the chosen edge in the swapped frame for the parity update: mode 0
    // uses s2,s3, mode 1 uses s1,s3, mode 2 uses s0,s1 and mode 3 uses s0,s2.
    double side0, side1;
    if (mode == 0) {
      side0 = s2;
      side1 = s3;
    }
    else if (mode == 1) {
      side0 = s1;
      side1 = s3;
    }
    else if (mode == 2) {
      side0 = s0;
      side1 = s1;
    }
    else {
      side0 = s0;
      side1 = s2;
    }
    mode = rotateEdge(mode, depth, inverted);
    // Runs after the rotation back, since the checkerboard fallback in edgeParity needs the edge
    // in grid terms.
    parity = edgeParity(side0, side1, x, y, mode, s0, s2, parity);
    ret[0] = mode;
    return true;
  }

  /**
   * Membership is half-open: levelLow counts as inside and levelHigh does not; special values are
   * never inside.
   */
  private boolean isInside(double value) {
    if (isSpecial(value)) {
      return false;
    }
    else {
      return value >= levelLow && value < levelHigh;
    }
  }

  /**
   * Aims at levelLow or levelHigh as regionParity decides; with the band 10–20, the ends 15 and 25
   * aim at 20, giving 0.5·0.96+0.02 = 0.5.
   */
  @Override public double edgeFraction(double v0, double v1) {
    if (isSpecial(v0) || isSpecial(v1)) {
      return 0.5;
    }
    else {
      double target = regionParity(v0, v1) == 0 ? levelLow : levelHigh;
      return (target - v0) / (v1 - v0) * 0.96 + 0.02;
    }
  }
}
