package com.luciad.internal.view.gxy.hotpoint;

import com.luciad.internal.util.ArrayUtils;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.collection.IntList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ShapePath;
import com.luciad.view.graphics.ViewTransformation;

import java.awt.Point;
import java.util.ArrayList;

/**
 * <p>
 *   <b>Internal class!</b> Extension on ShapePath to implement hot point handling.
 * </p>
 */
public class HotPointPath extends ShapePath implements HotPointProvider {

  /**
   * Trace output only; skipped markings are logged and never thrown.
   */
  private static Logger logger = LoggerFactory.getLogger(HotPointPath.class.getName());

  private static final double UNIT = 1.0;

  // Hot points bound to path points: hot point number and the path position (i, j) of the point.
  private int pointCount2;
  /**
   * Parallel arrays: entry k holds the hot point number and the path position (i, j) of one
   * recorded point. Only the first pointCount2 entries are valid.
   */
  private int[] hotPointIndices = new int[0];
  private int[] pathIndexI = new int[0];
  private int[] pathIndexJ = new int[0];

  // Hot points added explicitly with their own coordinates.
  private ArrayList<SimpleHotPoint> hotPoints = new ArrayList<SimpleHotPoint>();

  // Set by beginMarking(int): the hot point still has to be bound to the point following the path position below.
  private boolean markPending = false;
  private int markIndex;
  private int markPathStart;
  private int markPathEnd;

  // Per path, the hot point number for each recorded point.
  private ArrayList<IntList> paths = new ArrayList<IntList>();
  /**
   * Hot point number last marked; zoomBy appends it for every new path point, and -1 means none
   * yet.
   */
  private int lastMarked = -1;

  public HotPointPath() {
    super();
  }

  public HotPointPath(int maximumHistoryDepth) {
    super(maximumHistoryDepth);
  }

  // ===== HANDLE HOT POINTS FIRST (WO PATH) =====

  /**
   * <p>
   *   <b>Internal method!</b> Adds a hot point defined in the grid coordinate system.
   * </p>
   *
   * @param index the hot point number.
   * @param x     the x coordinate of the hot point.
   * @param y     the y coordinate of the hot point.
   */
  public void addHotPoint(int index, double x, double y) {
    SimpleHotPoint simpleHotPoint = new SimpleHotPoint(index, x, y);
    hotPoints.add(simpleHotPoint);
  }


  // ==== THEN HANDLE PATH RELATED OPS ====

  public void markHotPoint(int index) {
    // Find the last point recorded in the path.
    int pathIndexStart = getHistorySize() - 1;
    // With an empty history or an empty last path there is no point to bind, and any pending mark
    // stays pending.
    if (pathIndexStart < 0) {
      return;
    }
    int pathIndexEnd = getLevel(pathIndexStart) - 1;
    if (pathIndexEnd < 0) {
      return;
    }

    // Bind the pending hot point to the point following the position stored in beginMarking(int).
    if (markPending) {
      markPending = false;
      int markPathIndexI;
      int markPathIndexJ;
      // A mark begun with an empty history binds to the very first point, (0, 0).
      if (markPathStart < 0) {
        markPathIndexI = 0;
        markPathIndexJ = 0;
      } else if (getLevel(markPathStart) - 1 == markPathEnd) {
        markPathIndexI = markPathStart + 1;
        markPathIndexJ = 0;
      } else {
        markPathIndexI = markPathStart;
        markPathIndexJ = markPathEnd + 1;
      }
      // The target position lies beyond the current last point, so it was never recorded and the
      // mark is dropped.
      if (markPathIndexI > pathIndexStart || (markPathIndexI == pathIndexStart && markPathIndexJ > pathIndexEnd)) {
        // No path point exists for the pending hot point.
        if (logger.isTraceEnabled()) {
          logger.trace("Skipping hot point marking - no path point for point " + markIndex);
        }
      } else {
        recordPoint(markPathIndexI, markPathIndexJ, markIndex);
      }
    }
    // Mark the current point as being related to hot point 'index'.
    recordPoint(pathIndexStart, pathIndexEnd, index);
  }

  @Override
  public void zoomBy(double scaleX, double scaleY) {
    super.zoomBy(scaleX, scaleY);
    // Start a new path entry when the history has grown.
    if (paths.size() < getHistorySize()) {
      paths.add(new IntList());
    }
    paths.get(paths.size() - 1).add(lastMarked);
  }

