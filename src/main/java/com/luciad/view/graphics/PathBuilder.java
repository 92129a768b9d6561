/*
 * Builds a compound outline from a stream of points and clips it against a square range,
 * [minBound, maxBound] on both axes. Inside points are stored as given. A segment that leaves or
 * skirts the square is stored as its edge crossings plus the square's corners it passes, so filled
 * areas stay closed. Callers start runs with moveTo, add points with scaleBy and end a group with
 * endUpdate or clearCache; these calls split the points into per-sub-path arrays tagged with
 * CLOSED, BREAK or SPLIT flags. The first, last, pending and deferred points carry state between
 * calls, so joining segments are clipped only when a run or group ends. The painters and hit tests
 * read the flags to stitch sub paths back into shapes, so a group should be ended before painting.
 */
package com.luciad.view.graphics;

import com.luciad.internal.util.RandomColors;
import com.luciad.internal.view.DeviceScale;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * <p>
 * A utility class to construct (compound) shapes with. A shape can be made of a particular
 * combination of "sub paths", where each sub path consists of a set of straight line segments
 * in between a given set of points.
 * </p>
 * <p>
 * The points are clipped against a square ordinate range, see
 * {@link #PathBuilder(int,double,double,double)}.
 * </p>
 * <p>
 * In order to minimize memory usage, a {@code PathBuilder}'s internal arrays are lazily
 * allocated. At the end of path construction, one can call {@link #trimToSize} to fit the
 * arrays to their contents.
 * </p>
 */
public class PathBuilder
  implements LabelGeometry
{
  // construction

  /**
   * Constructs a new PathBuilder with the default initial capacity.
   */
  public PathBuilder() {
    // Uses a per-sub-path capacity of DEFAULT_CAPACITY (100 points), growth factor 1.0 and the
    // default clip range.
    this(DEFAULT_CAPACITY);
  }

  /**
   * Constructs a new PathBuilder with the given initial capacity for each sub path.
   */
  public PathBuilder(int aCapacity) {
    // A growth factor of UNIT_SCALE (1.0) makes a full sub path array double in size, for example
    // from 100 to 200 points.
    this(aCapacity, UNIT_SCALE);
  }

  /**
   * Constructs a new PathBuilder with the given initial capacity for each sub path and the
   * given growth factor. When the arrays of a sub path are too small, their capacity is
   * increased by the growth factor.
   */
  public PathBuilder(int aCapacity,
                     double aGrowthFactor) {
    // The clip range defaults to MIN_ORDINATE and MAX_ORDINATE, which are read from system
    // properties once, when the class loads.
    this(aCapacity, aGrowthFactor, MIN_ORDINATE, MAX_ORDINATE);
  }

  /**
   * Constructs a new PathBuilder with the given capacity, growth factor and range. For the
   * capacity and growth factor arguments, refer to
   * {@link #PathBuilder(int,double) PathBuilder(int, double)}.
   * <p/>
   * The given minimum and maximum ordinate values set the range that is used to clip the
   * path's x and y coordinates against.
   */
  public PathBuilder(int aCapacity,
                     double aGrowthFactor,
                     double aMinOrdinate,
                     double aMaxOrdinate) {
    // The outer per-sub-path arrays start with one slot and grow in steps of GROWTH_STEP. The
    // coordinate arrays inside them stay null until ensureArrayCapacity first needs them.
    initialCapacity = aCapacity;
    growthFactor = aGrowthFactor;
    pointCounts = new int[1];
    flags = new byte[1];
    xs = new double[1][];
    ys = new double[1][];
    maxBound = aMaxOrdinate;
    minBound = aMinOrdinate;
    // reset relies on these arrays existing, since it writes slot 0 of pointCounts and flags.
    reset();
  }

  /**
   * Resets this path to an empty state with a single sub path.
   */
  @Override
  public void reset() {
    // Allocated arrays are kept for reuse. Only the first sub path's count and flags are cleared
    // here; each later slot is cleared by startNextSubpath when the builder reaches it again.
    // Clearing the first, last, pending and deferred points discards any closing segments that
    // were not yet clipped.
    currentIndex = 0;
    pointCounts[currentIndex] = 0;
    flags[currentIndex] = 0;
    hasFirst = false;
    hasLast = false;
    hasPending = false;
    pendingFlag = false;
    hasDeferred = false;
  }

  // geometry construction

  /**
   * Starts a new sub path at the given point.
   */
  @Override
  public void moveTo(double aX,
                     double aY) {
    // beginUpdate runs first, so the previous run records its pending point, clips its own closing
    // segment and moves to a fresh sub path before this point arrives. The point then goes through
    // scaleBy, which sees no last point and so draws no segment to it.
    beginUpdate();
    scaleBy(aX, aY);
  }

  /**
   * Adds a point to the current sub path. If the point coincides with the previous point, the
   * point is simply ignored. Redundant points on the clipping boundary are discarded.
   */
  @Override
  public void scaleBy(double aX,
                      double aY) {
    // Points within EPSILON (0.5) of the previous one on both axes are dropped before any state
    // changes. For example, (10.4, 9.7) after (10, 10) neither clips a segment nor becomes the new
    // last point.
    if (hasLast && ShapeRenderState.isWithinDistance(lastX, aX, EPSILON) && ShapeRenderState.isWithinDistance(lastY, aY, EPSILON)) {
      return;
    }
    // The raw first point of an empty sub path is remembered even when it lies outside, so
    // startNextSubpath can store it if clipping adds nothing to that sub path.
    if (pointCounts[currentIndex] == 0) {
      startX = aX;
      startY = aY;
    }
    boolean lInside = isInside2(aX, aY);
    // beginUpdate sets pendingFlag after a run ends. The first point of the next run is then saved
    // as the deferred point, the far end of a joining segment that beginUpdate or flushPending
    // clips later.
    if (pendingFlag) {
      pendingFlag = false;
      hasDeferred = true;
      deferredInside = lInside;
      deferredX = aX;
      deferredY = aY;
    }
    // The segment from the previous point is clipped now. Its edge and corner points are appended
    // to the current sub path before this point itself is appended.
    if (hasLast) {
      clipSegment(lastX, lastY, lastInside, currentIndex, true,
                  aX, aY, lInside, currentIndex, true);
    }
    // Inside points are appended without simplification. An outside point contributes only through
    // the clipped segments on either side of it.
    if (lInside) {
      addPoint(aX, aY, currentIndex, true, false);
    }
    // Holds the first point since the last reset, endUpdate or clearCache; flushPending clips the
    // segment from the final point back to it.
    if (!hasFirst) {
      hasFirst = true;
      firstInside = lInside;
      firstX = aX;
      firstY = aY;
    }
    hasLast = true;
    lastInside = lInside;
    lastX = aX;
    lastY = aY;
  }

  /**
   * Clips the segments that close a group, which scaleBy never sees because no point follows them.
   * With both a pending and a deferred point, it first clips the segment from the first run's last
   * point to the latest run's first point: the start side is appended to the pending sub path and
   * the end side prepended to the current one. It then appends the segment from the final point
   * back to the group's first point to the current sub path. Runs A-B-C and D-E give C to D, then
   * E to A, tracing A B C D E as one outline.
   */
  private void flushPending() {
    if (hasFirst) {
      if (hasLast) {
        if (hasPending && hasDeferred) {
          clipSegment(pendingX, pendingY, pendingInside, pendingIndex, true,
                      deferredX, deferredY, deferredInside, currentIndex, false);
        }
        clipSegment(lastX, lastY, lastInside, currentIndex, true,
                    firstX, firstY, firstInside, currentIndex, true);
      } else if (hasPending) {
        clipSegment(pendingX, pendingY, pendingInside, pendingIndex, true,
                    firstX, firstY, firstInside, pendingIndex, false);
      }
    }
  }

  /**
   * Ends the current run of points. If the current sub path holds points, it is marked and a
   * new sub path is started.
   */
  @Override
  public void beginUpdate() {
    // Ends the current run. Without a previous point, as right after reset, endUpdate or
    // clearCache, it does nothing. A deferred point means this run followed an earlier one, so its
    // own closing segment, from its last point back to its first, is clipped now: the start side
    // is appended and the end side prepended to the current sub path.
    if (hasLast) {
      if (hasDeferred) {
        clipSegment(lastX, lastY, lastInside, currentIndex, true,
                    deferredX, deferredY, deferredInside, currentIndex, false);
        hasDeferred = false;
        // Re-arming pendingFlag lets the next run's first point replace the deferred point, while
        // the pending point stays fixed.
        pendingFlag = hasPending;
      }
      // The pending point is captured once per group, from the end of the first run, together with
      // the index of the sub path it belongs to.
      if (!hasPending) {
        hasPending = true;
        pendingInside = lastInside;
        pendingX = lastX;
        pendingY = lastY;
        pendingIndex = currentIndex;
        pendingFlag = true;
      }
      hasLast = false;
      // The sub path is flagged CLOSED and left only if it holds points or is the first slot. An
      // empty later sub path stays current and is reused by the next run.
      if (pointCounts[currentIndex] > 0 || currentIndex == 0) {
        flags[currentIndex] |= FLAG_CLOSED;
        startNextSubpath();
      }
    }
  }

  /**
   * Ends the current (sub) path and marks it with a break.
   */
  @Override
  public void endUpdate() {
    // Closing segments are clipped before the run state is cleared, because flushPending reads
    // that state. If the current sub path holds points, it gets the BREAK flag and a new sub path
    // is started. Otherwise the previous sub path gets the flag. An empty first sub path is not
    // flagged at all.
    flushPending();
    hasLast = false;
    hasFirst = false;
    hasPending = false;
    pendingFlag = false;
    hasDeferred = false;
    if (pointCounts[currentIndex] == 0 && currentIndex > 0) {
      flags[currentIndex - 1] |= FLAG_BREAK;
    } else if (pointCounts[currentIndex] > 0) {
      flags[currentIndex] |= FLAG_BREAK;
      startNextSubpath();
    }
  }

  /**
   * Ends the current (sub) path and marks it with a split.
   */
  @Override
  public void clearCache() {
    // Follows the same steps as endUpdate but sets the SPLIT flag. That flag makes paintWith hand
    // the points gathered so far to its painter as a separate area instead of linking them to the
    // following group.
    flushPending();
    hasLast = false;
    hasFirst = false;
    hasPending = false;
    pendingFlag = false;
    hasDeferred = false;
    if (pointCounts[currentIndex] == 0 && currentIndex > 0) {
      flags[currentIndex - 1] |= FLAG_SPLIT;
    } else if (pointCounts[currentIndex] > 0) {
      flags[currentIndex] |= FLAG_SPLIT;
      startNextSubpath();
    }
  }

  /**
   * Returns the winding rule used to fill the area contained within this path. The default
   * is {@linkplain FillWindingRule#WIND_EVEN_ODD even/odd}.
   */
  public FillWindingRule getWindingRule() {
    // The rule affects only buildGeneralPath, which serves paintOverlay and isInside; the
    // stroke-only painters ignore it.
    return windingRule;
  }

  /**
   * Sets the winding rule to be used to fill the area contained within the path.
   */
  public void setWindingRule(FillWindingRule aWindingRule) {
    // Any value other than WIND_NON_ZERO, null included, makes buildGeneralPath use even/odd.
    windingRule = aWindingRule;
  }

  /**
   * Adds the clip geometry for one segment, given whether each end is inside. aStartIndex with
   * aFirstIsActive, and aEndIndex with aLastIsActive, name each end's sub path and whether its
   * points are appended (true) or prepended (false). Two inside ends need nothing, since both are
   * already stored. One outside end gets one edge crossing. Two outside ends that pass through the
   * square get one crossing per end.
   */
  private void clipSegment(double aStartX,
                           double aStartY,
                           boolean aStartInside,
                           int aStartIndex,
                           boolean aFirstIsActive,
                           double aEndX,
                           double aEndY,
                           boolean aEndInside,
                           int aEndIndex,
                           boolean aLastIsActive) {
    if (aStartInside) {
      if (!aEndInside) {
        clipEdge(aEndX, aEndY, aStartX, aStartY, true,  aEndIndex,   aLastIsActive);
      }
    } else if (aEndInside) {
      clipEdge(aStartX, aStartY, aEndX, aEndY, false, aStartIndex, aFirstIsActive);
    } else if (crossesClipRect(aStartX, aStartY, aEndX, aEndY)) {
      clipEdge(aStartX, aStartY, aEndX, aEndY, false, aStartIndex, aFirstIsActive);
      clipEdge(aEndX,   aEndY,   aStartX, aStartY, true,  aEndIndex,   aLastIsActive);
    } else if (aFirstIsActive && !aLastIsActive) {
      // Both ends are outside and the segment misses the square, so only corners are added to
      // route around it. They go to the end's sub path when only the start is appended, otherwise
      // to the start's.
      addClippedSegment(aStartX, aStartY, aEndX, aEndY, aEndIndex,   aLastIsActive);
    } else {
      addClippedSegment(aStartX, aStartY, aEndX, aEndY, aStartIndex, aFirstIsActive);
    }
  }

  /**
   * Finds where the line from the outside point (aX1, aY1) toward (aX2, aY2) meets the square,
   * then adds that edge point plus any corners between it and the outside point. aToInside is true
   * when the outside point is the segment's end and false when it is the start; aForward chooses
   * appending or prepending.
   */
  private void clipEdge(double aX1,
                        double aY1,
                        double aX2,
                        double aY2,
                        final boolean aToInside,
                        int aIndex,
                        final boolean aForward) {
    double vdx = aX2 - aX1;
    double vdy = aY2 - aY1;

    double vx1 = aX1;
    double vy1 = aY1;
    // x is clamped first and y moved along the line, then y is clamped and x moved. Example with
    // range -2048..6144, from (7000, 1000) toward (6000, 2000): vdx = -1000 and vdy = 1000, so x
    // becomes 6144 and y becomes 1000 + 1000 * (6144 - 7000) / -1000 = 1856. That is in range, so
    // the edge point is (6144, 1856).
    if (aX1 < minBound) {
      vx1 = minBound;
      vy1 += vdy * (vx1 - aX1) / vdx;
    } else if (aX1 > maxBound) {
      vx1 = maxBound;
      vy1 += vdy * (vx1 - aX1) / vdx;
    }

    if (vy1 < minBound) {
      vx1 += vdx * (minBound - vy1) / vdy;
      vy1 = minBound;
    } else if (vy1 > maxBound) {
      vx1 += vdx * (maxBound - vy1) / vdy;
      vy1 = maxBound;
    }

    // The order keeps the traversal direction. When the outside point is the end, the edge point
    // comes before the corners leading away to it; when it is the start, the corners come first.
    // Prepending calls are made in reverse so the array reads the same way.
    if (aToInside) {
      if (aForward) {
        addPoint(vx1, vy1, aIndex, aForward, true);
        addClippedSegment(vx1, vy1, aX1, aY1, aIndex, aForward);
      } else {
        addClippedSegment(vx1, vy1, aX1, aY1, aIndex, aForward);
        addPoint(vx1, vy1, aIndex, aForward, true);
      }
    } else {
      if (aForward) {
        addClippedSegment(aX1, aY1, vx1, vy1, aIndex, aForward);
        addPoint(vx1, vy1, aIndex, aForward, true);
      } else {
        addPoint(vx1, vy1, aIndex, aForward, true);
        addClippedSegment(aX1, aY1, vx1, vy1, aIndex, aForward);
      }
    }
  }

  /**
   * Assigns a point outside or on the square to region N, E, S or W, which decides the corners a
   * detour passes. On the right side (x at or beyond maxBound) the result is N when y > maxBound
   * and y > x, S when y is below minBound by more than x exceeds maxBound, and E otherwise. The
   * left side works the same way, mirrored. Between the sides, y at or above maxBound gives N and
   * anything else gives S. Example with range -2048..6144: (7000, -3000) is 952 below and 856
   * right, so S.
   */
  private CompassDirection quadrantOf(double aX,
                                      double aY) {
    if (aX >= maxBound) {
      if (aY > maxBound && aY > aX) {
        return CompassDirection.N;
      } else if (aY < minBound && minBound - aY > aX - maxBound) {
        return CompassDirection.S;
      } else {
        return CompassDirection.E;
      }
    } else if (aX <= minBound) {
      if (aY < minBound && aY < aX) {
        return CompassDirection.S;
      } else if (aY > maxBound && aY - maxBound > minBound - aX) {
        return CompassDirection.N;
      } else {
        return CompassDirection.W;
      }
    } else if (aY >= maxBound) {
      return CompassDirection.N;
    } else {
      return CompassDirection.S;
    }
  }

  /**
   * Adds the corners of the square that a detour from (aX1, aY1) to (aX2, aY2) must pass, so a
   * fill running around the outside keeps its area. Nothing is added when both ends lie within 0.5
   * of each other on both axes or fall in the same region.
   */
  private void addClippedSegment(final double aX1,
                                 final double aY1,
                                 final double aX2,
                                 final double aY2,
                                 int aIndex,
                                 final boolean aForward) {
    if (ShapeRenderState.isWithinDistance(aX1, aX2, 0.5) && ShapeRenderState.isWithinDistance(aY1, aY2, 0.5)) {
      return;
    }
    CompassDirection lFrom = quadrantOf(aX1, aY1);
    CompassDirection lTo   = quadrantOf(aX2, aY2);
    if (lFrom != lTo) {
      // Opposite regions N and S need two corners, via E or W. The line's x at height min(minBound
      // + 1, maxBound) is compared with that same value. Example with range -2048..6144, from (0,
      // 7000) to (100, -3000): lSplit = 0 + (100 / -10000) * (-2047 - 7000) = 90.47, which is
      // larger than -2047. The route therefore goes N to E to S, adding (6144, 6144) and (6144,
      // -2048).
      if ((lFrom == CompassDirection.N && lTo == CompassDirection.S)
          || (lFrom == CompassDirection.S && lTo == CompassDirection.N)) {
        double lMidX  = minBound + 1.0;
        double lSplit = aX1 + (aX2 - aX1) / (aY2 - aY1) * (Math.min(lMidX, maxBound) - aY1);
        if (Math.min(lMidX, maxBound) < lSplit) {
          if (aForward) {
            connectQuadrants(lFrom, CompassDirection.E, aIndex, aForward);
            connectQuadrants(CompassDirection.E, lTo, aIndex, aForward);
          } else {
            connectQuadrants(CompassDirection.E, lTo, aIndex, aForward);
            connectQuadrants(lFrom, CompassDirection.E, aIndex, aForward);
          }
        } else {
          if (aForward) {
            connectQuadrants(lFrom, CompassDirection.W, aIndex, aForward);
            connectQuadrants(CompassDirection.W, lTo, aIndex, aForward);
          } else {
            connectQuadrants(CompassDirection.W, lTo, aIndex, aForward);
            connectQuadrants(lFrom, CompassDirection.W, aIndex, aForward);
          }
        }
      } else if ((lFrom == CompassDirection.E && lTo == CompassDirection.W)
                 || (lFrom == CompassDirection.W && lTo == CompassDirection.E)) {
        // E and W work the same way with the axes swapped, routing over N or S.
        double lMidY  = minBound + 1.0;
        double lSplit = aY1 + (aY2 - aY1) / (aX2 - aX1) * (Math.min(lMidY, maxBound) - aX1);
        if (Math.min(lMidY, maxBound) < lSplit) {
          if (aForward) {
            connectQuadrants(lFrom, CompassDirection.N, aIndex, aForward);
            connectQuadrants(CompassDirection.N, lTo, aIndex, aForward);
          } else {
            connectQuadrants(CompassDirection.N, lTo, aIndex, aForward);
            connectQuadrants(lFrom, CompassDirection.N, aIndex, aForward);
          }
        } else {
          if (aForward) {
            connectQuadrants(lFrom, CompassDirection.S, aIndex, aForward);
            connectQuadrants(CompassDirection.S, lTo, aIndex, aForward);
          } else {
            connectQuadrants(CompassDirection.S, lTo, aIndex, aForward);
            connectQuadrants(lFrom, CompassDirection.S, aIndex, aForward);
          }
        }
      } else {
        // Adjacent regions share exactly one corner.
        connectQuadrants(lFrom, lTo, aIndex, aForward);
      }
    }
  }

  /**
   * Adds the single corner shared by two adjacent regions, such as (maxBound, maxBound) between N
   * and E. Equal or opposite regions throw IllegalArgumentException; addClippedSegment never
   * passes such pairs.
   */
  private void connectQuadrants(CompassDirection aStart,
                                CompassDirection aEnd,
                                int aIndex,
                                boolean aForward) {
    switch (aStart) {
    case N:
      switch (aEnd) {
      case E:
        addPoint(maxBound, maxBound,  aIndex, aForward, true);
        break;
      case W:
        addPoint(minBound, maxBound,  aIndex, aForward, true);
        break;
      default:
        throw new IllegalArgumentException("Quadrants should lie next to each other");
      }
      break;
    case E:
      switch (aEnd) {
      case N:
        addPoint(maxBound, maxBound,  aIndex, aForward, true);
        break;
      case S:
        addPoint(maxBound, minBound,  aIndex, aForward, true);
        break;
      default:
        throw new IllegalArgumentException("Quadrants should lie next to each other");
      }
      break;
    case S:
      switch (aEnd) {
      case E:
        addPoint(maxBound, minBound,  aIndex, aForward, true);
        break;
      case W:
        addPoint(minBound, minBound,  aIndex, aForward, true);
        break;
      default:
        throw new IllegalArgumentException("Quadrants should lie next to each other");
      }
      break;
    case W:
      switch (aEnd) {
      case N:
        addPoint(minBound, maxBound,  aIndex, aForward, true);
        break;
      case S:
        addPoint(minBound, minBound,  aIndex, aForward, true);
        break;
      default:
        throw new IllegalArgumentException("Quadrants should lie next to each other");
      }
      break;
    }
  }

  /**
   * Stores one point in sub path aIndex, at the end (aForward) or at the front. The point is
   * skipped when it lies within EPSILON of its neighbour on that side. aSimplify is set for edge
   * and corner points, which then get removeRedundant's tail clean-up; inside points from scaleBy
   * are stored as given.
   */
  private void addPoint(double aX,
                        double aY,
                        int aIndex,
                        boolean aForward,
                        boolean aSimplify) {
    // Don't duplicate points
    int count = pointCounts[aIndex];
    // Capacity is ensured before the arrays are read, because growing replaces xs[aIndex] and
    // ys[aIndex].
    ensureArrayCapacity(aIndex, count + 1);
    double[] lXArray = xs[aIndex];
    double[] lYArray = ys[aIndex];
    if (aForward) {
      if (count == 0
          || !ShapeRenderState.isWithinDistance(lXArray[count - 1], aX, EPSILON)
          || !ShapeRenderState.isWithinDistance(lYArray[count - 1], aY, EPSILON)) {
        lXArray[count] = aX;
        lYArray[count] = aY;
        pointCounts[aIndex]++;
        // The clean-up repeats until removeRedundant finds nothing more, since one removal can
        // expose another.
        if (aSimplify) {
          while (removeRedundant(aIndex, lXArray, lYArray)) ;
        }
      }
    } else {
      if (count == 0
          || !ShapeRenderState.isWithinDistance(lXArray[0], aX, EPSILON)
          || !ShapeRenderState.isWithinDistance(lYArray[0], aY, EPSILON)) {
        // Prepending shifts every stored point up one slot, so a front insert costs time in
        // proportion to the sub path's length.
        if (count > 0) {
          // Shift the existing points to make room at the front
          System.arraycopy(lXArray, 0, lXArray, 1, count);
          System.arraycopy(lYArray, 0, lYArray, 1, count);
        }
        lXArray[0] = aX;
        lYArray[0] = aY;
        pointCounts[aIndex]++;
        if (aSimplify) {
          while (removeRedundant(aIndex, lXArray, lYArray)) ;
        }
      }
    }
  }

  /**
   * Removes at most one redundant pattern from the tail and returns true if it did, so addPoint
   * can loop. If the last two points coincide, the last is dropped. If the last four alternate
   * between two points, two are dropped. If the last three read A B A with B outside or on an
   * edge, as isRedundant decides, two are dropped. If the last three lie on one edge line, the
   * middle one is dropped.
   */
  private boolean removeRedundant(int aIndex,
                                  double[] aXArray,
                                  double[] aYArray) {
    int count = pointCounts[aIndex];
    // Check for redundant points
    if (count > 1) {
      double x1 = aXArray[count - 1];
      double y1 = aYArray[count - 1];
      double x2 = aXArray[count - 2];
      double y2 = aYArray[count - 2];
      boolean coincide12 =
          ShapeRenderState.isWithinDistance(x1, x2, EPSILON) &&
          ShapeRenderState.isWithinDistance(y1, y2, EPSILON);
      if (coincide12) {
        pointCounts[aIndex]--;
        return true;
      }
      if (count > 2) {
        double x3 = aXArray[count - 3];
        double y3 = aYArray[count - 3];
        boolean coincide13 =
                ShapeRenderState.isWithinDistance(x1, x3, EPSILON) &&
                ShapeRenderState.isWithinDistance(y1, y3, EPSILON);
        if (coincide13 && count > 3) {
          double x4 = aXArray[count - 4];
          double y4 = aYArray[count - 4];
          boolean collinear = ShapeRenderState.isWithinDistance(x2, x4, EPSILON) &&
                              ShapeRenderState.isWithinDistance(y2, y4, EPSILON);
          if (collinear) {
            pointCounts[aIndex] -= 2;
            return true;
          }
        }

        if (coincide13 && isRedundant(x1, y1, x2, y2)) {
          pointCounts[aIndex] -= 2;
          return true;
        }

        // Example: (6144, 0), (6144, 100), (6144, 200) on the maxBound edge become (6144, 0),
        // (6144, 200); the last point overwrites the middle one and the count drops by one.
        if (!coincide13 && isCollinearOnBoundary(x1, y1, x2, y2, x3, y3)) {
          aXArray[count - 2] = x1;
          aYArray[count - 2] = y1;
          pointCounts[aIndex]--;
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A1 and A2 mark points strictly outside the square. N1 and N2 mark inside points that also pass
   * isNearBorder, meaning they lie exactly on an edge. A pair is redundant when both are outside,
   * when one is outside and the other on an edge, or when both lie on the same edge line.
   */
  private boolean isRedundant(double aX1,
                              double aY1,
                              double aX2,
                              double aY2) {
    boolean A1 = !isInside2(aX1, aY1);
    boolean A2 = !isInside2(aX2, aY2);
    boolean N1 = !A1 && isNearBorder(aX1, aY1);
    boolean N2 = !A2 && isNearBorder(aX2, aY2);
    return (A1 && A2)
           || (A1 && N2)
           || (N1 && A2)
           || (N1 && N2 && isOnBoundary(aX1, aY1, aX2, aY2));
  }

  /**
   * True when both points share x within EPSILON and that x is at minBound or maxBound, or when
   * the same holds for y.
   */
  private boolean isOnBoundary(double aX1, double aY1, double aX2, double aY2) {
    final boolean lTheSameX = ShapeRenderState.isWithinDistance(aX1, aX2, EPSILON);
    final boolean lTheSameY = ShapeRenderState.isWithinDistance(aY1, aY2, EPSILON);
    return ((lTheSameX && (ShapeRenderState.isWithinDistance(aX1, minBound, EPSILON)
          || ShapeRenderState.isWithinDistance(aX1, maxBound, EPSILON)))
          || (lTheSameY && (ShapeRenderState.isWithinDistance(aY1, minBound, EPSILON)
          || ShapeRenderState.isWithinDistance(aY1, maxBound, EPSILON))));
  }

  /**
   * Applies the same test to three points: all three share x, or all three share y, on an edge
   * line.
   */
  private boolean isCollinearOnBoundary(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3) {
    final boolean lTheSameX = ShapeRenderState.isWithinDistance(aX1, aX2, EPSILON) && ShapeRenderState.isWithinDistance(aX2, aX3, EPSILON);
    final boolean lTheSameY = ShapeRenderState.isWithinDistance(aY1, aY2, EPSILON) && ShapeRenderState.isWithinDistance(aY2, aY3, EPSILON);
    return ((lTheSameX && (ShapeRenderState.isWithinDistance(aX1, minBound, EPSILON)
          || ShapeRenderState.isWithinDistance(aX1, maxBound, EPSILON)))
          || (lTheSameY && (ShapeRenderState.isWithinDistance(aY1, minBound, EPSILON)
          || ShapeRenderState.isWithinDistance(aY1, maxBound, EPSILON))));
  }

  /**
   * Called only for points that isInside2 accepts; for those, a true result means the point lies
   * on an edge.
   */
  private boolean isNearBorder(double aX, double aY) {
    return aX <= minBound || aX >= maxBound || aY <= minBound || aY >= maxBound;
  }

  /**
   * A cheap check first tests whether the segment's bounding box overlaps the square; only
   * overlapping segments go on to crossesInterior. Because the comparisons are strict, a segment
   * whose box only touches an edge counts as not crossing.
   */
  private boolean crossesClipRect(double aX1,
                                  double aY1,
                                  double aX2,
                                  double aY2) {
    double lMinX, lMaxX;
    if (aX1 < aX2) {
      lMinX = aX1;
      lMaxX = aX2;
    } else {
      lMinX = aX2;
      lMaxX = aX1;
    }
    double lMinY, lMaxY;
    if (aY1 < aY2) {
      lMinY = aY1;
      lMaxY = aY2;
    } else {
      lMinY = aY2;
      lMaxY = aY1;
    }
    return lMinX < maxBound && lMaxX > minBound &&
           lMinY < maxBound && lMaxY > minBound &&
           crossesInterior(aX1, aY1, aX2, aY2);
  }

  /**
   * clipSegment calls this only for segments with both ends outside the square.
   */
  private boolean crossesInterior(double aX1,
                                  double aY1,
                                  double aX2,
                                  double aY2) {
    if (ShapeRenderState.isWithinDistance(aX1, aX2, EPSILON) && ShapeRenderState.isWithinDistance(aY1, aY2, EPSILON)) {
      // Zero length vector - the two points are on top of each other.
      return false;
    }
    // Vertical segment: it crosses the interior only if it spans the full range.
    if (ShapeRenderState.isWithinDistance(aX1, aX2, EPSILON)) {
      if (aX1 < minBound) {
        return false;
      } else if (aX1 > maxBound) {
        return false;
      } else {
        double lMinY = Math.min(aY1, aY2);
        double lMaxY = Math.max(aY1, aY2);
        return lMinY < minBound && lMaxY > maxBound;
      }
    } else if (ShapeRenderState.isWithinDistance(aY1, aY2, EPSILON)) {
      // Horizontal segments mirror the vertical case with the axes swapped.
      if (aY1 < minBound) {
        return false;
      } else if (aY1 > maxBound) {
        return false;
      } else {
        double lMinX = Math.min(aX1, aX2);
        double lMaxX = Math.max(aX1, aX2);
        return lMinX < minBound && lMaxX > maxBound;
      }
    } else {
      // Other segments are tested against the four edge lines in turn, and the first hit ends the
      // test.
      return crossesXLine(aX1, aY1, aX2, aY2, minBound, maxBound, minBound) ||
             crossesXLine(aX1, aY1, aX2, aY2, minBound, maxBound, maxBound) ||
             crossesYLine(aX1, aY1, aX2, aY2, minBound, maxBound, minBound) ||
             crossesYLine(aX1, aY1, aX2, aY2, minBound, maxBound, maxBound);
    }
  }

  /**
   * Finds where the segment meets the vertical line x = aMinBound and returns true when the
   * crossing's y lies strictly between aMaxBound and aX, in either order. Segments with both ends
   * on one side of the line return false before any division.
   */
  private boolean crossesXLine(double aX1,
                               double aY1,
                               double aX2,
                               double aY2,
                               double aMinBound,
                               double aMaxBound,
                               double aX) {
    if (aX1 < aMinBound && aX2 < aMinBound) {
      return false;
    }
    if (aX1 > aMinBound && aX2 > aMinBound) {
      return false;
    }
    // Linear interpolation: the fraction of the way from x1 to the line, applied to the y
    // difference.
    double lY = aY1 + (aMinBound - aX1) / (aX2 - aX1) * (aY2 - aY1);
    return aMaxBound < lY && lY < aX ||
           aX < lY && lY < aMaxBound;
  }

  /**
   * Finds where the segment meets the horizontal line y = aY and returns true when the crossing's
   * x lies strictly between aMinBound and aMaxBound. Example with range -2048..6144, from (-3000,
   * 0) to (0, 7000) against y = 6144: lX = -3000 + (6144 / 7000) * 3000, about -367, which is
   * inside the range, so the result is true.
   */
  private boolean crossesYLine(double aX1,
                               double aY1,
                               double aX2,
                               double aY2,
                               double aMinBound,
                               double aMaxBound,
                               double aY) {
    if (aY1 < aY && aY2 < aY) {
      return false;
    }
    if (aY1 > aY && aY2 > aY) {
      return false;
    }
    double lX = aX1 + (aY - aY1) / (aY2 - aY1) * (aX2 - aX1);
    return aMinBound < lX && lX < aMaxBound ||
           aMaxBound < lX && lX < aMinBound;
  }

  /**
   * Leaves the current sub path and moves to a fresh slot. An empty sub path first gets its raw
   * start point, which can lie outside the square, so every sub path below currentIndex holds at
   * least one point. getStateCount, containsPoint and the painters rely on that. The new slot
   * keeps any coordinate array from earlier use; only its count and flags are cleared.
   */
  private void startNextSubpath() {
    if (pointCounts[currentIndex] == 0) {
      // An empty sub path keeps its start point.
      ensureArrayCapacity(currentIndex, 1);
      xs[currentIndex][0] = startX;
      ys[currentIndex][0] = startY;
      pointCounts[currentIndex] = 1;
    }
    currentIndex++;
    growArrays();
    pointCounts[currentIndex] = 0;
    flags[currentIndex] = 0;
  }

  /**
   * The outer arrays grow by GROWTH_STEP slots whenever currentIndex reaches their length: 1, 11,
   * 21 and so on. Coordinate arrays are carried over by reference, and new slots stay null until
   * used.
   */
  private void growArrays() {
    // Allocate and fill new arrays.
    if (!(currentIndex < pointCounts.length)) {
      int newLength = pointCounts.length + GROWTH_STEP;
      int[] newPointCounts = new int[newLength];
      byte[] newFlags      = new byte[newLength];
      double[][] newXs     = new double[newLength][];
      double[][] newYs     = new double[newLength][];
      System.arraycopy(pointCounts, 0, newPointCounts, 0, pointCounts.length);
      System.arraycopy(flags,       0, newFlags,       0, flags.length);
      System.arraycopy(xs,          0, newXs,          0, xs.length);
      System.arraycopy(ys,          0, newYs,          0, ys.length);
      pointCounts = newPointCounts;
      flags       = newFlags;
      xs          = newXs;
      ys          = newYs;
    }
  }

  /**
   * Ensures that the current sub path can hold at least the given number of points.
   *
   * @see #PathBuilder(int)
   */
  public void ensureCapacity(int aMinCapacity) {
    // Applies only to the sub path being filled now.
    ensureArrayCapacity(currentIndex, aMinCapacity);
  }

  /**
   * A missing array is created with at least initialCapacity slots. A full one grows to the larger
   * of the request and capacity * (1 + growthFactor): capacity 100 with factor 1.0 gives 200,
   * while a request for 250 gives 250. Existing points are copied into the new arrays, so callers
   * must re-read xs and ys afterwards.
   */
  private void ensureArrayCapacity(int aIndex,
                                   int aMinCapacity) {
    if (xs[aIndex] == null) {
      int lNewCapacity = Math.max(aMinCapacity, initialCapacity);
      xs[aIndex] = new double[lNewCapacity];
      ys[aIndex] = new double[lNewCapacity];
    } else {
      int lCapacity = xs[aIndex].length;
      if (aMinCapacity > lCapacity) {
        int lNewCapacity = Math.max(aMinCapacity, (int)(lCapacity * (1.0 + growthFactor)));
        double[] newXs = new double[lNewCapacity];
        double[] newYs = new double[lNewCapacity];
        System.arraycopy(xs[aIndex], 0, newXs, 0, lCapacity);
        System.arraycopy(ys[aIndex], 0, newYs, 0, lCapacity);
        xs[aIndex] = newXs;
        ys[aIndex] = newYs;
      }
    }
  }

  /**
   * Shrinks the internal arrays to the sizes that are in use, in order to save memory.
   */
  public void trimToSize() {
    // Cuts the outer arrays to currentIndex + 1 slots, then each coordinate array to its point
    // count. Null arrays count as capacity 0 and stay null; an allocated array of an empty sub
    // path becomes zero length. growArrays recreates dropped slots if the builder moves past them
    // again, and later points regrow trimmed arrays through ensureArrayCapacity.
    int lMinSize = pointCounts.length;
    int lMaxSize = currentIndex + 1;
    if (lMaxSize < lMinSize) {
      // Allocate and fill new array.
      int[] newPointCounts = new int[lMaxSize];
      byte[] newFlags      = new byte[lMaxSize];
      double[][] newXs     = new double[lMaxSize][];
      double[][] newYs     = new double[lMaxSize][];
      System.arraycopy(pointCounts, 0, newPointCounts, 0, lMaxSize);
      System.arraycopy(flags,       0, newFlags,       0, lMaxSize);
      System.arraycopy(xs,          0, newXs,          0, lMaxSize);
      System.arraycopy(ys,          0, newYs,          0, lMaxSize);
      pointCounts = newPointCounts;
      flags       = newFlags;
      xs          = newXs;
      ys          = newYs;
    }
    for (int i = 0; i <= currentIndex; i++) {
      int lCapacity = xs[i] == null ? 0 : xs[i].length;
      int lCurrentLength = pointCounts[i];
      if (lCurrentLength < lCapacity) {
        // Allocate and fill new array.
        double[] newXs = new double[lCurrentLength];
        double[] newYs = new double[lCurrentLength];
        System.arraycopy(xs[i], 0, newXs, 0, lCurrentLength);
        System.arraycopy(ys[i], 0, newYs, 0, lCurrentLength);
        xs[i] = newXs;
        ys[i] = newYs;
      }
    }
    // The paintWith scratch buffers are dropped as well; the next multi-part paint reallocates
    // them.
    scratchX = null;
    scratchY = null;
  }

  // accessing the sub paths

  @Override
  public int getStateCount() {
    // Counts the sub paths below currentIndex, which all hold points, plus the current one when it
    // is not empty. For example, two finished sub paths and an empty current one give 2.
    return currentIndex + (pointCounts[currentIndex] == 0 ? 0 : 1);
  }

  @Override
  public int getStateAt(int aIndex) {
    // Returns the point count of sub path aIndex; its coordinates are read with getRowPosition and
    // getColumnPosition.
    return pointCounts[aIndex];
  }

  /**
   * Returns the largest number of points in any sub path.
   */
  public int getMaxPointCount() {
    int lMax = 0;
    int lSubPathCount = getStateCount();
    for (int i = 0; i < lSubPathCount; i++) {
      lMax = Math.max(lMax, pointCounts[i]);
    }
    return lMax;
  }

  @Override
  public boolean isStateActive(int aIndex) {
    // True for sub paths ended by beginUpdate, including through moveTo.
    return (flags[aIndex] & FLAG_CLOSED) != 0;
  }

  @Override
  public boolean isStateVisible(int aIndex) {
    // True for the sub path that received the BREAK flag from endUpdate.
    return (flags[aIndex] & FLAG_BREAK) != 0;
  }

  @Override
  public boolean isStateSelected(int aIndex) {
    // True for the sub path that received the SPLIT flag from clearCache.
    return (flags[aIndex] & FLAG_SPLIT) != 0;
  }

  @Override
  public int getRowIndex(int aState, int aPoint) {
    // Returns the x coordinate of a point, rounded by ShapeRenderState.roundToInt.
    return ShapeRenderState.roundToInt( xs[aState][aPoint] );
  }

  @Override
  public int getColumnIndex(int aState, int aPoint) {
    // Returns the y coordinate of a point, rounded the same way.
    return ShapeRenderState.roundToInt( ys[aState][aPoint] );
  }

  @Override
  public double getRowPosition(int aState, int aPoint) {
    // Returns the x coordinate unrounded; getColumnPosition gives y.
    return xs[aState][aPoint];
  }

  @Override
  public double getColumnPosition(int aState, int aPoint) {
    return ys[aState][aPoint];
  }

  @Override
  public void paintBackground(Graphics g) {
    // Strokes each sub path on its own as an open polyline, with no joins between sub paths and
    // regardless of flags. A single-point sub path becomes a 1 by 1 filled square.
    int lSubPathCount = getStateCount();
    for (int i = 0; i < lSubPathCount; i++) {
      int lPointCount = pointCounts[i];
      if (lPointCount > 1) {
        drawPolyline(g, xs[i], ys[i], lPointCount);
      } else if (lPointCount == 1) {
        ((Graphics2D)g).fill(new Rectangle2D.Double(xs[i][0], ys[i][0], 1.0, 1.0));
      }
    }
  }

  static void drawPolyline(Graphics g, double[] aXs, double[] aYs, int aPointCount) {
    // On high-DPI graphics the double coordinates are drawn as a Path2D, keeping their fractions.
    // Otherwise they are rounded into int arrays for the int-based Graphics call.
    if (DeviceScale.isHighDpi(g)) {
      ((Graphics2D) g).draw(openPath(aXs, aYs, aPointCount));
    } else {
      g.drawPolyline(toIntArray(aXs, aPointCount), toIntArray(aYs, aPointCount), aPointCount);
    }
  }

  static void drawPolygon(Graphics g, double[] aXs, double[] aYs, int aPointCount) {
    if (DeviceScale.isHighDpi(g)) {
      ((Graphics2D) g).draw(closedPath(aXs, aYs, aPointCount));
    } else {
      g.drawPolygon(toIntArray(aXs, aPointCount), toIntArray(aYs, aPointCount), aPointCount);
    }
  }

  static void fillPolygon(Graphics g, double[] aXs, double[] aYs, int aPointCount) {
    if (DeviceScale.isHighDpi(g)) {
      ((Graphics2D) g).fill(closedPath(aXs, aYs, aPointCount));
    } else {
      g.fillPolygon(toIntArray(aXs, aPointCount), toIntArray(aYs, aPointCount), aPointCount);
    }
  }


  /**
   * Rounds the first aPointCount values with ShapeRenderState.roundToInt into a new array.
   */
  private static int[] toIntArray(double[] aXs, int aPointCount) {
    int[] xs = new int[aPointCount];
    for (int i = 0; i < aPointCount; i++) {
      xs[i] = ShapeRenderState.roundToInt(aXs[i]);
    }
    return xs;
  }

  /**
   * aPointCount must be at least one, since the first point is read unconditionally; the winding
   * rule has no effect on a stroke.
   */
  private static Path2D.Float openPath(double[] aXs, double[] aYs, int aPointCount) {
    Path2D.Float lPath2D = new Path2D.Float(Path2D.WIND_NON_ZERO, aPointCount);
    lPath2D.moveTo(aXs[0], aYs[0]);
    for (int i = 1; i < aPointCount; i++) {
      lPath2D.lineTo(aXs[i], aYs[i]);
    }
    return lPath2D;
  }

  /**
   * This closed variant serves both drawing and filling. Fills made with it use even/odd, not the
   * builder's windingRule.
   */
  private static Path2D.Float closedPath(double[] aXs, double[] aYs, int aPointCount) {
    Path2D.Float lPath2D = new Path2D.Float(Path2D.WIND_EVEN_ODD, aPointCount);
    lPath2D.moveTo(aXs[0], aYs[0]);
    for (int i = 1; i < aPointCount; i++) {
      lPath2D.lineTo(aXs[i], aYs[i]);
    }
    lPath2D.closePath();
    return lPath2D;
  }

  @Override
  public void paintForeground(Graphics g) {
    // A single sub path is drawn as a closed polygon when it lacks the CLOSED flag and as an open
    // polyline when it has it. With several sub paths, each is drawn open. A sub path without
    // CLOSED also gets a straight line from its last point back to the first point of the sub path
    // after the latest BREAK. When trace logging is on, point indices and c/C marks are drawn next
    // to the points.
    int lSubPathCount = getStateCount();
    if (lSubPathCount == 1) {
      int lPointCount = pointCounts[0];

      if (lPointCount > 1) {
        if (sLogger.isTraceEnabled()) {
          for (int i = 0; i < lPointCount; i++) {
            g.drawString(Integer.toString(i),
                         (i == 0 ? ShapeRenderState.roundToInt(xs[0][i]-10.0) : ShapeRenderState.roundToInt(xs[0][i]+5.0)),
                         ShapeRenderState.roundToInt(ys[0][i]-5.0));
          }
        }
        if ((flags[0] & FLAG_CLOSED) == 0) {
          drawPolygon(g, xs[0], ys[0], lPointCount);
        } else {
          drawPolyline(g, xs[0], ys[0], lPointCount);
        }
      } else if (lPointCount == 1) {
        ((Graphics2D) g).fill(new Rectangle2D.Double(xs[0][0], ys[0][0], 1.0, 1.0));
      }
    } else {
      int lLastActive = 0;
      for (int i = 0; i < lSubPathCount; i++) {
        int    lPointCount  = pointCounts[i];
        if (lPointCount >= 1) {
          double[] lTheXs     = xs[i];
          double[] lTheYs     = ys[i];
          if (lPointCount >= 2) {
            if (sLogger.isTraceEnabled()) {
              for (int j = 0; j < lPointCount; j++) {
                g.drawString(Integer.toString(i) + "." + Integer.toString(j),
                             (j == 0 ? ShapeRenderState.roundToInt(lTheXs[j]-22.0) : ShapeRenderState.roundToInt(lTheXs[j]+5.0)),
                             ShapeRenderState.roundToInt(lTheYs[j]-5.0));
              }
            }
            drawPolyline(g, lTheXs, lTheYs, lPointCount);
          } else {
            ((Graphics2D) g).fill(new Rectangle2D.Double(lTheXs[0], lTheYs[0], 1.0, 1.0));
          }
          // pointCounts[lLastActive] is checked because lLastActive can point one past a BREAK sub
          // path, to a slot that has no points yet.
          if ((flags[i] & FLAG_CLOSED) == 0 && pointCounts[lLastActive] > 0) {
            int lLastPointIndex = pointCounts[i] - 1;
            ((Graphics2D) g).draw(new Line2D.Double(xs[lLastActive][0],  ys[lLastActive][0],
                                                    lTheXs[lLastPointIndex], lTheYs[lLastPointIndex]));            
            if (sLogger.isTraceEnabled()) {
              g.drawString("c",
                           ShapeRenderState.roundToInt(xs[lLastActive][0]-2.0),
                           ShapeRenderState.roundToInt(ys[lLastActive][0]-5.0));
              g.drawString("C",
                           ShapeRenderState.roundToInt(lTheXs[lLastPointIndex]-2.0),
                           ShapeRenderState.roundToInt(lTheYs[lLastPointIndex]-5.0));
            }
          }
        }
        // After a BREAK, the next group starts at the following sub path.
        if ((flags[i] & FLAG_BREAK) != 0) {
          lLastActive = i + 1;
        }
      }
    }
  }

  @Override
  public void paintOverlay(Graphics aGraphics) {
    // Fills the path with the PathPainter, building one GeneralPath for each area that paintWith
    // emits.
    paintWith(painter, aGraphics);
  }

  /**
   * Turns the sub paths into closed areas and hands each to aPainter, stopping early when it
   * returns false. A single sub path is passed as stored. Otherwise, sub paths up to a BREAK, a
   * SPLIT or the last one are copied in order into the scratch buffers, with copies of earlier
   * points inserted so the rings join into one outline. After a BREAK the linking continues into
   * the next group; after a SPLIT, or at the end, the collected points are emitted.
   */
  private void paintWith(SegmentPainter aPainter,
                         Graphics aGraphics) {
    int lSubPathCount = getStateCount();
    if (lSubPathCount == 1) {
      int lPointCount = pointCounts[0];
      if (lPointCount >= 1) {
        aPainter.paintSegment(lPointCount, xs[0], ys[0], aGraphics);
      }
    } else {
      // countOutputPoints replays the same steps to size the buffers. The two methods must change
      // together, or the copies below run past the end of the buffer. When every area would have
      // fewer than three points, nothing is painted and isInside stays false.
      final int lMaxNumPoints = countOutputPoints(lSubPathCount);
      if (lMaxNumPoints < 3) {
        return;
      }
      // The buffers are reused across calls and only ever grow; trimToSize releases them.
      if (scratchX == null || scratchX.length < lMaxNumPoints) {
        scratchX = new double[lMaxNumPoints];
        scratchY = new double[lMaxNumPoints];
      }
      double[] lDestX = scratchX;
      double[] lDestY = scratchY;

      int lNumPoints = 0;
      int lFirstActive = -1;
      int lPendingActive = -1;
      int lLastActive = -1;
      for (int i = 0; i < lSubPathCount; i++) {
        int    lTheCount  = pointCounts[i];
        if (lTheCount > 0) {
          System.arraycopy(xs[i], 0, lDestX, lNumPoints, lTheCount);
          System.arraycopy(ys[i], 0, lDestY, lNumPoints, lTheCount);
          lNumPoints += lTheCount;
        }
        // A CLOSED sub path first gets a copy of its own start point at lLastActive, closing its
        // ring. It then gets a copy of the pending joint, which returns the outline to that joint.
        // The first CLOSED sub path of a group instead records its own last point as the joint.
        // Example: rings P1..P3 and Q1..Q2 give P1 P2 P3 Q1 Q2 Q1 P3.
        if ((flags[i] & FLAG_CLOSED) != 0) {
          if (lLastActive >= 0) {
            lDestX[lNumPoints] = lDestX[lLastActive];
            lDestY[lNumPoints] = lDestY[lLastActive];
            lNumPoints++;
            if (sLogger.isTraceEnabled()) {
              drawSubRange(aGraphics, lDestX, lDestY, lLastActive, lNumPoints);
            }
          }
          if (lPendingActive >= 0) {
            lDestX[lNumPoints] = lDestX[lPendingActive];
            lDestY[lNumPoints] = lDestY[lPendingActive];
            lNumPoints++;
            if (sLogger.isTraceEnabled()) {
              drawSubRange(aGraphics, lDestX, lDestY, lPendingActive, lNumPoints);
            }
          } else {
            lPendingActive = lNumPoints - 1;
          }
          lLastActive = lNumPoints;
        }
        // At the end of a group, if an earlier BREAK set lFirstActive, a copy of this group's own
        // start point is appended, closing the group's ring.
        if ((flags[i] & (FLAG_BREAK | FLAG_SPLIT)) != 0 || i == lSubPathCount - 1) {
          if (lFirstActive > 0) {
            lDestX[lNumPoints] = lDestX[lFirstActive];
            lDestY[lNumPoints] = lDestY[lFirstActive];
            lNumPoints++;
            if (sLogger.isTraceEnabled()) {
              drawSubRange(aGraphics, lDestX, lDestY, lFirstActive, lNumPoints);
            }
          }
          // After a BREAK with more sub paths to come, a copy of the very first point links back
          // to the start, and the next group continues in the same buffer. After a SPLIT, or at
          // the last sub path, the buffer is emitted and reset.
          if ((flags[i] & FLAG_SPLIT) == 0 && i < lSubPathCount - 1) {
            lDestX[lNumPoints] = lDestX[0];
            lDestY[lNumPoints] = lDestY[0];
            lNumPoints++;
            if (sLogger.isTraceEnabled()) {
              drawSubRange(aGraphics, lDestX, lDestY, 0, lNumPoints);
            }

            lFirstActive = lNumPoints;
          } else {
            // A false return from the painter, as HitTest gives on a hit, ends painting at once.
            if (!aPainter.paintSegment(lNumPoints, lDestX, lDestY, aGraphics)) {
              return;
            }
            lNumPoints = 0;
            lFirstActive = -1;
          }
          lPendingActive = -1;
          lLastActive = -1;
        }
      }
    }
  }

  /**
   * Returns the largest number of points any emitted area needs, by following paintWith's
   * bookkeeping without copying. Example: a CLOSED sub path of 3 points followed by a final CLOSED
   * sub path of 2 gives 3 + 2 + 2 = 7.
   */
  private int countOutputPoints(int aSubPathCount) {
    int lMaxNumPoints = 0;
    int lNumPoints = 0;
    int lFirstActive = -1;
    int lPendingActive = -1;
    int lLastActive = -1;
    for (int i = 0; i < aSubPathCount; i++) {
      int    lTheCount  = pointCounts[i];
      lNumPoints += lTheCount;
      if ((flags[i] & FLAG_CLOSED) != 0) {
        if (lLastActive >= 0) {
          lNumPoints++;
        }
        if (lPendingActive >= 0) {
          lNumPoints++;
        } else {
          lPendingActive = lNumPoints - 1;
        }
        lLastActive = lNumPoints;
      }
      if ((flags[i] & (FLAG_BREAK | FLAG_SPLIT)) != 0 || i == aSubPathCount - 1) {
        if (lFirstActive > 0) {
          lNumPoints++;
        }
        if ((flags[i] & FLAG_SPLIT) == 0 && i < aSubPathCount - 1) {
          lNumPoints++;
          lFirstActive = lNumPoints;
        } else {
          if (lNumPoints > lMaxNumPoints) {
            lMaxNumPoints = lNumPoints;
          }
          lNumPoints = 0;
          lFirstActive = -1;
        }
        lPendingActive = -1;
        lLastActive = -1;
      }
    }
    if (lNumPoints > lMaxNumPoints) {
      lMaxNumPoints = lNumPoints;
    }
    return lMaxNumPoints;
  }

  /**
   * Fills the one GeneralPath this builder keeps with aNumPoints points and closes it. Each call
   * overwrites the previous result, so callers must use it before asking for the next.
   * WIND_NON_ZERO maps to the non-zero rule and any other value to even/odd. The initial capacity
   * is taken from the buffer length, not from aNumPoints.
   */
  private GeneralPath buildGeneralPath(int aNumPoints, double[] aXs, double[] aYs) {
    int rule = (windingRule == FillWindingRule.WIND_NON_ZERO) ? GeneralPath.WIND_NON_ZERO : GeneralPath.WIND_EVEN_ODD;
    if (generalPath == null) {
      generalPath = new GeneralPath(rule, aXs.length);
    } else {
      generalPath.reset();
      generalPath.setWindingRule(rule);
    }
    generalPath.moveTo(aXs[0], aYs[0]);
    for (int i = 1; i < aNumPoints; i++) {
      generalPath.lineTo(aXs[i], aYs[i]);
    }
    generalPath.closePath();
    return generalPath;
  }

  @Override
  public boolean containsPoint(double aTheX, double aTheY, int aDeviation) {
    // Tests only the outline: the result is true when the point lies within aDeviation of any
    // segment between consecutive points of one sub path. Joins between sub paths are not tested,
    // and a single-point sub path has no segment to test.
    int lSubPathCount = getStateCount();
    for (int i = 0; i < lSubPathCount; i++) {
      // Reading the first point is always possible, because every counted sub path holds at least
      // one point.
      double lX1 = xs[i][0];
      double lY1 = ys[i][0];
      for (int j = 1; j < pointCounts[i]; j++) {
        double lX2 = xs[i][j];
        double lY2 = ys[i][j];
        if (isNearSegment(lX1, lY1, lX2, lY2, aTheX, aTheY, aDeviation)) {
          return true;
        }
        lX1 = lX2;
        lY1 = lY2;
      }
    }
    return false;
  }

  /**
   * The segment's bounding box, widened by aDeviation on each side, rejects far points cheaply.
   * The cross-product test then compares the point's perpendicular distance from the infinite line
   * with aDeviation.
   */
  private boolean isNearSegment(double aX1, double aY1, double aX2, double aY2,
                                double aTheX, double aTheY, int aDeviation) {
    double lMinX, lMaxX;
    if (aX1 < aX2) {
      lMinX = aX1;
      lMaxX = aX2;
    } else {
      lMinX = aX2;
      lMaxX = aX1;
    }

    double lMinY, lMaxY;
    if (aY1 < aY2) {
      lMinY = aY1;
      lMaxY = aY2;
    } else {
      lMinY = aY2;
      lMaxY = aY1;
    }

    if (aTheX < lMinX - aDeviation || aTheX > lMaxX + aDeviation ||
        aTheY < lMinY - aDeviation || aTheY > lMaxY + aDeviation) {
      return false;
    }

    double lDX = aX2 - aX1;
    double lDY = aY2 - aY1;
    // lDet equals dx * (y - y1) - dy * (x - x1), which is the segment length times the point's
    // distance from the line. Example: segment (0, 0) to (10, 0), point (5, 2), deviation 3: lDet
    // = 20 and 400 < 9 * 100, so the point is near. With aDeviation 0, or with a zero-length
    // segment, the strict comparison is never true.
    double lDet = lDX * aTheY - lDY * aTheX + (aX1 * aY2 - aX2 * aY1);
    return lDet * lDet < aDeviation * aDeviation * (lDX * lDX + lDY * lDY);
  }

  @Override
  public boolean isInside(double aX, double aY) {
    // Runs paintWith with a HitTest and no Graphics, so the areas tested are the ones paintOverlay
    // would fill; the one-element array lets HitTest pass its answer back.
    final boolean[] result = new boolean[]{false};
    paintWith(new HitTest(this, result, aX, aY), null);
    return result[0];
  }

  @Override
  public void computeBounds(Rectangle aBounds) throws TLcdNoBoundsException {
    // Scans every stored point of the counted sub paths. If lMinX is still unchanged afterwards,
    // there were no points and the shared no-bounds exception is thrown.
    double lMinX = Double.MAX_VALUE;
    double lMinY = Double.MAX_VALUE;
    double lMaxX = -Double.MAX_VALUE;
    double lMaxY = -Double.MAX_VALUE;

    int lSubPathCount = getStateCount();
    for (int i = 0; i < lSubPathCount; i++) {
      for (int j = 0; j < pointCounts[i]; j++) {
        double lX = xs[i][j];
        double lY = ys[i][j];
        lMinX = Math.min(lMinX, lX);
        lMaxX = Math.max(lMaxX, lX);
        lMinY = Math.min(lMinY, lY);
        lMaxY = Math.max(lMaxY, lY);
      }
    }
    if (lMinX == Double.MAX_VALUE) {
      throw TLcdNoBoundsException.getSharedInstance();
    } else {
      // Rectangle holds ints, so setRect stores the integer bounds that enclose the double box.
      aBounds.setRect(lMinX, lMinY, lMaxX - lMinX, lMaxY - lMinY);
    }
  }

  /**
   * A closed test: points exactly on minBound or maxBound count as inside.
   */
  private boolean isInside2(double aX, double aY) {
    return aX >= minBound && aX <= maxBound && aY >= minBound && aY <= maxBound;
  }

  // Implementation

  // Set when a sub path is ended by a move to a new point.
  private static final int FLAG_CLOSED = 1;
  // Set when a sub path is ended by endUpdate.
  private static final int FLAG_BREAK = 2;
  // Set when a sub path is ended by clearCache; the following sub paths are painted
  // as a separate shape.
  private static final int FLAG_SPLIT = 4;

  /**
   * Trace level turns on the debug labels and sub-range fills in the painters. readIntProperty
   * logs through this field, so it must stay declared above MAX_ORDINATE and MIN_ORDINATE, which
   * call readIntProperty during static initialisation.
   */
  private static Logger sLogger = LoggerFactory.getLogger(PathBuilder.class.getName());
  /**
   * Point count per sub path slot; slots up to currentIndex are in use.
   */
  private int pointCounts[];
  /**
   * CLOSED, BREAK and SPLIT bits for each sub path.
   */
  private byte flags[];
  /**
   * The sub path being filled; growArrays keeps it a valid slot in all four parallel arrays.
   */
  private int currentIndex;
  /**
   * Per-sub-path x coordinates, allocated lazily; ys is always replaced together with xs, so each
   * pair has the same length.
   */
  private double xs[][];
  private double ys[][];
  /**
   * The raw first point given to the current sub path while it was empty.
   */
  private double startX;
  private double startY;
  private int initialCapacity;
  private double growthFactor;
  private double maxBound;
  private double minBound;
  /**
   * The previous point of the current run and whether it was inside; hasLast is false between
   * runs.
   */
  private boolean hasLast;
  private boolean lastInside;
  private double lastX;
  private double lastY;
  /**
   * The first point of the group, cleared by endUpdate and clearCache.
   */
  private boolean hasFirst;
  private boolean firstInside;
  private double firstX;
  private double firstY;
  /**
   * The last point of the group's first run, with its sub path index.
   */
  private boolean hasPending;
  private boolean pendingInside;
  private double pendingX;
  private double pendingY;
  private int pendingIndex;
  /**
   * Set after a run ends, so the next point becomes the deferred one.
   */
  private boolean pendingFlag;
  /**
   * The first point of the latest run after the first.
   */
  private boolean hasDeferred;
  private boolean deferredInside;
  private double deferredX;
  private double deferredY;
  /**
   * Concatenation buffers for paintWith, sized by countOutputPoints.
   */
  private double[] scratchX;
  private double[] scratchY;
  /**
   * Package-private; defaults to even/odd.
   */
  FillWindingRule windingRule = FillWindingRule.WIND_EVEN_ODD;
  /**
   * Reused by buildGeneralPath and created on first use.
   */
  private GeneralPath generalPath;

  private static final int DEFAULT_CAPACITY = 100;
  private static final double UNIT_SCALE = 1.0;
  /**
   * Number of slots added to the outer arrays each time they fill.
   */
  private static final int GROWTH_STEP = 10;
  /**
   * Points within 0.5 of each other on both axes are treated as the same point throughout.
   */
  private static final double EPSILON = 0.5;


  /**
   * Returns the system property as an int. It falls back to aDefaultValue when the property is
   * unset, unreadable under a security manager, or not a number; only the last case is logged.
   */
  private static int readIntProperty(String aPropertyName, int aDefaultValue) {
    int lValue = aDefaultValue;
    String lStr = null;
    try {
      lStr = System.getProperty(aPropertyName, null);
      lValue = (lStr == null) ? aDefaultValue : Integer.parseInt(lStr);
    } catch (SecurityException ignore) {
    } catch (NumberFormatException e) {
      sLogger.error("Could not parse value '" + lStr + "' for property " + aPropertyName);
    }
    return lValue;
  }

  /**
   * One fill painter per builder, bound to this instance so it uses this builder's winding rule
   * and GeneralPath.
   */
  private PathPainter painter = new PathPainter(this);

  /**
   * The default maximum coordinate for the x or y axis, used as the upper clipping bound.
   * It can be overridden with a system property.
   */
  static final int MAX_ORDINATE =
      readIntProperty("com.luciad.view.gxy.TLcdAWTPath.maxOrdinate", 6144);

  /**
   * The default minimum coordinate for the x or y axis, used as the lower clipping bound.
   * It can be overridden with a system property.
   */
  static final int MIN_ORDINATE =
      readIntProperty("com.luciad.view.gxy.TLcdAWTPath.minOrdinate", -2048);

  /**
   * Trace-only debug aid: copies the points from index aMin up to, but not including, aMax and
   * fills them in a random colour. With a null Graphics, as during isInside, it does nothing.
   */
  private void drawSubRange(Graphics aGraphics, double[] aXs, double[] aYs, int aMin, int aMax) {
    if (aGraphics != null) {
      aGraphics.setColor(RandomColors.randomColor(51));
      double[] srcX = new double[aMax - aMin + 1];
      double[] srcY = new double[aMax - aMin + 1];
      for (int i = 0; i < aMax - aMin; i++) {
        srcX[i] = aXs[aMin + i];
        srcY[i] = aYs[aMin + i];
      }
      fillPolygon(aGraphics, srcX, srcY, srcX.length);
    }
  }

  /**
   * Fills each group of points that paintWith hands on as one closed area, with the path's
   * winding rule.
   */
  private static final class PathPainter implements SegmentPainter {

    /**
     * The builder whose shared GeneralPath and winding rule are used.
     */
    private final PathBuilder path;

    PathPainter(PathBuilder aPath) {
      path = aPath;
    }

    /**
     * Always returns true, so paintWith goes on to every area; the Graphics must be a Graphics2D.
     */
    @Override
    public boolean paintSegment(int aNbOfPoints, double[] aX, double[] aY, Graphics aGraphics) {
      ((Graphics2D) aGraphics).fill(path.buildGeneralPath(aNbOfPoints, aX, aY));
      return true;
    }
  }

  /**
   * Tests whether a point lies inside one of the closed areas that paintWith hands on, under the
   * path's winding rule. The answer goes into the one-element result array; the test stops at the
   * first area that contains the point.
   */
  private static final class HitTest implements SegmentPainter {

    /**
     * The result holder shared with isInside, and the point under test.
     */
    private final PathBuilder path;
    private final boolean[] result;
    private final double x;
    private final double y;

    HitTest(PathBuilder aPath, boolean[] aResult, double aX, double aY) {
      path = aPath;
      result = aResult;
      x = aX;
      y = aY;
    }

    @Override
    public boolean paintSegment(int aNbOfPoints, double[] aX, double[] aY, Graphics aGraphics) {
      // A hit records true and returns false to stop paintWith. A miss lets painting continue, and
      // the result stays false if no area contains the point.
      if (path.buildGeneralPath(aNbOfPoints, aX, aY).contains(x, y)) {
        result[0] = true;
        return false;
      }
      return true;
    }
  }
}
