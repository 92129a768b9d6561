package com.luciad.view.gxy;

import com.luciad.internal.util.TLinRandomUtil;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * <h2>Creating the Path</h2>
 * This class has been designed for use during consecutive repainting operations. This makes
 * <code>TLcdAWTPath</code> suitable for usage inside GXY painters. To use this class, create an instance
 * of <code>TLcdAWTPath</code> and call {@link #reset} before adding new points and drawing a new path.
 * <p/>
 * Points are added to the path through move and line operations.
 *
 * <h3>Special Situations for Drawing Operations</h3>
 *
 * <h4>Breaking Lines and Polygons</h4>
 * Breaking a polygon means that the polygon will be disconnected and sections will be drawn without
 * relation to each other. To break, call breakLine(), breakPolygon() and closePolygon().
 * <p/>
 * The following cases are common usage:
 * <p/>
 * Blocks of points that build different independent line parts
 * <ul>
 * <li>Call moveTo() or lineTo(), then breakLine(), then moveTo() or lineTo().</li>
 * </ul>
 * <p/>
 * Blocks of points that build different independent closed-polygon parts
 * <ul>
 * <li>Call moveTo() or lineTo(), then breakPolygon(), then moveTo() or lineTo() or closePolygon().</li>
 * </ul>
 *
 * <h4>Clipping Polygons</h4>
 * If one or more points of a segment is out of the clip window, then a geometric operation
 * will recalculate the intersection between the border and the path.
 *
 *
 * <h2>Drawing the Path</h2>
 * Several high-level functions can be executed on the instance. The following operations are common:
 * <ul>
 * <li>drawPolygon(Graphics)</li>
 * <li>drawPolyline(Graphics)</li>
 * <li>fillPolygon(Graphics)</li>
 * <li>polygonContains(double, double)</li>
 * </ul>
 * Please refer to each separate method for additional information.
 */
public class TLcdAWTPath
    implements ILcdAWTPath {

  /**
   * Declared before the ordinate constants because static fields initialize in textual order, and
   * readIntProperty may log while they are read.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAWTPath.class.getName());

  /**
   * Winding rules to determine if pixels are located inside or outside of the polygon
   * border.
   *
   * @see Path2D
   */
  public enum WindingRule {
    /** @see Path2D#WIND_EVEN_ODD*/
    WIND_EVEN_ODD,

    /** @see Path2D#WIND_NON_ZERO */
    WIND_NON_ZERO,
  }

  private enum Quadrant {
    N, E, S, W
  }

  /**
   * Bounds of the square clip window, used for x and y alike. They can be overridden through these
   * system properties, which are read once at class loading.
   */
  static final int maxOrdinate = readIntProperty("com.luciad.view.gxy.TLcdAWTPath.maxOrdinate", 6144);
  static final int minOrdinate = readIntProperty("com.luciad.view.gxy.TLcdAWTPath.minOrdinate", -2048);

  private int[] pointCounts;  // the length of the subpath and the point data arrays;
                              // a count of zero indicates an empty subpath
  private byte[] breakFlags;  // line or polygon break flags for each subpath
  private int subPathIndex;   // the subpath for adding points
  private double[][] xCoords; // the x-coordinates of points in each subpath
  private double[][] yCoords; // the y-coordinates of points in each subpath
  private double firstX;      // the x-coordinate of the first point of the current subpath
  private double firstY;      // the y-coordinate of the first point of the current subpath

  private int initialCapacity;  // the initial capacity for points in a subpath
  private double capacityGrowthFraction; // the fraction by which the capacity grows on each increment
  private double maxBound; // the maximum allowed coordinate value for x, y coordinates
  private double minBound; // the minimum allowed coordinate value for x, y coordinates

  // state values used while adding points
  private boolean hasPrevPoint;   // true while adding segments to the previous point
  private boolean prevInside;     // the inside/outside state of the previous point
  private double prevX;           // previous point x-coordinate
  private double prevY;           // previous point y-coordinate
  private boolean hasPolyStart;   // true once the first point of the polygon has been recorded
  private boolean polyStartInside;// the inside/outside state of the first point
  private double polyStartX;      // polygon start point x-coordinate
  private double polyStartY;      // polygon start point y-coordinate
  private boolean hasPendingEdge; // true if the last point before the first line break has been recorded
  private boolean pendingInside;  // the inside/outside state of the pending point
  private double pendingX;        // the pending point x-coordinate
  private double pendingY;        // the pending point y-coordinate
  private int pendingSubPath;     // the subpath of the pending point
  private boolean awaitingFirstExit;  // true if the next added point must be recorded as exit point
  private boolean hasExitPoint;   // true if the first point after a line break has been recorded
  private boolean exitInside;     // the inside/outside state of the start of a line segment
  private double exitX;           // the start point x-coordinate of the next line segment
  private double exitY;           // the start point y-coordinate of the next line segment

  private double[] scratchX;      // the scratch arrays for adapting paths consisting of multiple subpaths to path without breaks
  private double[] scratchY;

  private WindingRule windingRule = WindingRule.WIND_EVEN_ODD; // the winding rule
  private GeneralPath cachedPath; // a reusable path for filling and containment tests
  private WindingRuleFill ringFiller = new WindingRuleFill(); // used to apply the winding rule

  /**
   * Creates a new <code>TLcdAWTPath</code>.
   * When the path is used for adding more than the default 100 vertices, the path will automatically increase
   * its internal arrays. The arrays will be copied at that time.
   */
  public TLcdAWTPath() {
    this(100);
  }

  /**
   * Creates a new <code>TLcdAWTPath</code> with the given initial capacity.
   * When the path is used for adding more than initial capacity vertices, the path will automatically increase
   * its internal arrays. The arrays will be copied at that time.
   *
   * @param aInitialCapacity  the initial capacity of the path, in the number of points
   */
  public TLcdAWTPath(int aInitialCapacity) {
    this(aInitialCapacity, 1.0);
  }

  /**
   * Creates a new <code>TLcdAWTPath</code> with the given initial capacity, and the capacity
   * increase.
   *
   * @param aInitialCapacity  the initial capacity of the path, in the number of points
   * @param aCapacityIncrementFraction  the fraction by which the capacity grows when it is exceeded
   */
  public TLcdAWTPath(int aInitialCapacity,
                     double aCapacityIncrementFraction) {
    this(aInitialCapacity, aCapacityIncrementFraction, minOrdinate, maxOrdinate);
  }

  /**
   * Creates a new <code>TLcdAWTPath</code> with the given capacity, capacity increment, minimum and
   * maximum x and y coordinate.
   *
   * @param aInitialCapacity  the initial capacity of the path, in the number of points
   * @param aCapacityIncrementFraction  the fraction by which the capacity grows when it is exceeded
   * @param aMinOrdinate  the minimum x and y coordinate of the clip window
   * @param aMaxOrdinate  the maximum x and y coordinate of the clip window
   */
  public TLcdAWTPath(int aInitialCapacity,
                     double aCapacityIncrementFraction,
                     double aMinOrdinate,
                     double aMaxOrdinate) {
    // The subpath arrays start with one slot and grow on demand.
    initialCapacity = aInitialCapacity;
    capacityGrowthFraction = aCapacityIncrementFraction;
    pointCounts = new int[1];
    breakFlags = new byte[1];
    xCoords = new double[1][];
    yCoords = new double[1][];
    maxBound = aMaxOrdinate;
    minBound = aMinOrdinate;
    reset();
  }

  /**
   * Resets the path. New points can be added.
   */
  @Override
  public void reset() {
    // All arrays are kept for reuse. Subpath slots past 0 are cleared only when finishSubPath
    // reaches them again.
    subPathIndex = 0;
    pointCounts[0] = 0;
    breakFlags[0] = 0;
    hasPolyStart = false;
    hasPrevPoint = false;
    hasPendingEdge = false;
    awaitingFirstExit = false;
    hasExitPoint = false;
  }

  /**
   * Adds the given point to the path, starting a new line part
   *
   * @param aX           The x coordinate of the point to draw to
   * @param aY           The y coordinate of the point to draw to
   */
  @Override
  public void moveTo(double aX,
                     double aY) {
    // On a fresh path, or right after another break, breakLine does nothing.
    breakLine();
    lineTo(aX, aY);
  }

  /**
   * Adds the given point to the path
   *
   * @param aX           The x coordinate of the point to draw to
   * @param aY           The y coordinate of the point to draw to
   */
  @Override
  public void lineTo(double aX,
                     double aY) {
    // A point within the 0.5 fastEquals tolerance of the previous point is dropped before any
    // state changes. It therefore neither updates firstX/firstY nor captures an exit point.
    if (hasPrevPoint && TLinGXYPainterUtil.fastEquals(prevX, aX, 0.5) && TLinGXYPainterUtil.fastEquals(prevY, aY, 0.5)) {
      return;
    }

    // This is overwritten on every call while the subpath is still empty. It holds the latest
    // point given to an empty subpath, unclipped and possibly outside the window, and
    // finishSubPath falls back to it.
    if (pointCounts[subPathIndex] == 0) {
      firstX = aX;
      firstY = aY;
    }

    boolean inside = isInsideClipRect(aX, aY);

    // if we need the exit point for the next segment to add, set the exit point to the current point
    if (awaitingFirstExit) {
      awaitingFirstExit = false;
      hasExitPoint = true;
      exitInside = inside;
      exitX = aX;
      exitY = aY;
    }

    // The segment is added before the point itself, so any clipped border point and corners land
    // in front of an inside end point.
    if (hasPrevPoint) {
      addSegment(prevX, prevY, prevInside, subPathIndex, true, aX, aY, inside, subPathIndex, true);
    }

    // Outside points are never stored; only their clipped crossing points and window corners reach
    // the subpath.
    if (inside) {
      addPoint(aX, aY, subPathIndex, true, false);
    }

    // The first point of a polygon is recorded even when it lies outside, so flushPendingEdge can
    // clip the closing segment back to it.
    if (!hasPolyStart) {
      hasPolyStart = true;
      polyStartInside = inside;
      polyStartX = aX;
      polyStartY = aY;
    }

    hasPrevPoint = true;
    prevInside = inside;
    prevX = aX;
    prevY = aY;
  }

  /**
   * Adds a final line segment between the start and the end of the prevailing path, if necessary, clipped.
   */
  private void flushPendingEdge() {
    // Appends the closing segment from the last point to the polygon start. If a pending point and
    // an exit point exist, it first connects them, putting the exit side's points in front of the
    // current subpath. With no previous point, the pending point is connected straight to the
    // polygon start, and the start side's points go to the front of the pending subpath.
    if (hasPolyStart) {
      if (hasPrevPoint) {
        // if we have a previous point and a pending segment, add a line segment between them, to ensure the pending
        // segment is connected to the start of the line-to-add.
        if (hasPendingEdge && hasExitPoint) {
          addSegment(pendingX, pendingY, pendingInside, pendingSubPath, true, exitX, exitY, exitInside, subPathIndex, false);
        }
        addSegment(prevX, prevY, prevInside, subPathIndex, true, polyStartX, polyStartY, polyStartInside, subPathIndex, true);
      }
      else if (hasPendingEdge) {
        // connect the pending point to the polygon start
        addSegment(pendingX, pendingY, pendingInside, pendingSubPath, true, polyStartX, polyStartY, polyStartInside, pendingSubPath, false);
      }
    }
  }

  @Override
  public void breakLine() {
    // Without a previous point there is nothing to connect. Repeated breaks, and a moveTo on a
    // fresh path, therefore change nothing.
    if (hasPrevPoint) {
      // add a line segment between the previous end point and the exit point, if any, if the two have to be connected
      if (hasExitPoint) {
        addSegment(prevX, prevY, prevInside, subPathIndex, true, exitX, exitY, exitInside, subPathIndex, false);
        hasExitPoint = false;
        // With a pending point already set, the first point of the next part must be captured
        // again.
        awaitingFirstExit = hasPendingEdge;
      }

      // if there was no pending edge to connect to the next line segment, set the pending edge to the present end
      if (!hasPendingEdge) {
        hasPendingEdge = true;
        pendingInside = prevInside;
        pendingX = prevX;
        pendingY = prevY;
        pendingSubPath = subPathIndex;
        awaitingFirstExit = true;
      }

      hasPrevPoint = false;
      // An empty subpath other than the first is not finished, so the next part reuses it and no
      // break flag is set. Subpath 0 is always finished, taking firstX/firstY as its only point
      // when empty.
      if (pointCounts[subPathIndex] > 0 || subPathIndex == 0) {
        // Flag bits are 0x1 for a line break, 0x2 for a polygon break and 0x4 for closed. They are
        // OR-ed, so one subpath can carry several.
        breakFlags[subPathIndex] |= 0x1; // mark subpath as line-breaking
        finishSubPath();
      }
    }
  }

  @Override
  public void breakPolygon() {
    // This must run before the flags below are cleared, since it reads them.
    flushPendingEdge();  // clip pending line elements
    hasPrevPoint = false;
    hasPolyStart = false;
    hasPendingEdge = false;
    awaitingFirstExit = false;
    hasExitPoint = false;
    // When the subpath is empty because a breakLine already finished the previous one, the flag
    // goes to that previous subpath instead. An empty subpath 0 receives no flag.
    if (pointCounts[subPathIndex] == 0 && subPathIndex > 0) { // apply to previous sub path
      breakFlags[subPathIndex - 1] |= 0x2; // mark previous subpath as open-polygon
    }
    else if (pointCounts[subPathIndex] > 0) {
      breakFlags[subPathIndex] |= 0x2; // mark subpath as open-polygon
      finishSubPath();
    }
  }

  @Override
  public void closePolygon() {
    flushPendingEdge();  // clip pending line elements
    hasPrevPoint = false;
    hasPolyStart = false;
    hasPendingEdge = false;
    awaitingFirstExit = false;
    hasExitPoint = false;
    // Same rule as in breakPolygon, with flag 0x4.
    if (pointCounts[subPathIndex] == 0 && subPathIndex > 0) { // apply to previous subpath
      breakFlags[subPathIndex - 1] |= 0x4; // mark previous subpath as closed
    }
    else if (pointCounts[subPathIndex] > 0) {
      breakFlags[subPathIndex] |= 0x4; // mark subpath as closed
      finishSubPath();
    }
  }

  /**
   * Set the {@link WindingRule} to use for filling this path.
   */
  public void setWindingRule(WindingRule aWindingRule) {
    windingRule = aWindingRule;
    cachedPath = null;
  }


  /**
   * Adds a segment with a given begin and end point, clipped against the clip window.<br/>
   * If one end point lies outside the clip window, the segment is clipped at the window border.<br/>
   * If both end points lie outside the clip window and the segment crosses it, both ends are clipped;
   * otherwise the segment is routed along the corners of the clip window.
   *
   * @param aX1 The begin point x coordinate of the segment.
   * @param aY1 The begin point y coordinate of the segment.
   * @param aX2 The endpoint x coordinate of the segment.
   * @param aY2 The endpoint y coordinate of the segment.
   * @param aInside1  whether the first point is inside the viewport
   * @param aSubPath1  the subpath of the first point
   * @param aEnd1  whether the first point is the end of a line segment
   * @param aInside2  whether the second point is inside the viewport
   * @param aSubPath2  the subpath of the second point
   * @param aEnd2  whether the second point is the end of a line segment
   */
  private void addSegment(double aX1,
                          double aY1,
                          boolean aInside1,
                          int aSubPath1,
                          boolean aEnd1,
                          double aX2,
                          double aY2,
                          boolean aInside2,
                          int aSubPath2,
                          boolean aEnd2) {
    // The point to clip is always passed first to addClippedSegment. The points are swapped when
    // only the second one is outside, and aReversedLineOrientation restores the original
    // direction. When both are inside nothing is added here, because lineTo stores inside points
    // itself.
    if (aInside1) {
      if (!aInside2) {
        // the end point is outside the view, the start point is inside.
        // we add the clipped endpoint.
        addClippedSegment(aX2, aY2, aX1, aY1, true, aSubPath2, aEnd2);
      }
    }
    else {
      if (aInside2) {
        // the start point is outside the view, the end point is inside.
        // we add the clipped start point.
        addClippedSegment(aX1, aY1, aX2, aY2, false, aSubPath1, aEnd1);
      }
      else{
        // both points are outside of the view.
        // if we cross the view, add clipped start and end endpoint.
        // if we don't cross the view, route the segment along the view corners.
        if (crossesClipRect(aX1, aY1, aX2, aY2)) {
          addClippedSegment(aX1, aY1, aX2, aY2, false, aSubPath1, aEnd1);
          addClippedSegment(aX2, aY2, aX1, aY1, true, aSubPath2, aEnd2);
        }
        else {
          // When only the end side is prepended, the corners go to the front of the end side's
          // subpath; otherwise they go to the start side's subpath.
          if (aEnd1 && !aEnd2) {
            addSegmentAcrossQuadrants(aX1, aY1, aX2, aY2, aSubPath2, aEnd2);
          }
          else {
            addSegmentAcrossQuadrants(aX1, aY1, aX2, aY2, aSubPath1, aEnd1);
          }
        }
      }
    }
  }

  /**
   * Adds a clipped segment between the given begin and endpoint.
   * @param aX1 the x coordinate of the start point of the segment, before the point has been clipped
   * @param aY1 the y coordinate of the start point of the segment, before the point has been clipped
   * @param aX2 the x coordinate of the end point of the segment
   * @param aY2 the y coordinate of the end point of the segment
   * @param aReversedLineOrientation in case the points have been swapped to ensure we
   *                                 do not have to clip one of the points
   * @param aSubPath  the subpath index of the first point.
   * @param aEnd  whether points are added at the end of the subpath
   */
  private void addClippedSegment(double aX1,
                                 double aY1,
                                 double aX2,
                                 double aY2,
                                 boolean aReversedLineOrientation,
                                 int aSubPath,
                                 boolean aEnd) {
    // aX1/aY1 must be the outside point; it slides along the line to the window border. x is
    // clipped first and y after, since a point beyond a corner can still be out in y after the x
    // step. Example with the defaults [-2048, 6144]: from (-3048, 0) toward (952, 1000), dx = 4000
    // and dy = 1000. Then clip_y = 0 + 1000 * 1000 / 4000 = 250, and the clipped point is (-2048,
    // 250).
    double clip_x = aX1;
    double clip_y = aY1;
    double dx = aX2 - clip_x;
    double dy = aY2 - clip_y;
    if (clip_x < minBound) {
      clip_y += (minBound - clip_x) * dy / dx;
      clip_x = minBound;
    }
    else if (clip_x > maxBound) {
      clip_y += (maxBound - clip_x) * dy / dx;
      clip_x = maxBound;
    }
    if (clip_y < minBound) {
      clip_x += (minBound - clip_y) * dx / dy;
      clip_y = minBound;
    }
    else if (clip_y > maxBound) {
      clip_x += (maxBound - clip_y) * dx / dy;
      clip_y = maxBound;
    }
    // The emission order keeps the path in drawing direction. When appending, points go out in
    // travel order. When prepending, each point goes to the front, so they are added in reverse.
    if (aReversedLineOrientation) {
      if (aEnd) {
        addPoint(clip_x, clip_y, aSubPath, aEnd, true);
        addSegmentAcrossQuadrants(clip_x, clip_y, aX1, aY1, aSubPath, aEnd);
      }
      else {
        addSegmentAcrossQuadrants(clip_x, clip_y, aX1, aY1, aSubPath, aEnd);
        addPoint(clip_x, clip_y, aSubPath, aEnd, true);
      }
    }
    else {
      if (aEnd) {
        addSegmentAcrossQuadrants(aX1, aY1, clip_x, clip_y, aSubPath, aEnd);
        addPoint(clip_x, clip_y, aSubPath, aEnd, true);
      }
      else {
        addPoint(clip_x, clip_y, aSubPath, aEnd, true);
        addSegmentAcrossQuadrants(aX1, aY1, clip_x, clip_y, aSubPath, aEnd);
      }
    }
  }

  /**
   * Splits the plane outside the window into four side regions: N holds y at or beyond maxBound, E
   * holds x at or beyond maxBound. Ties in the corner regions fall to E for x >= maxBound and to W
   * for x <= minBound. The upper-right and lower-left corners compare y with x directly; the other
   * two compare the distances past each border. A point on a border maps to that border's side.
   * Any other point with x strictly inside and y below maxBound is S. Example: (7000, 9000) is N,
   * (7000, 6500) is E.
   */
  private Quadrant quadrantOf(double aX, double aY) {
    if (aX >= maxBound) {
      if (aY > maxBound && aY > aX) {
        return Quadrant.N;
      }
      else if (aY < minBound && (minBound - aY) > (aX - maxBound)) {
        return Quadrant.S;
      }
      return Quadrant.E;
    }
    else if (aX <= minBound) {
      if (aY < minBound && aY < aX) {
        return Quadrant.S;
      }
      else if (aY > maxBound && (aY - maxBound) > (minBound - aX)) {
        return Quadrant.N;
      }
      return Quadrant.W;
    }
    else if (aY >= maxBound) {
      return Quadrant.N;
    }
    else  {
      return Quadrant.S;
    }
  }

  /**
   * Adds the corner points needed for a line from (aX1, aY1) to (aX2, aY2).
   * If the end point is at another side of the view than the start point,
   * add a corner point of the view. This corner lies in between the 2 view borders.
   * @param aX1 the x coordinate of the start point of the segment
   * @param aY1 the y coordinate of the start point of the segment
   * @param aX2 the x coordinate of the end point of the segment
   * @param aY2 the y coordinate of the end point of the segment
   * @param aSubPath  the subpath index of the first point.
   * @param aEnd  whether points are added at the end of the subpath
   */
  private void addSegmentAcrossQuadrants(double aX1,
                                         double aY1,
                                         double aX2,
                                         double aY2,
                                         int aSubPath,
                                         boolean aEnd) {
    // Points in the same region need no corner, neighbouring regions need one, and opposite
    // regions need two, going round one side.
    if (TLinGXYPainterUtil.fastEquals(aX1, aX2, 0.5) && TLinGXYPainterUtil.fastEquals(aY1, aY2, 0.5)) {
      // identical points: no corners to add
      return;
    }

    Quadrant q1 = quadrantOf(aX1, aY1);
    Quadrant q2 = quadrantOf(aX2, aY2);

    if (q1 == q2) {
      // no artificial edges to add
    }
    else if ((q1 == Quadrant.N && q2 == Quadrant.S) ||
             (q1 == Quadrant.S && q2 == Quadrant.N)) {
      // opposite quadrants: the side to pass along must be calculated
       double tx = Math.min(minBound+1, maxBound);
       // tx and ty both sit one unit inside the min corner, or at maxBound for a degenerate
       // window. For N/S, x is where the line meets y = ty; the route goes via E when that x lies
       // right of tx, else via W. Example with the defaults: from (3000, 7000) to (5000, -3000),
       // dty = -9047 and x = (2000 / -10000) * -9047 + 3000 = 4809.4 > -2047, so the route goes
       // via E.
       double ty = Math.min(minBound+1, maxBound);
       double dy = aY2 - aY1;
       double dx = aX2 - aX1;
       double dty = ty - aY1;
       double x = (dx / dy) * dty + aX1;
       if (tx < x) {
         // When prepending, the second corner is added first, so both end up in q1, side, q2
         // order.
         if (aEnd) {
           addQuadrantEdge(q1, Quadrant.E, aSubPath, aEnd);
           addQuadrantEdge(Quadrant.E, q2, aSubPath, aEnd);
         }
         else {
           addQuadrantEdge(Quadrant.E, q2, aSubPath, aEnd);
           addQuadrantEdge(q1, Quadrant.E, aSubPath, aEnd);
         }
       }
       else {
         if (aEnd) {
           addQuadrantEdge(q1, Quadrant.W, aSubPath, aEnd);
           addQuadrantEdge(Quadrant.W, q2, aSubPath, aEnd);
         }
         else {
           addQuadrantEdge(Quadrant.W, q2, aSubPath, aEnd);
           addQuadrantEdge(q1, Quadrant.W, aSubPath, aEnd);
         }
       }
    }
    else if ((q1 == Quadrant.E && q2 == Quadrant.W) ||
             (q1 == Quadrant.W && q2 == Quadrant.E)) {
      // opposite quadrants: the side to pass along must be calculated
        double tx = Math.min(minBound+1, maxBound);
        // Same choice for E/W: y is where the line meets x = tx, and a y above ty routes via N,
        // else via S.
        double ty = Math.min(minBound+1, maxBound);
        double dy = aY2 - aY1;
        double dx = aX2 - aX1;
        double dtx = tx - aX1;
        double y = (dy / dx) * dtx + aY1;
        if (ty < y) {
          if (aEnd) {
            addQuadrantEdge(q1, Quadrant.N, aSubPath, aEnd);
            addQuadrantEdge(Quadrant.N, q2, aSubPath, aEnd);
          }
          else {
            addQuadrantEdge(Quadrant.N, q2, aSubPath, aEnd);
            addQuadrantEdge(q1, Quadrant.N, aSubPath, aEnd);
          }
        }
        else {
          if (aEnd) {
            addQuadrantEdge(q1, Quadrant.S, aSubPath, aEnd);
            addQuadrantEdge(Quadrant.S, q2, aSubPath, aEnd);
          }
          else {
            addQuadrantEdge(Quadrant.S, q2, aSubPath, aEnd);
            addQuadrantEdge(q1, Quadrant.S, aSubPath, aEnd);
          }
        }
    }
    else {
      addQuadrantEdge(q1, q2, aSubPath, aEnd);
    }
  }

  /**
   * Adds the window corner shared by two neighbouring regions. Equal or opposite regions throw;
   * addSegmentAcrossQuadrants never passes them.
   */
  private void addQuadrantEdge(Quadrant aQ1,
                               Quadrant aQ2,
                               int aSubPath,
                               boolean aEnd) {
    switch(aQ1) {
    case N:
      switch(aQ2) {
      case E:
        addPoint(maxBound, maxBound, aSubPath, aEnd, true);
        break;
      case W:
        addPoint(minBound, maxBound, aSubPath, aEnd, true);
        break;
      default:
          throw new IllegalArgumentException("Quadrants should lie next to each other");
      }
      break;
    case S:
      switch(aQ2) {
      case E:
        addPoint(maxBound, minBound, aSubPath, aEnd, true);
        break;
      case W:
        addPoint(minBound, minBound, aSubPath, aEnd, true);
        break;
      default:
          throw new IllegalArgumentException("Quadrants should lie next to each other");
      }
      break;
    case E:
      switch(aQ2) {
      case N:
        addPoint(maxBound, maxBound, aSubPath, aEnd, true);
        break;
      case S:
        addPoint(maxBound, minBound, aSubPath, aEnd, true);
        break;
      default:
          throw new IllegalArgumentException("Quadrants should lie next to each other");
      }
      break;
    case W:
      switch(aQ2) {
      case N:
        addPoint(minBound, maxBound, aSubPath, aEnd, true);
        break;
      case S:
        addPoint(minBound, minBound, aSubPath, aEnd, true);
        break;
      default:
          throw new IllegalArgumentException("Quadrants should lie next to each other");
      }
      break;
    default:
      break;
    }

  }


  /**
   * Adds a new point to the subpath, unless the new point lies within half a pixel
   * of the current last (or first) point of the subpath.
   *
   * @param aX the point x coordinate
   * @param aY the point y coordinate
   * @param aSubPath  the subpath index of the point.
   * @param aEnd  whether the point is added at the end of the subpath array
   * @param aSimplify  whether the subpath is simplified after adding the point
   */
  private void addPoint(double aX,
                        double aY,
                        int aSubPath,
                        boolean aEnd,
                        boolean aSimplify) {
    // ensureCapacity may replace the arrays, so they are read after it. A point within the 0.5
    // tolerance of the neighbour at the chosen end is dropped. Prepending shifts the whole subpath
    // by one slot.
    int subpath_length = pointCounts[aSubPath];
    ensureCapacity(aSubPath, subpath_length + 1);
    double[] x_array = xCoords[aSubPath];
    double[] y_array = yCoords[aSubPath];
    if (aEnd) {
      // add the point at the end of the subpath array
      if ( subpath_length == 0 ||
          (!TLinGXYPainterUtil.fastEquals(x_array[subpath_length - 1], aX, 0.5) ||
           !TLinGXYPainterUtil.fastEquals(y_array[subpath_length - 1], aY, 0.5))) {
        x_array[subpath_length] = aX;
        y_array[subpath_length] = aY;
        pointCounts[aSubPath]++;
        // Repeats until nothing more can be removed.
        if (aSimplify) {
          while (simplify(aSubPath, x_array, y_array));
        }
      }
    }
    else {
      // add the point at the start of the subpath array
      if ( subpath_length == 0 ||
          (!TLinGXYPainterUtil.fastEquals(x_array[0], aX, 0.5) ||
           !TLinGXYPainterUtil.fastEquals(y_array[0], aY, 0.5))) {
        // move all points forward
        if (subpath_length > 0) {
          System.arraycopy(x_array, 0, x_array, 1, subpath_length);
          System.arraycopy(y_array, 0, y_array, 1, subpath_length);
        }
        x_array[0] = aX;
        y_array[0] = aY;
        pointCounts[aSubPath]++;
        // simplify always inspects the last points of the subpath, also after a prepend.
        if (aSimplify) {
          while (simplify(aSubPath, x_array, y_array));
        }
      }
    }
  }

  /**
   * Try to simplify the coords-array.
   * If the last three points lie at the border of the view, simplify them to one.
   * @param aSubPathIndex the index of the subpath of the points.
   * @param aXArray  the x-coordinates of the subpath.
   * @param aYArray  the y-coordinates of the subpath.
   * @return true if a point (and a previous or next point) has been removed,
   *         false otherwise.
   */
  private boolean simplify(int aSubPathIndex,
                           double[] aXArray,
                           double[] aYArray) {
    // p0 is the last point, p1 to p3 precede it, and the rules apply in order. If p0 ≈ p1, p0 is
    // dropped. If p0 ≈ p2 and p1 ≈ p3, a back-and-forth pair is dropped. If p0 ≈ p2 and (p0, p1)
    // lies outside or on an edge, the spike is dropped. Three points on one border line lose the
    // middle one. Example: (6144, 0), (6144, 100), (6144, 300) on the right border become (6144,
    // 0), (6144, 300).
    int subpath_length = pointCounts[aSubPathIndex];
    if (subpath_length > 1) {
      // compare p0 with p1, which was the previous last point of the coordinate array.
      double x0 = aXArray[subpath_length - 1];
      double y0 = aYArray[subpath_length - 1];
      double x1 = aXArray[subpath_length - 2];
      double y1 = aYArray[subpath_length - 2];
      boolean equal01 = TLinGXYPainterUtil.fastEquals(x0, x1, 0.5) && TLinGXYPainterUtil.fastEquals(y0, y1, 0.5);
      if (equal01) {
        // if p0 and p1 are equal, remove one of them from the coords-array.
        pointCounts[aSubPathIndex]--;
        return true;
      }
      else if (subpath_length > 2) {
        double x2 = aXArray[subpath_length - 3];
        double y2 = aYArray[subpath_length - 3];

        boolean equal02 = TLinGXYPainterUtil.fastEquals(x0, x2, 0.5) && TLinGXYPainterUtil.fastEquals(y0, y2, 0.5);
        if (equal02 && subpath_length > 3) {
          // remove the back-and-forth segment if p1 equals p3
          double x3 = aXArray[subpath_length - 4];
          double y3 = aYArray[subpath_length - 4];
          if (TLinGXYPainterUtil.fastEquals(x1, x3, 0.5) && TLinGXYPainterUtil.fastEquals(y1, y3, 0.5)) {
            pointCounts[aSubPathIndex] -= 2;
            return true;
          }
        }

        if (equal02 && isOutsideClipSegment(x0, y0, x1, y1)) {
          // p0 and p2 are equal, and the segment (p0, p1) lies outside the viewport, or on top of a viewport edge
          // remove p0 and p1 from the coords-array.
          pointCounts[aSubPathIndex] -= 2;
          return true;
        }
        // p1 is overwritten with p0 and the count drops, leaving p2 followed by p0.
        if (!equal02 && isOnClipEdgeTriple(x0, y0, x1, y1, x2, y2)) {
          // p0, p1, p2 lie on a viewport edge
          // replace p1 with p0.
          aXArray[subpath_length - 2] = x0;
          aYArray[subpath_length - 2] = y0;
          pointCounts[aSubPathIndex]--;
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns whether the line segment lies outside the screen, or if both points lie within
   * the screen, on top of one of the edges of the screen.
   * In other words: outside or at the edge of the screen
   * @param aX1 the x coordinate of the first point of the segment
   * @param aY1 the y coordinate of the first point of the segment
   * @param aX2 the x coordinate of the second point of the segment
   * @param aY2 the y coordinate of the second point of the segment
   */
  private boolean isOutsideClipSegment(double aX1, double aY1,
                                       double aX2, double aY2) {
    // The window includes its border, so a border point is inside. Such a point counts only
    // together with an outside point, or with another border point on the same border line.
    boolean outside1 = !isInsideClipRect(aX1, aY1);
    boolean outside2 = !isInsideClipRect(aX2, aY2);
    boolean on_clip1 = !outside1 && isOnOrOutsideBorder(aX1, aY1);
    boolean on_clip2 = !outside2 && isOnOrOutsideBorder(aX2, aY2);

    return outside1 && outside2
           ||
           outside1 && on_clip2
           ||
           on_clip1 && outside2
           ||
           on_clip1 && on_clip2 && isOnClipEdgeSegment(aX1, aY1, aX2, aY2);
  }

  /**
   * True when both points share an x on the left or right border, or a y on the bottom or top
   * border, within 0.5.
   */
  private boolean isOnClipEdgeSegment(double aX1, double aY1,
                                      double aX2, double aY2) {
    boolean equal_x = TLinGXYPainterUtil.fastEquals(aX1, aX2, 0.5);
    boolean equal_y = TLinGXYPainterUtil.fastEquals(aY1, aY2, 0.5);
    return (equal_x && (TLinGXYPainterUtil.fastEquals(aX1, minBound, 0.5) || TLinGXYPainterUtil.fastEquals(aX1, maxBound, 0.5))) ||
           (equal_y && (TLinGXYPainterUtil.fastEquals(aY1, minBound, 0.5) || TLinGXYPainterUtil.fastEquals(aY1, maxBound, 0.5)));
  }

  private boolean isOnClipEdgeTriple(double aX1, double aY1,
                                     double aX2, double aY2,
                                     double aX3, double aY3) {
    boolean equal_x = TLinGXYPainterUtil.fastEquals(aX1, aX2, 0.5) && TLinGXYPainterUtil.fastEquals(aX2, aX3, 0.5);
    boolean equal_y = TLinGXYPainterUtil.fastEquals(aY1, aY2, 0.5) && TLinGXYPainterUtil.fastEquals(aY2, aY3, 0.5);
    return (equal_x && (TLinGXYPainterUtil.fastEquals(aX1, minBound, 0.5) || TLinGXYPainterUtil.fastEquals(aX1, maxBound, 0.5))) ||
           (equal_y && (TLinGXYPainterUtil.fastEquals(aY1, minBound, 0.5) || TLinGXYPainterUtil.fastEquals(aY1, maxBound, 0.5)));
  }

  private boolean isOnOrOutsideBorder(double aX, double aY) {
    return aX <= minBound || aX >= maxBound ||
           aY <= minBound || aY >= maxBound;
  }

  /**
   * The segment's bounding box must overlap the window strictly before the border test runs. A
   * segment that only touches the window edge does not cross.
   */
  private boolean crossesClipRect(double aX1,
                                  double aY1,
                                  double aX2,
                                  double aY2) {
    double min_x;
    double max_x;
    if (aX1 < aX2) {
      min_x = aX1;
      max_x = aX2;
    }
    else {
      min_x = aX2;
      max_x = aX1;
    }
    double min_y;
    double max_y;
    if (aY1 < aY2) {
      min_y = aY1;
      max_y = aY2;
    }
    else {
      min_y = aY2;
      max_y = aY1;
    }
    // line segment must at least have an area in common with the clip rect,
    // i.e. the x- and y-segment must overlap
    return (min_x < maxBound && max_x > minBound &&          // must overlap in x
            min_y < maxBound && max_y > minBound &&          // must overlap in y
            intersectsClipBorders(aX1, aY1, aX2, aY2));      // and cross a border
  }

  /**
   * Returns whether the line segment crosses any of the borders of the screen
   * @param aX1 the x coordinate of the first point of the segment
   * @param aY1 the y coordinate of the first point of the segment
   * @param aX2 the x coordinate of the second point of the segment
   * @param aY2 the y coordinate of the second point of the segment
   * @return whether the line segment crosses any of the borders of the screen
   */
  private boolean intersectsClipBorders(double aX1,
                                        double aY1,
                                        double aX2,
                                        double aY2) {
    // Points are compared with the 0.5 tolerance, so a nearly vertical or horizontal segment takes
    // an axis-aligned branch. Such a segment crosses only if it spans the whole window, for
    // example x = 0 from y = -3000 to y = 7000 with the defaults. A crossing exactly at a corner
    // does not count, because the border tests use strict bounds.
    if (TLinGXYPainterUtil.fastEquals(aX1, aX2, 0.5) && TLinGXYPainterUtil.fastEquals(aY1, aY2, 0.5)) {
      return false;
    }
    else if (TLinGXYPainterUtil.fastEquals(aX1, aX2, 0.5)) {
      if (aX1 < minBound) {
        return false;
      }
      else if (aX1 > maxBound) {
        return false;
      }
      else {
        double min_y = Math.min(aY1, aY2);
        double max_y = Math.max(aY1, aY2);
        return min_y < minBound && max_y > maxBound;
      }
    }
    else if (TLinGXYPainterUtil.fastEquals(aY1, aY2, 0.5)) {
      if (aY1 < minBound) {
        return false;
      }
      else if (aY1 > maxBound) {
        return false;
      }
      else {
        double min_x = Math.min(aX1, aX2);
        double max_x = Math.max(aX1, aX2);
        return min_x < minBound && max_x > maxBound;
      }
    }
    else {
      return intersectsVerticalBorder(aX1, aY1, aX2, aY2, minBound, maxBound, minBound) ||
             intersectsVerticalBorder(aX1, aY1, aX2, aY2, minBound, maxBound, maxBound) ||
             intersectsHorizontalBorder(aX1, aY1, aX2, aY2, minBound, maxBound, minBound) ||
             intersectsHorizontalBorder(aX1, aY1, aX2, aY2, minBound, maxBound, maxBound);
    }
  }

  /**
   * aX is the border line, and aY3 and aY4 are its ends. The endpoints are not both on one side,
   * so t lies in [0, 1].
   */
  private boolean intersectsVerticalBorder(double aX1,
                                           double aY1,
                                           double aX2,
                                           double aY2,
                                           double aX, // the border
                                           double aY3,
                                           double aY4) {
    if (aX1 < aX && aX2 < aX) {
      return false;
    }
    else if (aX1 > aX && aX2 > aX) {
      return false;
    }
    else { // this includes the cases where both points of the segment are ON the border, or one is inside, the other on the border
      double t = (aX - aX1) / (aX2 - aX1); // parameter value of the intersection
      double y = aY1 + t * (aY2 - aY1);
      return (aY3 < y && y < aY4 || aY4 < y && y < aY3);
    }
  }

  private boolean intersectsHorizontalBorder(double aX1,
                                             double aY1,
                                             double aX2,
                                             double aY2,
                                             double aX3,
                                             double aX4,
                                             double aY) {
    if (aY1 < aY && aY2 < aY) {
      return false;
    }
    else if (aY1 > aY && aY2 > aY) {
      return false;
    }
    else { // this includes the cases where both points of the segment are ON the border, or one is inside, the other on the border
      double t = (aY - aY1) / (aY2 - aY1); // parameter value of the intersection
      double x = aX1 + t * (aX2 - aX1);
      return (aX3 < x && x < aX4 || aX4 < x && x < aX3);
    }
  }

  /**
   * Terminates the current subpath and starts a new, empty one.
   * An empty subpath that is terminated keeps the first point that was added to it.
   */
  private void finishSubPath() {
    // Every finished subpath keeps at least one point; an empty one takes the unclipped
    // firstX/firstY. isPolylineTouched relies on this when it reads index 0.
    if (pointCounts[subPathIndex] == 0) {
      // keep the first point of the subpath
      ensureCapacity(subPathIndex, 1);
      xCoords[subPathIndex][0] = firstX;
      yCoords[subPathIndex][0] = firstY;
      pointCounts[subPathIndex] = 1;
    }

    subPathIndex++;
    ensureSubPathArrays();

    pointCounts[subPathIndex] = 0;
    breakFlags[subPathIndex] = 0;
  }

  // Private functions

  /**
   * Ensures that the sub path arrays can accommodate for one more sub path
   */
  private void ensureSubPathArrays() {
    // Grows by ten slots at a time. New slots have null coordinate arrays, which ensureCapacity
    // creates on first use.
    int old_arrays_length = pointCounts.length;
    if (subPathIndex >= old_arrays_length) {
      int new_arrays_length = old_arrays_length + 10;
      int[] new_length_array = new int[new_arrays_length];
      byte[] new_break_array = new byte[new_arrays_length];
      double[][] new_x_arrays = new double[new_arrays_length][];
      double[][] new_y_arrays = new double[new_arrays_length][];
      System.arraycopy(pointCounts, 0, new_length_array, 0, old_arrays_length);
      System.arraycopy(breakFlags, 0, new_break_array, 0, old_arrays_length);
      System.arraycopy(xCoords, 0, new_x_arrays, 0, old_arrays_length);
      System.arraycopy(yCoords, 0, new_y_arrays, 0, old_arrays_length);
      pointCounts = new_length_array;
      breakFlags = new_break_array;
      xCoords = new_x_arrays;
      yCoords = new_y_arrays;
    }
  }

  /**
   * Increases the capacity of the current subpath's arrays, if necessary, to ensure that it can
   * hold at least the number of points specified by the minimum capacity argument.
   *
   * @param aMinimumCapacity the desired minimum capacity
   */
  public void ensureCapacity(int aMinimumCapacity) {
    ensureCapacity(subPathIndex, aMinimumCapacity);
  }

  /**
   * Shrinks the coordinate arrays of every subpath to the points they hold, for paths that are
   * kept once complete (such as shared symbol outlines).
   */
  public void trimToSize() {
    for (int i = 0; i <= subPathIndex && i < xCoords.length; i++) {
      if (xCoords[i] != null && xCoords[i].length > pointCounts[i]) {
        double[] x = new double[pointCounts[i]];
        double[] y = new double[pointCounts[i]];
        System.arraycopy(xCoords[i], 0, x, 0, pointCounts[i]);
        System.arraycopy(yCoords[i], 0, y, 0, pointCounts[i]);
        xCoords[i] = x;
        yCoords[i] = y;
      }
    }
  }

  /** Ensures that a subpath's coordinate arrays can accommodate the requested number of points.
   *
   * @param aSubPath            the subpath index of the point.
   * @param aMinimumCapacity    the number of points that must be accommodated
   */
  private void ensureCapacity(int aSubPath,
                              int aMinimumCapacity) {
    // Example: a 100-point array with growth fraction 1.0 grows to 200; with fraction 0 it grows
    // only to the requested size. An initialCapacity below the request is overridden.
    if (xCoords[aSubPath] == null) {
      int new_array_length = Math.max(aMinimumCapacity, initialCapacity);
      xCoords[aSubPath] = new double[new_array_length];
      yCoords[aSubPath] = new double[new_array_length];
    }
    else {
      int old_array_length = xCoords[aSubPath].length;
      if (aMinimumCapacity > old_array_length) {
        int new_array_length = Math.max(aMinimumCapacity, (int)(old_array_length * (1.0 + capacityGrowthFraction)));
        double[] new_x_array = new double[new_array_length];
        double[] new_y_array = new double[new_array_length];
        System.arraycopy(xCoords[aSubPath], 0, new_x_array, 0, old_array_length);
        System.arraycopy(yCoords[aSubPath], 0, new_y_array, 0, old_array_length);
        xCoords[aSubPath] = new_x_array;
        yCoords[aSubPath] = new_y_array;
      }
    }
  }

  /**
   * Returns the number of subpaths of this path. This number includes the currently open
   * subpath if it contains points.
   *
   * @return the number of subpaths of this path.
   */
  @Override
  public int subPathCount() {
    // Finished subpaths always count; the open one counts only if it has points.
    return subPathIndex + (pointCounts[subPathIndex] == 0 ? 0 : 1);
  }

  /**
   * Returns the number of points in the path for a given subpath.
   *
   * @param aSubpathIndex index of the sub path
   *
   * @return the number of points in the subpath
   */
  @Override
  public int subPathLength(int aSubpathIndex) {
    return pointCounts[aSubpathIndex];
  }

  /**
   * Indicates whether the subpath is ended by a <code>breakLine()</code> call, signalling a
   * line-breaking operation.
   *
   * @param aSubpathIndex index of the sub path
   *
   * @return true if the subpath is ended by a <code>breakLine()</code> call
   *
   * @see #breakLine
   */
  @Override
  public boolean subPathBreaksLine(int aSubpathIndex) {
    return (breakFlags[aSubpathIndex] & 0x1) != 0;
  }

  /**
   * Indicates whether the subpath is ended by a <code>breakPolygon()</code> call, signalling an
   * open-polygon operation.
   *
   * @param aSubpathIndex index of the sub path
   *
   * @return true if the subpath is ended by a <code>breakPolygon()</code> call
   *
   * @see #breakPolygon
   */
  @Override
  public boolean subPathBreaksPolygon(int aSubpathIndex) {
    return (breakFlags[aSubpathIndex] & 0x2) != 0;
  }

  /**
   * Retrieves the X-coordinate of the requested point from the requested subpath.
   *
   * @param aSubpathIndex index of the sub path that contains the point
   * @param aPointIndex   index of the point in the subpath
   *
   * @return the X-coordinate of the requested point from the requested subpath
   */
  @Override
  public int getX(int aSubpathIndex, int aPointIndex) {
    // Rounded with fastRound; the AsDouble getters return the stored value.
    return TLinGXYPainterUtil.fastRound(xCoords[aSubpathIndex][aPointIndex]);
  }

  /**
   * Retrieves the Y-coordinate of the requested point from the requested subpath.
   *
   * @param aSubpathIndex index of the sub path that contains the point
   * @param aPointIndex   index of the point in the subpath
   *
   * @return the Y-coordinate of the requested point from the requested subpath
   */
  @Override
  public int getY(int aSubpathIndex, int aPointIndex) {
    return TLinGXYPainterUtil.fastRound(yCoords[aSubpathIndex][aPointIndex]);
  }

  @Override
  public double getXAsDouble(int aSubpathIndex, int aPointIndex) {
    return xCoords[aSubpathIndex][aPointIndex];
  }

  @Override
  public double getYAsDouble(int aSubpathIndex, int aPointIndex) {
    return yCoords[aSubpathIndex][aPointIndex];
  }

  // drawing functions

  /**
   * Draws the path as a polyline (connected segments).
   *
   * @param aGraphics The <code>Graphics</code> to draw into.
   */
  @Override
  public void drawPolyline(Graphics aGraphics) {
    // A single-point subpath is painted as a 1x1 rectangle, which requires a Graphics2D.
    int path_count = subPathCount();
    for (int path_index = 0; path_index < path_count; path_index++) {
      int subpath_length = pointCounts[path_index];
      if (subpath_length > 1) {
        // Even for subpaths that should be closed (connect the last point with the first one), we
        // must not draw a closed polygon, just a polyline.
        drawPolylineArrays(aGraphics, xCoords[path_index], yCoords[path_index], subpath_length);
      } else if (subpath_length == 1) {
        // just paint a single pixel
        (((Graphics2D)aGraphics)).fill(new Rectangle2D.Double(xCoords[path_index][0], yCoords[path_index][0], 1.0, 1.0));
      } // if subpath length is 0 do nothing
    }
  }

  /**
   * With HiDPI, a float path keeps subpixel positions; otherwise the coordinates are rounded to
   * ints. toIntArray converts the whole array including spare capacity, but only aLength entries
   * are drawn.
   */
  static void drawPolylineArrays(Graphics aGraphics, double[] aXArray, double[] aYArray, int aLength) {
    if (TLinViewUtil.isHiDPIEnabled(aGraphics)) {
      ((Graphics2D)aGraphics).draw(toOpenPath(aXArray, aYArray, aLength));
    } else {
      aGraphics.drawPolyline(toIntArray(aXArray), toIntArray(aYArray), aLength);
    }
  }

  static void drawPolygonArrays(Graphics aGraphics, double[] aXArray, double[] aYArray, int aLength) {
    if (TLinViewUtil.isHiDPIEnabled(aGraphics)) {
      ((Graphics2D)aGraphics).draw(toClosedPath(aXArray, aYArray, aLength));
    } else {
      aGraphics.drawPolygon(toIntArray(aXArray), toIntArray(aYArray), aLength);
    }
  }

  static void fillPolygonArrays(Graphics aGraphics, double[] aXArray, double[] aYArray, int aLength) {
    if (TLinViewUtil.isHiDPIEnabled(aGraphics)) {
      ((Graphics2D)aGraphics).fill(toClosedPath(aXArray, aYArray, aLength));
    } else {
      aGraphics.fillPolygon(toIntArray(aXArray), toIntArray(aYArray), aLength);
    }
  }

  private static int[] toIntArray(double[] aDoubleArray) {
    int[] tmp = new int[aDoubleArray.length];
    for (int i = 0; i < aDoubleArray.length; i++) {
      tmp[i] = TLinGXYPainterUtil.fastRound(aDoubleArray[i]);
    }
    return tmp;
  }

  private static Path2D.Float toOpenPath(double[] aXArray, double[] aYArray, int aLength) {
    // The winding rule has no effect when a path is only stroked.
    Path2D.Float path = new Path2D.Float(Path2D.WIND_NON_ZERO, aLength);
    path.moveTo(aXArray[0], aYArray[0]);
    for (int i = 1; i < aLength; i++) {
      path.lineTo(aXArray[i], aYArray[i]);
    }
    return path;
  }

  private static Path2D.Float toClosedPath(double[] aXArray, double[] aYArray, int aLength) {
    // Even-odd is the rule Graphics.fillPolygon uses, so both branches of fillPolygonArrays fill
    // alike.
    Path2D.Float path = new Path2D.Float(Path2D.WIND_EVEN_ODD, aLength);
    path.moveTo(aXArray[0], aYArray[0]);
    for (int i = 1; i < aLength; i++) {
      path.lineTo(aXArray[i], aYArray[i]);
    }
    path.closePath();
    return path;
  }

  /**
   * Draws the path as a polygon (connected segments).
   * If a polygon is broken (not-closed), it won't draw a line at that point.
   * @param aGraphics The <code>Graphics</code> to draw into.
   */
  @Override
  public void drawPolygon(Graphics aGraphics) {
    int path_count = subPathCount();
    if (path_count == 1) {
      // in case of a single path, we can filter out exceptional cases,
      // and always use a closed path
      int subpath_length = pointCounts[0];
      if (subpath_length > 1) {
        // Trace logging labels each point with its index on the drawing.
        if (sLogger.isTraceEnabled()) { // draw point numbers
          for (int i = 0; i < subpath_length; i++) {
            aGraphics.drawString(Integer.toString(i), i == 0 ? TLinGXYPainterUtil.fastRound(xCoords[0][i]-10) : TLinGXYPainterUtil.fastRound(xCoords[0][i]+5), TLinGXYPainterUtil.fastRound(yCoords[0][i]-5));
          }
        }
        // A single line-breaking subpath must not be closed.
        if ((breakFlags[0] & 0x1) == 0) { // not a line-breaking subpath
          drawPolygonArrays(aGraphics, xCoords[0], yCoords[0], subpath_length);
        }
        else {
          drawPolylineArrays(aGraphics, xCoords[0], yCoords[0], subpath_length);
        }
      }
      else if (subpath_length == 1) {
        // just paint a single pixel
        (((Graphics2D)aGraphics)).fill(new Rectangle2D.Double(xCoords[0][0], yCoords[0][0], 1.0, 1.0));
      } // if subpath length is 0 do nothing
    }
    else {
      // with multiple subpaths, we have to draw:
      // - a polyline for each subpath
      // - a line between the first point of the current polygon and the last point of each
      //   NON-line-breaking subpath
      int close_path_index = 0;
      for (int path_index = 0; path_index < path_count; path_index++) {
        int subpath_length = pointCounts[path_index];
        if (subpath_length >= 1) {
          double[] x_array = xCoords[path_index];
          double[] y_array = yCoords[path_index];
          if (subpath_length >= 2) {
            if (sLogger.isTraceEnabled()) { // draw point numbers
              for (int i = 0; i < subpath_length; i++) {
                aGraphics.drawString(Integer.toString(path_index)+"."+Integer.toString(i), i == 0 ? TLinGXYPainterUtil.fastRound(x_array[i]-22) : TLinGXYPainterUtil.fastRound(x_array[i]+5), TLinGXYPainterUtil.fastRound(y_array[i]-5));
              }
            }
            drawPolylineArrays(aGraphics, x_array, y_array, subpath_length);
          }
          else { // subpath_length == 1
            // just paint a single pixel
            (((Graphics2D)aGraphics)).fill(new Rectangle2D.Double(x_array[0], y_array[0], 1.0d, 1.0d));
          }
          // Each non-line-breaking subpath is closed back to the first point of the current
          // polygon, but only if that start subpath has points. close_path_index moves past every
          // subpath flagged 0x2.
          if ((breakFlags[path_index] & 0x1) == 0 && pointCounts[close_path_index] > 0) {
            int last_point_index = pointCounts[path_index] - 1;
            (((Graphics2D)aGraphics)).draw(new Line2D.Double(xCoords[close_path_index][0], yCoords[close_path_index][0],
                                                             x_array[last_point_index], y_array[last_point_index]));
            if (sLogger.isTraceEnabled()) { // draw point numbers
              aGraphics.drawString("c", TLinGXYPainterUtil.fastRound(xCoords[close_path_index][0]-2), TLinGXYPainterUtil.fastRound(yCoords[close_path_index][0]-5));
              aGraphics.drawString("C", TLinGXYPainterUtil.fastRound(x_array[last_point_index]-2), TLinGXYPainterUtil.fastRound(y_array[last_point_index]-5));
            }

          }
        }
        if ((breakFlags[path_index] & 0x2) != 0) {
          // a subpath ended by a breakPolygon() call
          close_path_index = path_index + 1;
        }
      }
    }
  }

  /**
   * Fills the path as a polygon. Any possible concave vertices of the polygon can be handled.
   * If a polygon is broken (not-closed), it won't fill at that point.
   * @param aGraphics <code>Graphics</code> to draw into.
   */
  @Override
  public void fillPolygon(Graphics aGraphics) {
    // With several subpaths, a ring is filled only when some ring reaches three points.
    applyToRings(ringFiller, aGraphics);
  }

  /**
   * Apply a closed-polygon drawing operation to a ring defined by a set of vertices.
   */
  private interface RingAction {

    /**
     * Apply the action to a ring. The vertex arrays may be larger than {@code aLength} to avoid GC
     * overhead on repeated calls. In that case, only the first {@code aLength} vertices are used.
     *
     * @param aLength number of vertices in the ring {@code aXArray} and {@code aYArray}
     * @param aXArray X-coordinates of the vertices that make up the ring
     * @param aYArray Y-coordinates of the vertices that make up the ring
     * @param aGraphics the Graphics to draw into
     * @return {@code true} to continue with the next ring, {@code false} to break off the painting
     */
    boolean apply(int aLength, double[] aXArray, double[] aYArray, Graphics aGraphics);
  }

  /**
   * For each ring defined by the coordinate array for this path,
   * apply a given {@link RingAction}.
   *
   * @param aFunction the {@link RingAction} to apply
   * @param aGraphics the Graphics
   */
  private void applyToRings(RingAction aFunction, Graphics aGraphics) {
    int path_count = subPathCount();

    // A single subpath is handed over as one ring even with one or two points; WindingRuleFill
    // then paints a pixel under the even-odd rule.
    if (path_count == 1) {
      int subpath_length = pointCounts[0];
      if (subpath_length >= 1) {
        aFunction.apply(subpath_length, xCoords[0], yCoords[0], aGraphics);
      }
    }

    else { // multiple subpaths need to be coalesced into rings

      // Algorithm:
      // - find the largest combined ring size
      // - create arrays of that size
      // - for each subpath:
      //   - append its points to the current ring
      //   - at a line break, add connecting points back to the break positions
      //   - at a polygon break, close or end, either connect back to the ring start,
      //     or apply the RingAction to the ring and start a new one
      //   - break off the painting if the RingAction returns false

      int max_point_count = countMaxPoints(path_count);

      // When no ring reaches three points, none can enclose an area, so nothing is filled or
      // tested. The single-subpath case above still passes on one or two points.
      if (max_point_count < 3) {
        // not enough data for painting any polygon
        return;
      }

      // The scratch arrays only grow and are reused across calls, so entries past point_count hold
      // stale data.
      if (scratchX == null || scratchX.length < max_point_count) {
        scratchX = new double[max_point_count];
        scratchY = new double[max_point_count];
      }
      double[] x_array = scratchX;
      double[] y_array = scratchY;

      // The running ring lives in the first point_count entries of the scratch arrays. Each
      // trailing point is copied from an earlier index and stitches a broken part back to where it
      // left off, so the ring passed on has no gaps.
      int point_count = 0; // the position to add the next point of the ring
      int close_point_index = -1; // the start of the closed polygon, if any
      int break_point_index = -1; // the endpoint of a broken polygon, if any
      int first_point_index = -1; // the first point of a broken polygon, if any
      for (int path_index = 0; path_index < path_count; path_index++) {
        int subpath_length = pointCounts[path_index];
        if (subpath_length > 0) {
          System.arraycopy(xCoords[path_index], 0, x_array, point_count, subpath_length);
          System.arraycopy(yCoords[path_index], 0, y_array, point_count, subpath_length);
          point_count += subpath_length;
        }
        // At a line break the ring first walks back to the start of the previous broken part, then
        // to the first break position. The first break in a ring only records its position.
        if ((breakFlags[path_index] & 0x1) != 0) {
          // broken segment
          if (first_point_index >= 0) { // if there is a trailing broken polygon
            x_array[point_count] = x_array[first_point_index]; // add a trailing point
            y_array[point_count] = y_array[first_point_index];
            point_count ++;
            if (sLogger.isTraceEnabled()) { // debug code
              drawDebugRange(aGraphics, x_array, y_array, first_point_index, point_count);
            }
          }
          if (break_point_index >= 0) { // if there is a trailing broken polygon
            x_array[point_count] = x_array[break_point_index]; // add a trailing point
            y_array[point_count] = y_array[break_point_index];
            point_count ++;
            if (sLogger.isTraceEnabled()) { // debug code
              drawDebugRange(aGraphics, x_array, y_array, break_point_index, point_count);
            }
          }
          else { // note down a break position (last point before the break)
            break_point_index = point_count - 1;
          }
          first_point_index = point_count; // note down the start of the broken segment
        }
        // A subpath flagged as polygon break or close, or the final subpath, may end the ring. An
        // unclosed part that is not the last one instead returns to the ring start at index 0 and
        // keeps going. close_point_index then marks where the next part must come back to.
        if (((breakFlags[path_index] & 0x6) != 0) || (path_index == path_count - 1)) {
          // path end: closing or break signals a possible end-of-ring
          if (close_point_index > 0) { // if there is a trailing polygon
            x_array[point_count] = x_array[close_point_index]; // add a trailing point
            y_array[point_count] = y_array[close_point_index];
            point_count ++;
            if (sLogger.isTraceEnabled()) { // debug code
              drawDebugRange(aGraphics, x_array, y_array, close_point_index, point_count);
            }
          }
          if ((breakFlags[path_index] & 0x4) == 0 && path_index < path_count - 1) {
            // unclosed segment: the segment end signals the start of a closed segment
            x_array[point_count] = x_array[0]; // add a trailing point
            y_array[point_count] = y_array[0];
            point_count ++;
            if (sLogger.isTraceEnabled()) { // debug code
              drawDebugRange(aGraphics, x_array, y_array, 0, point_count);
            }
            close_point_index = point_count;
          }
          else {
            // A false result stops all remaining rings; polygonContains uses this to stop at the
            // first hit.
            if (!aFunction.apply(point_count, x_array, y_array, aGraphics)) { // possibly break off painting
              return;
            }
            point_count = 0; // start a new ring
            close_point_index = -1;
          }
          break_point_index = -1;
          first_point_index = -1;
        }
      } // next sub path
    } // multiple paths
  }


  /**
   * Mirrors the point bookkeeping of applyToRings without copying anything, so the scratch arrays
   * can be sized before any point is written. Every increment here must match one write there, or
   * the ring copy overruns the arrays. It returns the size of the largest ring, including the ring
   * still open after the last subpath.
   */
  private int countMaxPoints(int aPathCount) {
    int maxPointCount = 0;

    int pointCount = 0;
    int closePointIndex = -1;
    int breakPointIndex = -1;
    int firstPointIndex = -1;

    for (int path_index = 0; path_index < aPathCount; path_index++) {
      int subpath_length = pointCounts[path_index];
      pointCount += subpath_length;
      if ((breakFlags[path_index] & 0x1) != 0) {
        if (firstPointIndex >= 0) {
          pointCount++;
        }
        if (breakPointIndex >= 0) {
          pointCount++;
        }
        else {
          breakPointIndex = pointCount - 1;
        }
        firstPointIndex = pointCount;
      }
      if (((breakFlags[path_index] & 0x6) != 0) || (path_index == aPathCount - 1)) {
        if (closePointIndex > 0) {
          pointCount++;
        }
        if ((breakFlags[path_index] & 0x4) == 0 && path_index < aPathCount - 1) {
          pointCount++;
          closePointIndex = pointCount;
        }
        else {
          if (pointCount > maxPointCount) {
            maxPointCount = pointCount;
          }
          pointCount = 0; // start a new ring
          closePointIndex = -1;
        }
        breakPointIndex = -1;
        firstPointIndex = -1;
      }
    } // next sub path
    if (pointCount > maxPointCount) {
        maxPointCount = pointCount;
    }
    return maxPointCount;
  }


  /**
   * The returned path is shared and overwritten by the next call. Its winding rule is read only
   * when it is created; setWindingRule drops the path so that a new rule is picked up.
   */
  private GeneralPath toGeneralPath(int aPointCount, double[] aXArray, double[] aYArray) {
    if (cachedPath == null) {
      cachedPath = new GeneralPath(windingRule == WindingRule.WIND_NON_ZERO ? GeneralPath.WIND_NON_ZERO : GeneralPath.WIND_EVEN_ODD,
                                   aXArray.length);
    } else {
      cachedPath.reset();
    }
    cachedPath.moveTo(aXArray[0], aYArray[0]);
    for (int index = 1; index < aPointCount; index++) {
      cachedPath.lineTo(aXArray[index], aYArray[index]);
    }
    cachedPath.closePath();
    return cachedPath;
  }

  /**
   * Fills shapes from the windingRule.
   */
  private class WindingRuleFill implements RingAction {
    @Override
    public boolean apply(int aLength, double[] aXArray, double[] aYArray, Graphics aGraphics) {
      switch (windingRule) {
      case WIND_EVEN_ODD:
        // Fewer than three vertices cannot be filled, so only the first vertex is painted as a
        // pixel. The non-zero branch builds a GeneralPath whatever the count.
        if (aLength < 3) {
          // paint a single pixel
          (((Graphics2D)aGraphics)).fill(new Rectangle2D.Double(aXArray[0], aYArray[0], 1.0, 1.0));
        }
        else {
          fillPolygonArrays(aGraphics, aXArray, aYArray, aLength);
        }
        break;
      case WIND_NON_ZERO:
        GeneralPath general_path = toGeneralPath(aLength, aXArray, aYArray);
        ((Graphics2D)aGraphics).fill(general_path);
        break;
      default:
        throw new RuntimeException("Unsupported winding rule " + windingRule);
      }

      // Filling never stops the ring loop.
      return true;
    }
  }

  /**
   * Returns whether the view space coordinate (<code>aX</code>, <code>aY</code>)
   * is near the polyline of this path, within a given tolerance distance.
   *
   * @param aX   the view space x-coordinate.
   * @param aY   the view space y-coordinate.
   *
   * @param aSensitivity - Tolerance for detection, in pixels
   *
   * @return <code>true</code> if the coordinate lies near the polyline;
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean isPolylineTouched(double aX, double aY, int aSensitivity) {

    int path_count = subPathCount();

    for (int path_index = 0; path_index < path_count; path_index++) {
      // Index 0 exists for every counted subpath: finished ones keep at least one point, and the
      // open one counts only when non-empty. Only segments are tested, so a single-point subpath
      // never reports a hit.
      double x1 = xCoords[path_index][0];
      double y1 = yCoords[path_index][0];
      for (int point_index = 1; point_index < pointCounts[path_index]; point_index++) {
        double x2 = xCoords[path_index][point_index];
        double y2 = yCoords[path_index][point_index];

        if (isNearSegment(x1, y1, x2, y2, aX, aY, aSensitivity)) {
          return true;
        }
        x1 = x2;
        y1 = y2;
      }
    }
    return false;
  }

  /**
   * The box test with the sensitivity margin limits the check near the segment ends; the rest
   * compares the distance to the infinite line. r is the cross product, twice the triangle area,
   * so r² < s²·(dx² + dy²) means the distance is below s. Example: segment (0, 0)-(10, 0), point
   * (5, 2), sensitivity 3 gives r = 20 and 400 < 900, so it is touched. A zero-length segment
   * gives r = 0 and never matches.
   */
  private boolean isNearSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY, int aSensitivity) {
    double min_x, max_x;
    if (aX1 < aX2) {
      min_x = aX1;
      max_x = aX2;
    }
    else {
      min_x = aX2;
      max_x = aX1;
    }

    double min_y, max_y;
    if (aY1 < aY2) {
      min_y = aY1;
      max_y = aY2;
    }
    else {
      min_y = aY2;
      max_y = aY1;
    }

    if (aX < min_x - aSensitivity ||  // check area around x-side of line segment
        aX > max_x + aSensitivity ||  // check area around x-side of line segment
        aY < min_y - aSensitivity ||  // check area around y-side of line segment
        aY > max_y + aSensitivity) {  // check area around y-side of line segment
      return false;
    }

    // check if the distance of aX, aY to the line through the segment is less than aSensitivity
    double dx = aX2 - aX1;
    double dy = aY2 - aY1;
    double dp = aX1 * aY2 - aX2 * aY1; //cross product
    double r = dx * aY - dy * aX + dp; // determinant
    return r * r < (aSensitivity * aSensitivity) * (dx * dx + dy * dy);
  }

  /**
   * Returns whether a view-space graphics location resides inside the polygon.
   * Tests whether the point lies within one of the rings of the path.
   *
   * @param aX The x-coordinate.
   * @param aY The y-coordinate.
   *
   * @return <code>true</code> if this point is contained within one of the polygons; <code>false</code> otherwise.
   */
  @Override
  public boolean polygonContains(final double aX, final double aY) {
    // array holder so the anonymous class can set the result
    final boolean[] result = {false};
    // Stops at the first ring that contains the point; if no ring is applied the result stays
    // false. The Graphics is null here, and drawDebugRange skips a null one. Containment follows
    // the winding rule of the shared cached path.
    RingAction function = new RingAction() {
      @Override
      public boolean apply(int aLength, double[] aXArray, double[] aYArray, Graphics aGraphics) {
        GeneralPath aPath = toGeneralPath(aLength, aXArray, aYArray);
        result[0] = aPath.contains(aX, aY);
        return !result[0]; // try other rings if not inside yet; break off if inside
      }
    };
    applyToRings(function, null);
    return result[0];

   }

  /**
   * Calculates the bounds of the path.
   */
  @Override
  public void calculateAWTBoundsSFCT(Rectangle aBoundsSFCT) throws TLcdNoBoundsException {

    // Find minimal and maximal x and y values
    double min_x = Double.MAX_VALUE;
    double min_y = Double.MAX_VALUE;
    double max_x = -Double.MAX_VALUE;
    double max_y = -Double.MAX_VALUE;

    int path_count = subPathCount();
    for (int path_index = 0; path_index < path_count; path_index++) {
      for (int point_index = 0; point_index < pointCounts[path_index]; point_index++) {
        double x = xCoords[path_index][point_index];
        double y = yCoords[path_index][point_index];

        min_x = Math.min(min_x, x);
        max_x = Math.max(max_x, x);
        min_y = Math.min(min_y, y);
        max_y = Math.max(max_y, y);
      }
    }

    // A path without points has no bounds, and the shared exception instance is thrown.
    if (min_x == Double.MAX_VALUE) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // Rectangle.setRect with doubles gives the smallest integer rectangle that encloses these
    // bounds.
    aBoundsSFCT.setRect(min_x, min_y, max_x - min_x, max_y - min_y);
  }

  private boolean isInsideClipRect(double aX,
                                   double aY) {
    return aX >= minBound && aX <= maxBound && aY >= minBound && aY <= maxBound;
  }

  /**
   * A SecurityException keeps the default silently; an unparsable value is logged and also keeps
   * the default.
   */
  private static int readIntProperty(String aPropertyName,
                                     int aDefault) {
    int result = aDefault;
    String value = null;
    try {
      value = System.getProperty(aPropertyName, null);
      result = value == null ? aDefault : Integer.parseInt(value);
    } catch (SecurityException e) {
      // no permission; keep default value
    } catch (NumberFormatException e) {
      sLogger.error("Could not parse value '" + value + "' for property " + aPropertyName);
    }
    return result;
  }

  /** Draw a filled polygon with a random translucent color in the given range, for debugging purposes.
   * @param aGraphics    the Graphics on which to paint
   * @param aXArray      the X-coordinates of the end points
   * @param aYArray      the Y-coordinates of the end points
   * @param aFirstPointIndex the first coordinate of the range to paint
   * @param aPointCount  the end index of the range to paint
   */
  private void drawDebugRange(Graphics aGraphics, double[] aXArray, double[] aYArray, int aFirstPointIndex, int aPointCount) {
    // Only called under trace logging.
    if (aGraphics != null) {
      aGraphics.setColor(TLinRandomUtil.generateColor(0x33));
      double[] x = new double[aPointCount - aFirstPointIndex + 1];
      double[] y = new double[aPointCount - aFirstPointIndex + 1];
      for (int i = 0; i < aPointCount - aFirstPointIndex; i++) {
        x[i] = aXArray[aFirstPointIndex + i];
        y[i] = aYArray[aFirstPointIndex + i];
      }
      fillPolygonArrays(aGraphics, x, y, x.length);
    }
  }
}