  /**
   * <p>
   *   <b>Internal method!</b> Remembers the current path position, so that hot point {@code index} is bound to the
   *   next point in the path on the following call to {@link #markHotPoint(int)}.
   * </p>
   *
   * @param index the number of the hot point for the next point in the path.
   */
  public void beginMarking(int index) {
    lastMarked = index;
    markPending = true;
    markIndex = index;
    markPathStart = getHistorySize() - 1;
    // With an empty history markPathStart is -1, and markPathEnd is set to 0 only to keep it
    // defined.
    markPathEnd = getHistorySize() > 0 ? getLevel(markPathStart) - 1 : 0;
  }

  /*
   * Records the hot point 'hotPointIndex' for the path point at ('pathIndexStart', 'pathIndexEnd').
   */
  private void recordPoint(int pathIndexStart, int pathIndexEnd, int hotPointIndex) {
    // Points on locked paths are not recorded.
    if (isLocked(pathIndexStart)) {
      if (logger.isTraceEnabled()) {
        logger.trace("Skipping invalid hot point " + hotPointIndex);
      }
      return;
    }
    lastMarked = hotPointIndex;
    // Re-labels the most recently appended point, so segment lookup returns this hot point number
    // rather than the one zoomBy stored.
    if (paths.size() > 0 && paths.get(0).size() > 0) {
      // Replace the hot point number of the last point in the latest path.
      IntList latest = paths.get(paths.size() - 1);
      latest.set(latest.size() - 1, lastMarked);
    }
    ensureCapacity2(pointCount2 + 1);
    hotPointIndices[pointCount2] = hotPointIndex;
    pathIndexI[pointCount2] = pathIndexStart;
    pathIndexJ[pointCount2] = pathIndexEnd;
    pointCount2 += 1;
  }

  @Override
  public void trimToSize() {
    super.trimToSize();
    hotPoints.trimToSize();
    // Cuts the arrays to exactly pointCount2 entries; a later record grows them again.
    hotPointIndices = ArrayUtils.trim(hotPointIndices, pointCount2);
    pathIndexI = ArrayUtils.trim(pathIndexI, pointCount2);
    pathIndexJ = ArrayUtils.trim(pathIndexJ, pointCount2);
  }

  private void ensureCapacity2(int newpointCount2) {
    // The three arrays are always grown together to keep their entries aligned.
    hotPointIndices  = ArrayUtils.grow(hotPointIndices, newpointCount2, UNIT);
    pathIndexI       = ArrayUtils.grow(pathIndexI, newpointCount2, UNIT);
    pathIndexJ       = ArrayUtils.grow(pathIndexJ, newpointCount2, UNIT);
  }

  @Override
  public void reset() {
    super.reset();
    if (hotPoints != null) hotPoints.clear();
    if (paths != null) paths.clear();
    pointCount2 = 0;
    // lastMarked is left unchanged, so points appended after a reset keep the last hot point
    // number.
    markPending = false;
  }

  // === Hot point actions ===

  /**
   * Iterates over the path points and the explicitly added hot points to find a hot point
   * located at the position given by the label context.
   *
   * @param labelContext    The computation info.
   * @param tolerance       The tolerance in screen pixels.
   *
   * @return The index of the point hit or -1 when not found.
   */
  @Override
  public int findIndexAt(ILcdGXYContext labelContext, int tolerance) {
    ViewTransformation projection = labelContext.getGXYViewXYWorldTransformation();
    Point point = new Point();
    MutablePoint2D shapePoint = new MutablePoint2D();
    // Offset between the point and index positions of the label context; it is the screen position
    // tested against each projected hot point.
    int offsetX = labelContext.getX() - labelContext.getDeltaX();
    int offsetY = labelContext.getY() - labelContext.getDeltaY();

    // First step, iterate over existing path points.
    for (int i = 0; i < pointCount2; i++) {
      int pathIndexI = this.pathIndexI[i];
      int pathIndexJ = this.pathIndexJ[i];
      shapePoint.move2D(getGridX(pathIndexI, pathIndexJ), getGridY(pathIndexI, pathIndexJ));
      projection.projectPoint(shapePoint, point);
      if (ShapeRenderState.isWithinTolerance(point.x, point.y, offsetX, offsetY, tolerance)) {
        return hotPointIndices[i];
      }
    }
    // If that fails, iterate over the explicitly added hot points.
    for (SimpleHotPoint hp: hotPoints) {
      shapePoint.move2D(hp.x, hp.y);
      projection.projectPoint(shapePoint, point);
      if (ShapeRenderState.isWithinTolerance(point.x, point.y, offsetX, offsetY, tolerance)) {
        return hp.index;
      }
    }
    return -1;
  }

