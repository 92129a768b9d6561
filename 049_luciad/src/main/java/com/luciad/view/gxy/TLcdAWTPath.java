package com.luciad.view.gxy;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * <p>
 * Implementation of <code>ILcdAWTPath</code> that uses integer coordinates in SFCT.
 * </p>
 * <p>
 * This class clips the coordinates in SFCT to a rectangle between MIN_ORDINATE and MAX_ORDINATE,
 * which you can set by system properties, or keep at the defaults.
 * </p>
 * <p>
 * Normally, user code will not interact directly with TLcdAWTPath, (see <code>ILcdAWTPath</code>),
 * but still this class has some useful features:
 * <li>The array capacity can be preset, e.g. if the number of points is known.</li>
 * <li>The array capacity can be decreased with a call to <code>trimToSize</code>.</li>
 * <li>The number of points defining a polyline/polygon can be monitored by <code>subPathLength</code>,
 *     and obtained with <code>getX</code> and <code>getY</code>, useful e.g., if you want to
 *     implement your own painting or hit detection.</li>
 * </p>
 */
public class TLcdAWTPath implements ILcdAWTPath {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAWTPath.class.getName());

  /**
   * Different rules to choose which are the outside and inside parts of self-intersecting polygons.
   */
  public static enum WindingRule {
    WIND_EVEN_ODD,
    WIND_NON_ZERO
  }

  /**
   * Used for both filling and polygonContains.
   */
  private WindingRule windingRule = WindingRule.WIND_EVEN_ODD;

  /**
   * Marks the closing of a polyline,
   * which may be a separate new polyline
   * within the same path.
   */
  private static final int LINE_BREAK = 1;

  /**
   * Marks the breaking of a polygon
   * within the same path.
   */
  private static final int POLYGON_BREAK = 2;

  /**
   * Marks the closing of a polygon
   * within the same path.
   */
  private static final int POLYGON_CLOSE = 4;

  /**
   * Default capacity of the x- and y-coordinates arrays of a sub path.
   */
  private static final int INITIAL_CAPACITY = 100;

  /**
   * Default fraction by which the capacity of each array grows if it
   * runs out of space (1 means doubling).
   */
  private static final double DEFAULT_CAPACITY_INCREMENT = 1.0;

  /**
   * Increment with which the sub path arrays grow.
   */
  private static final int ARRAY_GROWTH = 10;

  /**
   * The default maximum clipping ordinate in SFCT, read from a system property.
   */
  static final int MAX_ORDINATE = readIntProperty("com.luciad.view.gxy.TLcdAWTPath.maxOrdinate", 4096);

  /**
   * The default minimum clipping ordinate in SFCT, read from a system property.
   */
  static final int MIN_ORDINATE = readIntProperty("com.luciad.view.gxy.TLcdAWTPath.minOrdinate", -4096);

  /**
   * Number of points in each sub path.
   */
  private int[] subPathLengths;

  /**
   * Flags for the subpaths that correspond with the x- and y-arrays.
   * It contains LINE_BREAK, POLYGON_BREAK or POLYGON_CLOSE, at the end of each subpath.
   */
  private byte[] subPathFlags;

  /**
   * Index of the sub path that we are currently drawing.
   */
  private int currentSubPath;

  /**
   * Arrays of the x-ordinates of the polylines or polygons, one array per sub path.
   * Both are populated at the same time with points.
   */
  private int[][] xCoordinates;

  /**
   * Arrays of the y-ordinates of the polylines or polygons, one array per sub path.
   * Both are populated at the same time with points.
   */
  private int[][] yCoordinates;

  /**
   * The first x-coordinate of the sub path that we are currently drawing.
   */
  private int firstX;

  /**
   * The first y-coordinate of the sub path that we are currently drawing.
   */
  private int firstY;

  /**
   * The initial unallocated capacity of the arrays.
   */
  private int initialCapacity;

  /**
   * The fraction by which the arrays grow when they are full.
   */
  private double capacityIncrement;

  /**
   * The maximum clipping ordinate.
   */
  private int clipMax;

  /**
   * The minimum clipping ordinate.
   */
  private int clipMin;

  // The flags and coordinates of the last point added to the list,
  // needed for clipping.
  private boolean hasLastPoint;
  private boolean lastInside;
  private int lastX;
  private int lastY;

  // The flags and coordinates of the first point added to the list,
  // for closing polygons.
  private boolean hasStartPoint;
  private boolean startInside;
  private int startX;
  private int startY;

  // The flags and coordinates of the last point before the first break,
  // for creating an exit segment upon closing.
  private boolean hasEntryPoint;
  private boolean entryInside;
  private int entryX;
  private int entryY;
  private int entrySubPath;

  // Set after a break; the next added point becomes the exit point.
  private boolean exitPending;

  // The first point added after a break.
  private boolean hasExitPoint;
  private boolean exitInside;
  private int exitX;
  private int exitY;

  /**
   * Array of x-coordinates large enough to fill a polygon with holes,
   * allocated on use during polygon filling.
   */
  private int[] fillXCoordinates;

  /**
   * Array of y-coordinates large enough to fill a polygon with holes,
   * allocated on use during polygon filling.
   */
  private int[] fillYCoordinates;

  private GeneralPath generalPath;
  private RingFiller ringFiller = new WindingRuleFiller();

  /**
   * <p>
   * Constructs a TLcdAWTPath suitable for use in normal applications.
   * </p>
   * <p>
   * The initial ordinate arrays will have a capacity of 100, and grow by doubling their
   * size when necessary. The maximum ordinate value is read from the system property
   * "com.luciad.view.gxy.TLcdAWTPath.maxOrdinate", and its default is
   * 4096. The minimum ordinate value is read from the system property
   * "com.luciad.view.gxy.TLcdAWTPath.minOrdinate", and its default is
   * -4096.
   * </p>
   */
  public TLcdAWTPath() {
    this(INITIAL_CAPACITY);
  }

  /**
   * <p>
   * Constructs a TLcdAWTPath with a given initial capacity.
   * </p>
   * <p>
   * The ordinate arrays will grow by doubling when necessary. The maximum ordinate
   * value is read from the system property
   * "com.luciad.view.gxy.TLcdAWTPath.maxOrdinate", and its default is
   * 4096. The minimum ordinate value is read from the system property
   * "com.luciad.view.gxy.TLcdAWTPath.minOrdinate", and its default is
   * -4096.
   * </p>
   */
  public TLcdAWTPath(int aInitialCapacity) {
    this(aInitialCapacity, DEFAULT_CAPACITY_INCREMENT);
  }

  /**
   * <p>
   * Constructs a TLcdAWTPath with the given initial capacity and growth factor.
   * </p>
   * <p>
   * The maximum ordinate value is read from the system property
   * "com.luciad.view.gxy.TLcdAWTPath.maxOrdinate", and its default is
   * 4096. The minimum ordinate value is read from the system property
   * "com.luciad.view.gxy.TLcdAWTPath.minOrdinate", and its default is
   * -4096.
   * </p>
   */
  public TLcdAWTPath(int aInitialCapacity, double aCapacityIncrementFraction) {
    this(aInitialCapacity, aCapacityIncrementFraction, MIN_ORDINATE, MAX_ORDINATE);
  }

  /**
   * <p>
   * Constructs an empty path with the given capacity and growth factor and in the given range.
   * </p>
   *
   * @param aInitialCapacity          the initial capacity of the internal point arrays.
   * @param aCapacityIncrementFraction the fraction of its length by which an array grows when it is full.
   * @param aMinOrdinate              the minimum ordinate in SFCT to allow in the list of points.
   * @param aMaxOrdinate              the maximum ordinate in SFCT to allow in the list of points.
   */
  public TLcdAWTPath(int aInitialCapacity, double aCapacityIncrementFraction, int aMinOrdinate, int aMaxOrdinate) {
    initialCapacity = aInitialCapacity;
    capacityIncrement = aCapacityIncrementFraction;

    // One slot each is enough for sub path 0. reset then clears it.
    subPathLengths = new int[1];
    subPathFlags = new byte[1];
    xCoordinates = new int[1][];
    yCoordinates = new int[1][];
    clipMax = aMaxOrdinate;
    clipMin = aMinOrdinate;
    reset();
  }

  @Override
  public void reset() {
    // Allocated arrays are kept for reuse, and only counters and clipping state are cleared.
    currentSubPath = 0;
    subPathLengths[0] = 0;
    subPathFlags[0] = 0;
    hasStartPoint = false;
    hasLastPoint = false;
    hasEntryPoint = false;
    exitPending = false;
    hasExitPoint = false;
  }

  /**
   * Adds a new sub path to this path at the given point.
   */
  @Override
  public void moveTo(int aX, int aY) {
    breakLine();
    lineTo(aX, aY);
  }

  /**
   * <p>Clips out points outside the range, and adds the inside and clip of each segment to the list.</p>
   * <p>After a call to <code>breakLine</code>, it also remembers the next point as exit point.</p>
   */
  @Override
  public void lineTo(int aX, int aY) {
    // Only a repeat of the immediately preceding point is dropped.
    if (hasLastPoint && lastX == aX && lastY == aY) {
      // Reject repeated points.
      return;
    }

    // firstX and firstY follow every point added while the sub path still stores nothing. If all
    // points were clipped away, they end up holding the most recent point.
    if (subPathLengths[currentSubPath] == 0) {
      firstX = aX;
      firstY = aY;
    }

    boolean inside = isInsideClip(aX, aY);

    // The first point after a breakLine becomes the exit point. When the polygon is closed, the
    // segment that the break skipped is clipped from the entry point to it.
    if (exitPending) {
      exitPending = false;
      hasExitPoint = true;
      exitInside = inside;
      exitX = aX;
      exitY = aY;
    }

    if (hasLastPoint) {
      // The clip point of the incoming segment must be appended before the inside endpoint, to
      // keep drawing order.
      clipSegment(lastX, lastY, lastInside, currentSubPath, true, aX, aY, inside, currentSubPath, true);
    }

    if (inside) {
      appendPoint(aX, aY, currentSubPath, true, false);
    }

    if (!hasStartPoint) {
      hasStartPoint = true;
      startInside = inside;
      startX = aX;
      startY = aY;
    }

    hasLastPoint = true;
    lastInside = inside;
    lastX = aX;
    lastY = aY;
  }

  /**
   * Adds the clipped closing segments of the current polygon.
   */
  private void closeOpenSubPath() {
    if (hasStartPoint) {
      if (hasLastPoint) {
        // The entry point is appended to its own sub path, and the exit point is prepended to the
        // current one.
        if (hasEntryPoint && hasExitPoint) {
          // Add the segment between the entry point and the exit point
          // to the beginning of the current subpath.
          clipSegment(entryX, entryY, entryInside, entrySubPath, true, exitX, exitY, exitInside, currentSubPath, false);
        }

        // Add the closing segment from the last point toward the start point.
        clipSegment(lastX, lastY, lastInside, currentSubPath, true, startX, startY, startInside, currentSubPath, true);
      } else if (hasEntryPoint) {
        // Add the segment between the entry point and the start point
        // to the beginning of the entry subpath.
        clipSegment(entryX, entryY, entryInside, entrySubPath, true, startX, startY, startInside, entrySubPath, false);
      }
    }
  }

  /**
   * Ends the current sub path and marks it as a line break.
   */
  @Override
  public void breakLine() {
    // Consecutive breaks without points in between do nothing.
    if (hasLastPoint) {
      if (hasExitPoint) {
        // Add the segment between the last point and the exit point, in the right direction.
        clipSegment(lastX, lastY, lastInside, currentSubPath, true, exitX, exitY, exitInside, currentSubPath, false);
        hasExitPoint = false;
        exitPending = hasEntryPoint;
      }
      // The first break of a polygon records its last point and sub path as the entry, used when
      // the polygon is closed.
      if (!hasEntryPoint) {
        hasEntryPoint = true;
        entryInside = lastInside;
        entryX = lastX;
        entryY = lastY;
        entrySubPath = currentSubPath;
        exitPending = true;
      }
      hasLastPoint = false;

      // An empty sub path other than the first is reused for the next points. Sub path 0 is ended
      // even when empty, and endSubPath then stores one point in it.
      if (subPathLengths[currentSubPath] > 0 || currentSubPath == 0) {
        // Mark this subpath as done.
        subPathFlags[currentSubPath] |= LINE_BREAK;
        endSubPath();
      }
    }
  }

  /**
   * Ends the current sub path and marks it as a polygon break.
   */
  @Override
  public void breakPolygon() {
    closeOpenSubPath();
    hasLastPoint = false;
    hasStartPoint = false;
    hasEntryPoint = false;
    exitPending = false;
    hasExitPoint = false;

    // Right after a break the current sub path is empty, so the flag goes to the previous one.
    // With nothing stored in sub path 0, no flag is set.
    if (subPathLengths[currentSubPath] == 0 && currentSubPath > 0) {
      // Empty sub path: flag the previous one instead.
      subPathFlags[currentSubPath - 1] |= POLYGON_BREAK;
    } else if (subPathLengths[currentSubPath] > 0) {
      subPathFlags[currentSubPath] |= POLYGON_BREAK;
      endSubPath();
    }
  }

  /**
   * Ends the current sub path and marks it as closing the polygon.
   */
  @Override
  public void closePolygon() {
    closeOpenSubPath();
    hasLastPoint = false;
    hasStartPoint = false;
    hasEntryPoint = false;
    exitPending = false;
    hasExitPoint = false;

    if (subPathLengths[currentSubPath] == 0 && currentSubPath > 0) {
      // Empty sub path: flag the previous one instead.
      subPathFlags[currentSubPath - 1] |= POLYGON_CLOSE;
    } else if (subPathLengths[currentSubPath] > 0) {
      subPathFlags[currentSubPath] |= POLYGON_CLOSE;
      endSubPath();
    }
  }

  /**
   * Returns the winding rule used to determine the inside part of the polygon for filling it or determining if a point is inside the polygon.
   * Default value is TLcdAWTPath.WindingRule.WIND_EVEN_ODD.
   *
   * @return The winding rule used to determine the inside part of the polygon.
   */
  public WindingRule getWindingRule() {
    return windingRule;
  }

  /**
   * Sets the winding rule used to determine the inside part of the polygon when filling it or determining if a point is inside the polygon.
   * Default value is TLcdAWTPath.WindingRule.WIND_EVEN_ODD.
   *
   * @param aWindingRule The winding rule used to determine the inside part of the polygon.
   */
  public void setWindingRule(WindingRule aWindingRule) {
    windingRule = aWindingRule;
    generalPath = null;
  }

  /**
   * Adds the clipped part of the segment between the two given points,
   * or a route along the clip border if the segment lies outside the clip window.
   */
  private void clipSegment(int aX1, int aY1, boolean aInside1, int aSubPath1, boolean aEnd1, int aX2, int aY2, boolean aInside2, int aSubPath2, boolean aEnd2) {
    // If both points are inside, nothing is added here, because lineTo appends the inside endpoint
    // itself. A segment with one end outside gets its clip point, computed from the outside end. A
    // segment with both ends outside gets two clip points if it crosses the window. Otherwise it
    // is routed along the border corners, so that filled rings keep following the window edge.
    if (aInside1) {
      if (!aInside2) {
        addClippedLine(aX2, aY2, aX1, aY1, true, aSubPath2, aEnd2);
      }
    } else {
      if (aInside2) {
        addClippedLine(aX1, aY1, aX2, aY2, false, aSubPath1, aEnd1);
      } else if (crossesClipWindow(aX1, aY1, aX2, aY2)) {
        addClippedLine(aX1, aY1, aX2, aY2, false, aSubPath1, aEnd1);
        addClippedLine(aX2, aY2, aX1, aY1, true, aSubPath2, aEnd2);
      } else if (aEnd1 && !aEnd2) {
        routeSegment(aX1, aY1, aX2, aY2, aSubPath2, aEnd2);
      } else {
        routeSegment(aX1, aY1, aX2, aY2, aSubPath1, aEnd1);
      }
    }
  }

  /**
   * The first point is lying outside of the window: computes the crossing point with the window
   * and adds it, together with the second point.
   */
  private void addClippedLine(int aX1, int aY1, int aX2, int aY2, boolean aReversedLineOrientation, int aSubPath, boolean aEnd) {
    int clip_x = aX1;
    int clip_y = aY1;
    long dx = (long) aX2 - clip_x;
    long dy = (long) aY2 - clip_y;

    if (clip_x < clipMin) {
      // x is clipped first and y second, and the y step starts from the point already moved onto a
      // vertical edge. A point beyond a corner therefore ends on the edge the segment really
      // crosses. Longs keep the products from overflowing. Division truncates toward zero. Example
      // with the range ±4096, from (-5000, 0) to (0, 900): dx = 5000 and dy = 900, so clip_y = 904
      // * 900 / 5000 = 162, giving (-4096, 162).
      clip_y += (int) (((long) clipMin - clip_x) * dy / dx);
      clip_x = clipMin;
    } else if (clip_x > clipMax) {
      clip_y += (int) (((long) clipMax - clip_x) * dy / dx);
      clip_x = clipMax;
    }
    if (clip_y < clipMin) {
      clip_x += (int) (((long) clipMin - clip_y) * dx / dy);
      clip_y = clipMin;
    } else if (clip_y > clipMax) {
      clip_x += (int) (((long) clipMax - clip_y) * dx / dy);
      clip_y = clipMax;
    }
    // aReversedLineOrientation means the outside point comes after the other point in drawing
    // order. When prepending (aEnd false), the two appends are swapped, because each prepend goes
    // in front of the previous one. The stored order then always follows the drawing direction.
    if (aReversedLineOrientation) {
      if (aEnd) {
        appendPoint(clip_x, clip_y, aSubPath, aEnd, true);
        routeSegment(clip_x, clip_y, aX1, aY1, aSubPath, aEnd);
      } else {
        routeSegment(clip_x, clip_y, aX1, aY1, aSubPath, aEnd);
        appendPoint(clip_x, clip_y, aSubPath, aEnd, true);
      }
    } else {
      if (aEnd) {
        routeSegment(aX1, aY1, clip_x, clip_y, aSubPath, aEnd);
        appendPoint(clip_x, clip_y, aSubPath, aEnd, true);
      } else {
        appendPoint(clip_x, clip_y, aSubPath, aEnd, true);
        routeSegment(aX1, aY1, clip_x, clip_y, aSubPath, aEnd);
      }
    }
  }

  /**
   * Determines in which outside region (north, east, south or west) of the clip window the point lies,
   * the regions being separated by the diagonals through the window corners.
   */
  private Quadrant quadrantOf(int aX, int aY) {
    // The window is the square clipMin..clipMax on both axes, so the diagonal y = x passes through
    // the lower-left and upper-right corners. The other diagonals are written relative to clipMin
    // and clipMax. Points exactly on a diagonal fall into E or W. The point must lie outside the
    // window, because the last branch returns S for any remaining point. Example with ±4096:
    // (5000, 6000) is N, and (5000, 4500) is E.
    if (aX >= clipMax) {
      if (aY > clipMax && aY > aX) {
        return Quadrant.N;
      }
      if (aY < clipMin && clipMin - aY > aX - clipMax) {
        return Quadrant.S;
      }
      return Quadrant.E;
    } else if (aX <= clipMin) {
      if (aY < clipMin && aY < aX) {
        return Quadrant.S;
      }
      if (aY > clipMax && aY - clipMax > clipMin - aX) {
        return Quadrant.N;
      }
      return Quadrant.W;
    } else if (aY >= clipMax) {
      return Quadrant.N;
    } else {
      return Quadrant.S;
    }
  }

  private static enum Quadrant {N, E, S, W}

  /**
   * Both points are lying outside of the window and the segment does not cross it:
   * adds the window corners needed to route the segment along the clip border.
   */
  private void routeSegment(int aX1, int aY1, int aX2, int aY2, int aSubPath, boolean aEnd) {
    // Equal points need no route.
    if (aX1 == aX2 && aY1 == aY2) {
      return;
    }
    Quadrant q1 = quadrantOf(aX1, aY1);
    Quadrant q2 = quadrantOf(aX2, aY2);
    if (q1 != q2) {
      if (q1 == Quadrant.N && q2 == Quadrant.S || q1 == Quadrant.S && q2 == Quadrant.N) {
        // Route along the east or the west side.
        int tx = Math.min(clipMin + 1, clipMax);
        int ty = Math.min(clipMin + 1, clipMax);
        double dy = aY2 - aY1;
        double dx = aX2 - aX1;
        double dty = ty - aY1;
        double x = dx / dy * dty + aX1;
        if (tx < x) {
          // Appending adds q1's corner first. Prepending adds the later corner first, so that
          // after both calls the sub path reads q1 corner, then q2 corner.
          if (aEnd) {
            addBorderPath(q1, Quadrant.E, aSubPath, aEnd);
            addBorderPath(Quadrant.E, q2, aSubPath, aEnd);
          } else {
            addBorderPath(Quadrant.E, q2, aSubPath, aEnd);
            addBorderPath(q1, Quadrant.E, aSubPath, aEnd);
          }
        } else {
          if (aEnd) {
            addBorderPath(q1, Quadrant.W, aSubPath, aEnd);
            addBorderPath(Quadrant.W, q2, aSubPath, aEnd);
          } else {
            addBorderPath(Quadrant.W, q2, aSubPath, aEnd);
            addBorderPath(q1, Quadrant.W, aSubPath, aEnd);
          }
        }
      } else if (q1 == Quadrant.E && q2 == Quadrant.W || q1 == Quadrant.W && q2 == Quadrant.E) {
        // Route along the north or the south side.
        int tx = Math.min(clipMin + 1, clipMax);
        int ty = Math.min(clipMin + 1, clipMax);
        double dy = aY2 - aY1;
        double dx = aX2 - aX1;
        double dtx = tx - aX1;
        double y = dy / dx * dtx + aY1;
        if (ty < y) {
          if (aEnd) {
            addBorderPath(q1, Quadrant.N, aSubPath, aEnd);
            addBorderPath(Quadrant.N, q2, aSubPath, aEnd);
          } else {
            addBorderPath(Quadrant.N, q2, aSubPath, aEnd);
            addBorderPath(q1, Quadrant.N, aSubPath, aEnd);
          }
        } else {
          if (aEnd) {
            addBorderPath(q1, Quadrant.S, aSubPath, aEnd);
            addBorderPath(Quadrant.S, q2, aSubPath, aEnd);
          } else {
            addBorderPath(Quadrant.S, q2, aSubPath, aEnd);
            addBorderPath(q1, Quadrant.S, aSubPath, aEnd);
          }
        }
      } else {
        // Neighbouring regions: a single corner in between.
        addBorderPath(q1, q2, aSubPath, aEnd);
      }
    }
  }

  /**
   * Adds the single window corner shared by two neighbouring outside regions, for example N and E
   * give (clipMax, clipMax).
   */
  private void addBorderPath(Quadrant aQ1, Quadrant aQ2, int aSubPath, boolean aEnd) {
    switch (aQ1) {
      case N:
        switch (aQ2) {
          case E:
            appendPoint(clipMax, clipMax, aSubPath, aEnd, true);
            break;
          case W:
            appendPoint(clipMin, clipMax, aSubPath, aEnd, true);
            break;
          default:
            throw new IllegalArgumentException("Quadrants should lie next to each other");
        }
        break;
      case S:
        switch (aQ2) {
          case E:
            appendPoint(clipMax, clipMin, aSubPath, aEnd, true);
            break;
          case W:
            appendPoint(clipMin, clipMin, aSubPath, aEnd, true);
            break;
          default:
            throw new IllegalArgumentException("Quadrants should lie next to each other");
        }
        break;
      case E:
        switch (aQ2) {
          case N:
            appendPoint(clipMax, clipMax, aSubPath, aEnd, true);
            break;
          case S:
            appendPoint(clipMax, clipMin, aSubPath, aEnd, true);
            break;
          default:
            throw new IllegalArgumentException("Quadrants should lie next to each other");
        }
        break;
      case W:
        switch (aQ2) {
          case N:
            appendPoint(clipMin, clipMax, aSubPath, aEnd, true);
            break;
          case S:
            appendPoint(clipMin, clipMin, aSubPath, aEnd, true);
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
   * Adds a point to the given sub path, and updates lengths accordingly.
   */
  private void appendPoint(int aX, int aY, int aSubPath, boolean aEnd, boolean aSimplify) {
    int subpath_length = subPathLengths[aSubPath];
    ensureSubPathCapacity(aSubPath, subpath_length + 1); // May update xCoordinates, yCoordinates
    int[] x_array = xCoordinates[aSubPath];
    int[] y_array = yCoordinates[aSubPath];
    if (aEnd) {
      // Add a point to the end.
      if (subpath_length == 0 || x_array[subpath_length - 1] != aX || y_array[subpath_length - 1] != aY) {
        x_array[subpath_length] = aX;
        y_array[subpath_length] = aY;
        subPathLengths[aSubPath]++;
        if (aSimplify) {
          while (trimRedundantPoints(aSubPath, x_array, y_array)) {
            ;
          }
        }
      }
    } else {
      // Add a point to the beginning.
      if (subpath_length == 0 || x_array[0] != aX || y_array[0] != aY) {
        if (subpath_length > 0) {
          System.arraycopy(x_array, 0, x_array, 1, subpath_length);
          System.arraycopy(y_array, 0, y_array, 1, subpath_length);
        }
        x_array[0] = aX;
        y_array[0] = aY;
        subPathLengths[aSubPath]++;
        if (aSimplify) {
          while (trimRedundantPoints(aSubPath, x_array, y_array)) {
            ;
          }
        }
      }
    }
  }

  /**
   * Removes redundant points at the end of the subpath: repeated points, back-and-forth
   * segments outside or along the clip border, and collinear points on a clip edge.
   *
   * @return true if a point was removed.
   */
  private boolean trimRedundantPoints(int aSubPathIndex, int[] aXArray, int[] aYArray) {
    // Only looks at the tail of the sub path, even after a prepend. The caller repeats this until
    // it returns false, so one append can remove several points.
    int subpath_length = subPathLengths[aSubPathIndex];
    if (subpath_length > 1) {
      int x0 = aXArray[subpath_length - 1];
      int y0 = aYArray[subpath_length - 1];
      int x1 = aXArray[subpath_length - 2];
      int y1 = aYArray[subpath_length - 2];

      boolean equal01 = x0 == x1 && y0 == y1;
      if (equal01) {
        // Simplify repeated points.
        subPathLengths[aSubPathIndex]--;
        return true;
      } else if (subpath_length > 2) {
        int x2 = aXArray[subpath_length - 3];
        int y2 = aYArray[subpath_length - 3];
        boolean equal02 = x0 == x2 && y0 == y2;

        // A, B, A, B becomes A, B.
        if (equal02 && subpath_length > 3) {
          // Got A, B, A, B: drop the last two points.
          int x3 = aXArray[subpath_length - 4];
          int y3 = aYArray[subpath_length - 4];
          if (x1 == x3 && y1 == y3) {
            subPathLengths[aSubPathIndex] -= 2;
            return true;
          }
        }

        // A, B, A becomes A when A-B lies outside the window or along its border, so zero-width
        // spikes on the border disappear.
        if (equal02 && isRedundantSegment(x0, y0, x1, y1)) {
          // Got A, B, A with A-B not through the window: drop the last two points.
          subPathLengths[aSubPathIndex] -= 2;
          return true;
        } else if (!equal02 && isCollinearOnClipEdge(x0, y0, x1, y1, x2, y2)) {
          aXArray[subpath_length - 2] = x0;
          aYArray[subpath_length - 2] = y0;
          subPathLengths[aSubPathIndex]--;
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Determines whether the segment lies outside the clip window or along its border.
   */
  private boolean isRedundantSegment(int aX1, int aY1, int aX2, int aY2) {
    boolean outside1 = !isInsideClip(aX1, aY1);
    boolean outside2 = !isInsideClip(aX2, aY2);
    // isInsideClip is inclusive, so "inside and on or outside the bounds" means exactly on the
    // border.
    boolean on_clip1 = !outside1 && isOnOrOutsideBounds(aX1, aY1);
    boolean on_clip2 = !outside2 && isOnOrOutsideBounds(aX2, aY2);

    return outside1 && outside2                              // Both outside
           || outside1 && on_clip2                              // One outside and another on the clip area
           || on_clip1 && outside2                              // the other way
           || on_clip1 && on_clip2 && isSegmentOnClipEdge(aX1, aY1, aX2, aY2);    // Both on the clip area, but on the same edge
  }

  /**
   * Determines whether the segment lies on one of the four clip edges.
   */
  private boolean isSegmentOnClipEdge(int aX1, int aY1, int aX2, int aY2) {
    boolean equal_x = aX1 == aX2;
    boolean equal_y = aY1 == aY2;
    return equal_x && (aX1 == clipMin || aX1 == clipMax)  // On the left and right edges
           || equal_y && (aY1 == clipMin || aY1 == clipMax);   // On the top and bottom edges
  }

  private boolean isCollinearOnClipEdge(int aX1, int aY1, int aX2, int aY2, int aX3, int aY3) {
    boolean equal_x = aX1 == aX2 && aX2 == aX3;
    boolean equal_y = aY1 == aY2 && aY2 == aY3;
    return equal_x && (aX1 == clipMin || aX1 == clipMax)  // On the left and right edges
           || equal_y && (aY1 == clipMin || aY1 == clipMax);   // On the top and bottom edges
  }

  private boolean isOnOrOutsideBounds(int aX, int aY) {
    return aX <= clipMin || aX >= clipMax || aY <= clipMin || aY >= clipMax;
  }

  /**
   * Determines whether the segment between the two given points crosses the clip window.
   */
  private boolean crossesClipWindow(int aX1, int aY1, int aX2, int aY2) {
    int min_x;
    int max_x;
    if (aX1 < aX2) {
      min_x = aX1;
      max_x = aX2;
    } else {
      min_x = aX2;
      max_x = aX1;
    }
    int min_y;
    int max_y;
    if (aY1 < aY2) {
      min_y = aY1;
      max_y = aY2;
    } else {
      min_y = aY2;
      max_y = aY1;
    }
    // The strict bounding-box test rejects cheaply before the exact edge test. Both endpoints are
    // outside when this is called from clipSegment.
    return min_x < clipMax && max_x > clipMin && min_y < clipMax && max_y > clipMin && crossesClipBounds(aX1, aY1, aX2, aY2);
  }

  private boolean crossesClipBounds(int aX1, int aY1, int aX2, int aY2) {
    if (aX1 == aX2 && aY1 == aY2) {
      // Same point, does not cross. It is not even a line.
      return false;
    }

    if (aX1 == aX2) {
      // Vertical.
      if (aX1 < clipMin) {
        return false;
      }
      if (aX1 > clipMax) {
        return false;
      }
      int min_y = Math.min(aY1, aY2);
      int max_y = Math.max(aY1, aY2);

      // With both ends outside and x within range, a vertical segment crosses only if it spans
      // both horizontal edges.
      return min_y < clipMin && max_y > clipMax;
    } else if (aY1 == aY2) {
      // Horizontal.
      if (aY1 < clipMin) {
        return false;
      }
      if (aY1 > clipMax) {
        return false;
      }
      int min_x = Math.min(aX1, aX2);
      int max_x = Math.max(aX1, aX2);

      return min_x < clipMin && max_x > clipMax;
    } else {
      // Crossings are strict, so a segment touching only a corner does not count as crossing.
      return crossesVerticalLine(aX1, aY1, aX2, aY2, clipMin, clipMax, clipMin) || crossesVerticalLine(aX1, aY1, aX2, aY2, clipMin, clipMax, clipMax)
             || crossesHorizontalLine(aX1, aY1, aX2, aY2, clipMin, clipMax, clipMin) || crossesHorizontalLine(aX1, aY1, aX2, aY2, clipMin, clipMax, clipMax);
    }
  }

  /**
   * Determines whether the segment crosses the vertical line at the given x strictly between the two given y values.
   */
  private boolean crossesVerticalLine(int aX1, int aY1, int aX2, int aY2, int aX, int aY3, int aY4) {
    if (aX1 < aX && aX2 < aX) {
      // Both at the left side of the line.
      return false;
    }
    if (aX1 > aX && aX2 > aX) {
      // Both at the right side of the line.
      return false;
    }
    double t = ((double) aX - aX1) / ((double) aX2 - aX1);
    double y = aY1 + t * ((double) aY2 - aY1);
    // The two comparisons make the order of the y range irrelevant.
    return aY3 < y && y < aY4 || aY4 < y && y < aY3;
  }

  /**
   * Determines whether the segment crosses the horizontal line at the given y strictly between the two given x values.
   */
  private boolean crossesHorizontalLine(int aX1, int aY1, int aX2, int aY2, int aX3, int aX4, int aY) {
    if (aY1 < aY && aY2 < aY) {
      // Both below the line.
      return false;
    }
    if (aY1 > aY && aY2 > aY) {
      // Both above the line.
      return false;
    }
    double t = ((double) aY - aY1) / ((double) aY2 - aY1);
    double x = aX1 + t * ((double) aX2 - aX1);
    return aX3 < x && x < aX4 || aX4 < x && x < aX3;
  }

  /**
   * Ends the current sub path and starts a new one.
   */
  private void endSubPath() {
    // Every sub path before the current one holds at least one point, because an empty one gets
    // firstX and firstY here. Readers such as isPolylineTouched rely on this when reading index 0.
    if (subPathLengths[currentSubPath] == 0) {
      // Empty sub path: keep its first point.
      ensureSubPathCapacity(currentSubPath, 1);
      xCoordinates[currentSubPath][0] = firstX;
      yCoordinates[currentSubPath][0] = firstY;
      subPathLengths[currentSubPath] = 1;
    }
    currentSubPath++;
    // The slot must exist before its length and flags are cleared.
    growSubPathArrays();
    subPathLengths[currentSubPath] = 0;
    subPathFlags[currentSubPath] = 0;
  }

  /**
   * Increases the sub path arrays' size, if necessary.
   */
  private void growSubPathArrays() {
    int old_arrays_length = subPathLengths.length;
    if (currentSubPath >= old_arrays_length) {
      // Grows by 10 slots. Coordinate arrays move by reference, and the new slots stay null until
      // first used.
      int new_arrays_length = old_arrays_length + ARRAY_GROWTH;
      int[] new_length_array = new int[new_arrays_length];
      byte[] new_break_array = new byte[new_arrays_length];
      int[][] new_x_arrays = new int[new_arrays_length][];
      int[][] new_y_arrays = new int[new_arrays_length][];
      System.arraycopy(subPathLengths, 0, new_length_array, 0, old_arrays_length);
      System.arraycopy(subPathFlags, 0, new_break_array, 0, old_arrays_length);
      System.arraycopy(xCoordinates, 0, new_x_arrays, 0, old_arrays_length);
      System.arraycopy(yCoordinates, 0, new_y_arrays, 0, old_arrays_length);
      subPathLengths = new_length_array;
      subPathFlags = new_break_array;
      xCoordinates = new_x_arrays;
      yCoordinates = new_y_arrays;
    }
  }

  /**
   * Increases the capacity of the arrays, if necessary, to ensure that it can hold
   * at least the number of points specified by the minimum capacity argument.
   *
   * @param aMinimumCapacity the desired minimum capacity
   */
  public void ensureCapacity(int aMinimumCapacity) {
    ensureSubPathCapacity(currentSubPath, aMinimumCapacity);
  }

  /**
   * Increases the capacity of the arrays in a subpath, if necessary, to ensure that it can
   * hold at least the number of points specified by the minimum capacity argument.
   *
   * @param aSubPath         the index of the subpath to resize
   * @param aMinimumCapacity the desired minimum capacity
   */
  private void ensureSubPathCapacity(int aSubPath, int aMinimumCapacity) {
    if (xCoordinates[aSubPath] == null) {
      // Coordinate arrays are allocated lazily with at least initialCapacity points.
      int new_array_length = Math.max(aMinimumCapacity, initialCapacity);
      xCoordinates[aSubPath] = new int[new_array_length];
      yCoordinates[aSubPath] = new int[new_array_length];
    } else {
      int old_array_length = xCoordinates[aSubPath].length;
      if (aMinimumCapacity > old_array_length) {
        // With the default fraction of 1.0, arrays go 100, 200, 400. With 0.5, 100 becomes 150. An
        // array trimmed to length 0 grows to exactly the requested size, since any fraction of 0
        // is 0.
        int new_array_length = Math.max(aMinimumCapacity, (int) (old_array_length * (1.0 + capacityIncrement)));
        int[] new_x_array = new int[new_array_length];
        int[] new_y_array = new int[new_array_length];
        System.arraycopy(xCoordinates[aSubPath], 0, new_x_array, 0, old_array_length);
        System.arraycopy(yCoordinates[aSubPath], 0, new_y_array, 0, old_array_length);
        xCoordinates[aSubPath] = new_x_array;
        yCoordinates[aSubPath] = new_y_array;
      }
    }
  }

  /**
   * Trims the internal arrays so that there is no internal arrays capacity larger than the point count,
   * and releases the fill arrays.
   */
  public void trimToSize() {
    int old_arrays_length = subPathLengths.length;
    // The current sub path is kept addressable, even when empty.
    int new_arrays_length = currentSubPath + 1;

    if (new_arrays_length < old_arrays_length) {
      int[] new_length_array = new int[new_arrays_length];
      byte[] new_break_array = new byte[new_arrays_length];
      int[][] new_x_arrays = new int[new_arrays_length][];
      int[][] new_y_arrays = new int[new_arrays_length][];
      System.arraycopy(subPathLengths, 0, new_length_array, 0, new_arrays_length);
      System.arraycopy(subPathFlags, 0, new_break_array, 0, new_arrays_length);
      System.arraycopy(xCoordinates, 0, new_x_arrays, 0, new_arrays_length);
      System.arraycopy(yCoordinates, 0, new_y_arrays, 0, new_arrays_length);
      subPathLengths = new_length_array;
      subPathFlags = new_break_array;
      xCoordinates = new_x_arrays;
      yCoordinates = new_y_arrays;
    }

    for (int path_index = 0; path_index <= currentSubPath; path_index++) {
      int old_array_length = xCoordinates[path_index] == null ? 0 : xCoordinates[path_index].length;
      int new_array_length = subPathLengths[path_index];
      if (new_array_length < old_array_length) {
        int[] new_x_array = new int[new_array_length];
        int[] new_y_array = new int[new_array_length];
        System.arraycopy(xCoordinates[path_index], 0, new_x_array, 0, new_array_length);
        System.arraycopy(yCoordinates[path_index], 0, new_y_array, 0, new_array_length);
        xCoordinates[path_index] = new_x_array;
        yCoordinates[path_index] = new_y_array;
      }
    }

    // The fill arrays are reallocated on the next fill.
    fillXCoordinates = null;
    fillYCoordinates = null;
  }

  @Override
  public int subPathCount() {
    // The current sub path counts only when it holds points. After two breaks, currentSubPath is 2
    // and the count is 2.
    return currentSubPath + (subPathLengths[currentSubPath] == 0 ? 0 : 1);
  }

  @Override
  public int subPathLength(int aSubpathIndex) {
    return subPathLengths[aSubpathIndex];
  }

  /**
   * Finds the maximum size over all sub paths.
   */
  public int maxSubpathLength() {
    int max_size = 0;
    for (int path_count = subPathCount(), index = 0; index < path_count; index++) {
      max_size = Math.max(max_size, subPathLengths[index]);
    }
    return max_size;
  }

  @Override
  public boolean subPathBreaksLine(int aSubpathIndex) {
    return (subPathFlags[aSubpathIndex] & TLcdAWTPath.LINE_BREAK) != 0;
  }

  @Override
  public boolean subPathBreaksPolygon(int aSubpathIndex) {
    return (subPathFlags[aSubpathIndex] & TLcdAWTPath.POLYGON_BREAK) != 0;
  }

  @Override
  public boolean subPathClosesPolygon(int aSubpathIndex) {
    return (subPathFlags[aSubpathIndex] & TLcdAWTPath.POLYGON_CLOSE) != 0;
  }

  @Override
  public int getX(int aSubpathIndex, int aPointIndex) {
    return xCoordinates[aSubpathIndex][aPointIndex];
  }

  @Override
  public int getY(int aSubpathIndex, int aPointIndex) {
    return yCoordinates[aSubpathIndex][aPointIndex];
  }

  @Override
  public void drawPolyline(Graphics aGraphics) {
    for (int path_count = subPathCount(), path_index = 0; path_index < path_count; path_index++) {
      int subpath_length = subPathLengths[path_index];
      if (subpath_length > 1) {
        aGraphics.drawPolyline(xCoordinates[path_index], yCoordinates[path_index], subpath_length);
      } else if (subpath_length == 1) {
        // A one-point sub path is drawn as a single pixel.
        aGraphics.fillRect(xCoordinates[path_index][0], yCoordinates[path_index][0], 1, 1);
      }
    }
  }

  /**
   * Draws each sub path as a polyline or separate point, and draws the closing lines
   * of sub paths that do not break the line.
   */
  @Override
  public void drawPolygon(Graphics aGraphics) {
    int path_count = subPathCount();

    if (path_count == 1) {
      int subpath_length = subPathLengths[0];
      if (subpath_length > 1) {
        if (sLogger.isTraceEnabled()) {
          for (int i = 0; i < subpath_length; i++) {
            aGraphics.drawString(Integer.toString(i), i == 0 ? xCoordinates[0][i] - 10 : xCoordinates[0][i] + 5, yCoordinates[0][i] - 5);
          }
        }

        // A single sub path is closed unless it was ended by a line break.
        if ((subPathFlags[0] & LINE_BREAK) == 0) {
          aGraphics.drawPolygon(xCoordinates[0], yCoordinates[0], subpath_length);
        } else {
          aGraphics.drawPolyline(xCoordinates[0], yCoordinates[0], subpath_length);
        }
      } else if (subpath_length == 1) {
        aGraphics.fillRect(xCoordinates[0][0], yCoordinates[0][0], 1, 1);
      }
    } else {
      // Draw each sub path as a polyline, with a separate line
      // between its last point and the first point of the polygon.
      int close_path_index = 0;
      for (int path_index = 0; path_index < path_count; path_index++) {
        int subpath_length = subPathLengths[path_index];

        if (subpath_length >= 1) {
          int[] x_array = xCoordinates[path_index];
          int[] y_array = yCoordinates[path_index];

          if (subpath_length >= 2) {
            if (sLogger.isTraceEnabled()) {
              for (int i = 0; i < subpath_length; i++) {
                aGraphics.drawString(Integer.toString(path_index) + "." + Integer.toString(i), i == 0 ? x_array[i] - 22 : x_array[i] + 5, y_array[i] - 5);
              }
            }

            aGraphics.drawPolyline(x_array, y_array, subpath_length);
          } else {
            aGraphics.fillRect(x_array[0], y_array[0], 1, 1);
          }

          // Start closure.
          if ((subPathFlags[path_index] & LINE_BREAK) == 0 && subPathLengths[close_path_index] > 0) {
            // Not a polyline, so it must be closed.
            int last_point_index = subPathLengths[path_index] - 1;
            aGraphics.drawLine(xCoordinates[close_path_index][0], yCoordinates[close_path_index][0], x_array[last_point_index], y_array[last_point_index]);

            // If tracing is enabled, put c (start polygon) and C (end polygon) at the ends of the closing line.
            if (sLogger.isTraceEnabled()) {
              aGraphics.drawString("c", xCoordinates[close_path_index][0] - 2, yCoordinates[close_path_index][0] - 5);
              aGraphics.drawString("C", x_array[last_point_index] - 2, y_array[last_point_index] - 5);
            }
          }
        }

        // End closure.
        if ((subPathFlags[path_index] & POLYGON_BREAK) != 0) {
          // The next polygon starts at the next sub path.
          close_path_index = path_index + 1;
        }
      }
    }
  }

  /**
   * Fills the polygons: sub paths are joined into one ring per polygon,
   * which is filled when a POLYGON_CLOSE flag or the last sub path is reached.
   */
  @Override
  public void fillPolygon(Graphics aGraphics) {

    fillRings(ringFiller, aGraphics);
  }

  private void fillRings(RingFiller ringFiller, Graphics aGraphics) {
    int path_count = subPathCount();

    // A single sub path is filled directly from its own arrays. No closing points are inserted,
    // because the ring closes implicitly.
    if (path_count == 1) {
      int subpath_length = subPathLengths[0];
      if (subpath_length >= 1) {
        ringFiller.fillRing(subpath_length, xCoordinates[0], yCoordinates[0], aGraphics);
      }
    } else {
      // The largest ring decides the size of the fill arrays. They are kept between calls and only
      // reallocated when too small.
      int max_point_count = computeMaxFillPointCount(path_count);

      // With fewer than three points in every ring, nothing is filled at all.
      if (max_point_count >= 3) {  // A nonempty polygon needs at least three points for filling.
        if (fillXCoordinates == null || fillXCoordinates.length < max_point_count) {
          fillXCoordinates = new int[max_point_count];
          fillYCoordinates = new int[max_point_count];
        }

        int[] x_array = fillXCoordinates;
        int[] y_array = fillYCoordinates;
        int point_count = 0;
        // Sub paths are copied one after another into the shared fill arrays, and extra points are
        // inserted so that each polygon becomes one ring. close_point_index marks where the
        // current hole starts, break_point_index marks the last point before the first line break,
        // and first_point_index marks the start of the piece after a line break. -1 means unset.
        int close_point_index = -1;
        int break_point_index = -1;
        int first_point_index = -1;

        for (int path_index = 0; path_index < path_count; path_index++) {
          int subpath_length = subPathLengths[path_index];

          if (subpath_length > 0) {
            System.arraycopy(xCoordinates[path_index], 0, x_array, point_count, subpath_length);
            System.arraycopy(yCoordinates[path_index], 0, y_array, point_count, subpath_length);
            point_count += subpath_length;
          }

          // At a line break, the piece that just ended is closed back onto its own first point.
          // The ring then returns to the last point before the first break, so every piece hangs
          // off that one point through back-and-forth edges. The first break only records that
          // point.
          if ((subPathFlags[path_index] & LINE_BREAK) != 0) {
            // Will not reset close point.
            if (first_point_index >= 0) {
              x_array[point_count] = x_array[first_point_index];
              y_array[point_count] = y_array[first_point_index];
              point_count++;

              if (sLogger.isTraceEnabled()) {
                fillDebugSegment(aGraphics, x_array, y_array, first_point_index, point_count);
              }
            }

            if (break_point_index >= 0) {
              x_array[point_count] = x_array[break_point_index];
              y_array[point_count] = y_array[break_point_index];
              point_count++;

              if (sLogger.isTraceEnabled()) {
                fillDebugSegment(aGraphics, x_array, y_array, break_point_index, point_count);
              }
            } else {
              break_point_index = point_count - 1;
            }
            // New first point.
            first_point_index = point_count;
          }

          // If we are at the end, treat it as a polygon close.
          if ((subPathFlags[path_index] & (POLYGON_BREAK | POLYGON_CLOSE)) != 0
              || path_index == path_count - 1) {
            // At any polygon break or close, a hole that was started after an earlier polygon
            // break is closed back onto its first point. close_point_index is always at least 1
            // once set, so > 0 means "set".
            if (close_point_index > 0) {
              x_array[point_count] = x_array[close_point_index];
              y_array[point_count] = y_array[close_point_index];
              point_count++;

              if (sLogger.isTraceEnabled()) {
                fillDebugSegment(aGraphics, x_array, y_array, close_point_index, point_count);
              }
            }

            if ((subPathFlags[path_index] & POLYGON_CLOSE) != 0 || path_index == path_count - 1) {
              // A false result from the filler stops all further rings. polygonContains relies on
              // this to stop at the first ring that contains its point.
              if (!ringFiller.fillRing(point_count, x_array, y_array, aGraphics)) {
                return;
              }

              point_count = 0;
              close_point_index = -1;
            } else {
              // A polygon break that does not close returns the ring to point 0, the first point
              // of the outer ring. The next part then starts from there, which is how holes join
              // the outer ring for even-odd filling.
              x_array[point_count] = x_array[0];
              y_array[point_count] = y_array[0];
              point_count++;

              if (sLogger.isTraceEnabled()) {
                fillDebugSegment(aGraphics, x_array, y_array, 0, point_count);
              }

              close_point_index = point_count;
            }

            break_point_index = -1;
            first_point_index = -1;
          }
        }
      }
    }
  }

  /**
   * Repeats the loop in fillRings but only counts points, including every inserted closing point.
   * The two loops must stay in step, or fillRings writes past the end of the fill arrays.
   */
  private int computeMaxFillPointCount(int aPathCount) {
    int maxPointCount = 0;
    int pointCount = 0;
    int closePointIndex = -1;
    int breakPointIndex = -1;
    int firstPointIndex = -1;

    for (int path_index = 0; path_index < aPathCount; path_index++) {
      int subpath_length = subPathLengths[path_index];
      pointCount += subpath_length;

      if ((subPathFlags[path_index] & LINE_BREAK) != 0) {
        if (firstPointIndex >= 0) {
          pointCount++;
        }
        if (breakPointIndex >= 0) {
          pointCount++;
        } else {
          breakPointIndex = pointCount - 1;
        }
        firstPointIndex = pointCount;
      }

      if ((subPathFlags[path_index] & (POLYGON_BREAK | POLYGON_CLOSE)) != 0
          || path_index == aPathCount - 1) {
        if (closePointIndex > 0) {
          pointCount++;
        }

        if ((subPathFlags[path_index] & POLYGON_CLOSE) != 0 || path_index == aPathCount - 1) {
          if (pointCount > maxPointCount) {
            maxPointCount = pointCount;
          }
          pointCount = 0;
          closePointIndex = -1;
        } else {
          pointCount++;
          closePointIndex = pointCount;
        }
        breakPointIndex = -1;
        firstPointIndex = -1;
      }
    }

    if (pointCount > maxPointCount) {
      maxPointCount = pointCount;
    }
    return maxPointCount;
  }

  // Generic shape rendering methods.

  private GeneralPath toGeneralPath(int aPointCount, int[] aXArray, int[] aYArray) {
    if (generalPath == null) {
      // One GeneralPath is reused across rings. Its winding rule is chosen when it is first
      // created.
      generalPath = new GeneralPath(windingRule == WindingRule.WIND_NON_ZERO ? GeneralPath.WIND_NON_ZERO : GeneralPath.WIND_EVEN_ODD, aXArray.length);
    } else {
      generalPath.reset();
    }

    // At least one point must be present.
    generalPath.moveTo(aXArray[0], aYArray[0]);
    for (int index = 1; index < aPointCount; index++) {
      generalPath.lineTo(aXArray[index], aYArray[index]);
    }

    generalPath.closePath();

    return generalPath;
  }

  @Override
  public boolean isPolylineTouched(int aX, int aY, int aSensitivity) {
    for (int path_count = subPathCount(), path_index = 0; path_index < path_count; path_index++) {
      int x1 = xCoordinates[path_index][0];
      int y1 = yCoordinates[path_index][0];
      // Only segments inside each sub path are tested, with no closing segments. A one-point sub
      // path never matches.
      for (int point_index = 1; point_index < subPathLengths[path_index]; point_index++) {
        int x2 = xCoordinates[path_index][point_index];
        int y2 = yCoordinates[path_index][point_index];
        if (isNearSegment(x1, y1, x2, y2, aX, aY, aSensitivity)) {
          return true;
        }
        x1 = x2;
        y1 = y2;
      }
    }
    return false;
  }

  private boolean isNearSegment(int aX1, int aY1, int aX2, int aY2, int aX, int aY, int aSensitivity) {
    int min_x;
    int max_x;
    if (aX1 < aX2) {
      min_x = aX1;
      max_x = aX2;
    } else {
      min_x = aX2;
      max_x = aX1;
    }
    int min_y;
    int max_y;
    if (aY1 < aY2) {
      min_y = aY1;
      max_y = aY2;
    } else {
      min_y = aY2;
      max_y = aY1;
    }

    // The bounding box is widened by the sensitivity before the exact test.
    if (aX >= min_x - aSensitivity && aX <= max_x + aSensitivity && aY >= min_y - aSensitivity && aY <= max_y + aSensitivity) {
      long dx = aX2 - aX1;
      long dy = aY2 - aY1;
      long dp = aX1 * aY2 - aX2 * aY1;
      // r is the cross product, which equals the point's distance from the line times the segment
      // length. Comparing squares avoids a square root. For the segment (0,0)-(10,0) with
      // sensitivity 3, the point (5,2) gives r = 20 and 400 < 900, so it touches. The point (5,3)
      // gives 900 < 900, which is false, so the distance must be strictly below the sensitivity.
      long r = dx * aY - dy * aX + dp;
      return r * r < aSensitivity * aSensitivity * (dx * dx + dy * dy);
    } else {
      return false;
    }
  }

  @Override
  public boolean polygonContains(int aX, int aY) {
    final boolean[] result = {false};

    // Each ring is tested separately, and filling stops at the first ring that contains the point.
    // The Graphics stays null, which fillDebugSegment tolerates.
    RingFiller function = new RingFiller() {

      @Override
      public boolean fillRing(int pointCount, int[] xArray, int[] yArray, Graphics graphics) {
        GeneralPath generalPath = toGeneralPath(pointCount, xArray, yArray);
        result[0] = generalPath.contains(aX, aY);
        return !result[0];
      }
    };
    fillRings(function, null);
    return result[0];
  }

  @Override
  public void calculateAWTBoundsSFCT(Rectangle aBoundsSFCT) throws TLcdNoBoundsException {
    int min_x = Integer.MAX_VALUE;
    int min_y = Integer.MAX_VALUE;
    int max_x = Integer.MIN_VALUE;
    int max_y = Integer.MIN_VALUE;

    for (int path_count = subPathCount(), path_index = 0; path_index < path_count; path_index++) {
      for (int point_index = 0; point_index < subPathLengths[path_index]; point_index++) {
        int x = xCoordinates[path_index][point_index];
        int y = yCoordinates[path_index][point_index];
        min_x = Math.min(min_x, x);
        max_x = Math.max(max_x, x);
        min_y = Math.min(min_y, y);
        max_y = Math.max(max_y, y);
      }
    }

    // Still at the start value means no sub path held a point.
    if (min_x == Integer.MAX_VALUE) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    aBoundsSFCT.x = min_x;
    aBoundsSFCT.y = min_y;
    // Width and height are max minus min, so a single point gives 0 by 0.
    aBoundsSFCT.width = max_x - min_x;
    aBoundsSFCT.height = max_y - min_y;
  }

  private boolean isInsideClip(int aX, int aY) {
    // Inclusive bounds, so border points count as inside.
    return aX >= clipMin && aX <= clipMax && aY >= clipMin && aY <= clipMax;
  }

  private static int readIntProperty(String aPropertyName, int aDefault) {
    int result = aDefault;
    String value = null;
    try {
      // If the property cannot be read or parsed, the default is kept. Only a parse failure is
      // logged.
      value = System.getProperty(aPropertyName, null);
      result = value == null ? aDefault : Integer.parseInt(value);
    } catch (SecurityException e) {
      // Nothing to read, keep range default.
    } catch (NumberFormatException e) {
      sLogger.error("Could not parse value '" + value + "' for property " + aPropertyName);
    }
    return result;
  }

  private interface RingFiller {

    /**
     * Returns false to break the global filling process.
     */
    public boolean fillRing(int pointCount, int[] xArray, int[] yArray, Graphics graphics);
  }

  private class WindingRuleFiller implements RingFiller {

    @Override
    public boolean fillRing(int pointCount, int[] xArray, int[] yArray, Graphics graphics) {
      // Reads the current winding rule on every ring.
      switch (windingRule) {
        case WIND_EVEN_ODD:
          // Fewer than three points is drawn as a single pixel at the first point.
          if (pointCount < 3) {
            graphics.fillRect(xArray[0], yArray[0], 1, 1);
          } else {
            graphics.fillPolygon(xArray, yArray, pointCount);
          }
          break;
        case WIND_NON_ZERO:
          GeneralPath generalPath = toGeneralPath(pointCount, xArray, yArray);
          ((Graphics2D) graphics).fill(generalPath);
          break;
        default:
          throw new RuntimeException("Unsupported winding rule " + windingRule);
      }
      return true;
    }
  }

  private void fillDebugSegment(Graphics aGraphics, int[] aXArray, int[] aYArray, int aFirstPointIndex, int aPointCount) {
    if (aGraphics != null) {
      // Only called with trace logging enabled. It does nothing without a Graphics.
      aGraphics.setColor(new Color((float) Math.random(), (float) Math.random(), (float) Math.random(), 0.2f));
      int x[] = new int[aPointCount - aFirstPointIndex + 1];
      int y[] = new int[aPointCount - aFirstPointIndex + 1];
      for (int i = 0; i < aPointCount - aFirstPointIndex; i++) {
        x[i] = aXArray[aFirstPointIndex + i];
        y[i] = aYArray[aFirstPointIndex + i];
      }
      aGraphics.fillPolygon(x, y, x.length);
    }
  }
}