  @Override
  public int findNearestIndex(ILcdGXYContext labelContext, int tolerance) {
    ViewTransformation projection = labelContext.getGXYViewXYWorldTransformation();
    MutablePoint2D shapePoint = new MutablePoint2D();

    Point point = new Point();
    point.setLocation(labelContext.getX() - labelContext.getDeltaX(), labelContext.getY() - labelContext.getDeltaY());

    projection.projectScreenPoint(point.x, point.y, shapePoint);
    double originX = shapePoint.getX();
    double originY = shapePoint.getY();

    // Moves tolerance pixels along x and converts back to grid units. For example, a tolerance of
    // 5 px that maps to a grid delta of (3, 4) gives lengthSq 25, a grid distance of 5.
    point.translate(tolerance, 0);
    projection.projectScreenPoint(point.x, point.y, shapePoint);
    double deltaX = shapePoint.getX() - originX;
    double deltaY = shapePoint.getY() - originY;
    // The tolerance expressed as a squared distance in grid coordinates.
    double lengthSq = deltaX*deltaX + deltaY*deltaY;

    point.translate(tolerance, 0);
    projection.projectScreenPoint(point.x, point.y, shapePoint);
    // Looks up paths by the segment position, so paths must have an entry for every point the
    // segment search can return.
    int[] hit = findSegmentHit(originX, originY, lengthSq);

    // Return asap if no hit.
    if (hit == null) return -1;

    int startIndex = hit[0];
    int index = hit[1];

    return paths.get(startIndex).get(index);
  }

  // ===== Implement hot point interface =====

  @Override
  public int getHotPointCount() {
    return hotPoints.size() + pointCount2;
  }


  @Override
  public HotPoint getHotPoint(int index) {
    // Explicit hot points come first; a path-bound hot point is returned as a new object built
    // from its current grid coordinates.
    if(index < hotPoints.size()){
      return hotPoints.get(index);
    } else {
      int idx = index - hotPoints.size();
      int i = pathIndexI[idx];
      int j = pathIndexJ[idx];
      double x = getGridX(i, j);
      double y = getGridY(i, j);
      SimpleHotPoint hp = new SimpleHotPoint(hotPointIndices[idx], x, y);

      return hp;
    }
  }


  // ===== Helper methods ======

  // Returns the path position {i, j} of the first segment within the squared distance of the given grid point, or null.
  private int[] findSegmentHit(double gridX, double gridY, double lengthSquare) {
    // Scans every path segment in order and returns the first one within range, not the nearest
    // one.
    int loopVector = getHistorySize();
    for (int i = 0; i < loopVector; i++) {
      int pointPathCount = getLevel(i);
      for (int j = 0; j < pointPathCount; j++) {
        double x1, y1, x2, y2;
        // For the last point the segment wraps back to point 0, so a closed path is tested along
        // its closing edge.
        if (j == pointPathCount - 1) {
          // The segment from the last point back to the first one only counts for closing paths.
          if (!isVisibleAt(i)) continue;
          x1 = getGridX(i, j);
          y1 = getGridY(i, j);
          int j2 = 0;
          x2 = getGridX(i, j2);
          y2 = getGridY(i, j2);
        } else {
          x1 = getGridX(i, j);
          y1 = getGridY(i, j);
          x2 = getGridX(i, j + 1);
          y2 = getGridY(i, j + 1);
        }

        double diffX = x2 - x1;
        double diffY = y2 - y1;
        // Parameter of the projection of the grid point onto the line through the segment.
        double paramEnd = ((gridX - x1) * diffX + (gridY - y1) * diffY) / (diffX * diffX + diffY * diffY);
        // Points whose projection falls outside the segment ends are not counted as hits, even
        // when they lie near an endpoint.
        if (paramEnd >= 0 && paramEnd <= 1) {
          // The projection lies within the segment.
          double midX = x1 + paramEnd * diffX;
          double midY = y1 + paramEnd * diffY;
          double xx = gridX - midX;
          double yy = gridY - midY;
          double segmentLength = xx * xx + yy * yy;
          // Compares squared distances, avoiding a square root; the distance must be strictly
          // below the tolerance.
          if (segmentLength < lengthSquare) {
            return new int[]{i, j};
          }
        }
      }
    }
    return null;
  }
}
