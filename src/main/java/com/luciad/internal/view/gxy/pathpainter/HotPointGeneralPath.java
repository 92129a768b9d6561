/*
 * Extends a general path so that positions on it can be tied to caller-supplied point indices,
 * letting a painter find which point the mouse is on or near. Added hot points carry fixed world
 * coordinates, while marked ones are stored as sub-path and point positions in three parallel
 * arrays and read their coordinates from the path on demand. While the path is built, beginMark
 * and markHotPoint bracket the points appended for one hot point, and each lineTo tags its new
 * segment with the current hot point index. findHotPointAt tests hot point positions in view
 * pixels; findNearestHotPoint tests segments in world units and maps the hit back through those
 * tags.
 */
package com.luciad.internal.view.gxy.pathpainter;

import com.luciad.internal.util.ArrayUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Point;
import java.util.ArrayList;

/**
 * General path implementation that keeps track of hot point markers.
 */
public class HotPointGeneralPath extends TLcdGeneralPath implements TouchablePath {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(HotPointGeneralPath.class.getName());

  private static final double GROWTH_FACTOR = 1.0;

  /**
   * Number of used entries in the three parallel arrays; entry m maps hot point hotPointIndices[m]
   * to point subPathPointIndices[m] of sub-path subPathIndices[m].
   */
  private int pointCount2;
  private int[] hotPointIndices = new int[0];
  private int[] subPathIndices = new int[0];
  private int[] subPathPointIndices = new int[0];

  private ArrayList<HotPointRecord> addedHotPoints = new ArrayList<HotPointRecord>();

  /**
   * State recorded by beginMark: the hot point index and the position of the path's last point at
   * that moment, with sub-path -1 when the path was empty.
   */
  private boolean marking = false;
  private int markPointIndex;
  private int markSubPath;
  private int markSubPathPoint;

  // Contains all the hot points for a particular segment
  private ArrayList<TLcdIntArrayList> segmentHotPoints = new ArrayList<TLcdIntArrayList>();
  /**
   * Hot point index that the next lineTo tags its segment with; starts at -1 and is changed only
   * by beginMark and setHotPoint.
   */
  private int currentPointIndex = -1;

  /**
   * Create a new hot point path
   */
  public HotPointGeneralPath() {
  }

  /**
   * Create a new hot point path.
   *
   * @param aInitialCapacity the initial capacity of the path
   */
  public HotPointGeneralPath(int aInitialCapacity) {
    super(aInitialCapacity);
  }

  public void addHotPoint(int aPointIndex, double aX, double aY) {
    HotPointRecord added = new HotPointRecord(aPointIndex, aX, aY);
    addedHotPoints.add(added);
  }

  /**
   * Ties aPointIndex to the path's last point and, if a mark is open, ties the marked index to the
   * first point appended after beginMark. Does nothing on an empty path or an empty last sub-path.
   */
  public void markHotPoint(int aPointIndex) {
    int currentSubPath = subPathCount() - 1;
    if (currentSubPath < 0) {
      return;
    }

    int currentPoint = subPathLength(currentSubPath) - 1;
    if (currentPoint < 0) {
      return;
    }

    if (marking) {
      marking = false;
      int markSubPathIndex;
      int markPoint;

      // Finds the first point appended after beginMark. The marked sub-path's length is read now:
      // if it still ends at the marked point, the new points went into the next sub-path. Example:
      // beginMark at point 2 of sub-path 0, then two lineTo calls make its length 5, so the mark
      // lands on point 3 of sub-path 0.
      if (markSubPath < 0) {
        markSubPathIndex = 0;
        markPoint = 0;

      } else if (subPathLength(markSubPath) - 1 == markSubPathPoint) {
        markSubPathIndex = markSubPath + 1;
        markPoint = 0;

      } else {
        markSubPathIndex = markSubPath;
        markPoint = markSubPathPoint + 1;
      }

      // Already passed mark point in the new path or mark point was deleted.
      if (markSubPathIndex > currentSubPath || (markSubPathIndex == currentSubPath && markPoint > currentPoint)) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Skipping hot point marking - no path point for point " + markPointIndex);
        }
      } else {
        setHotPoint(markSubPathIndex, markPoint, markPointIndex);
      }
    }

    setHotPoint(currentSubPath, currentPoint, aPointIndex);
  }

  @Override
  public void lineTo(double aX, double aY) {
    super.lineTo(aX, aY);
    // Adds at most one list per call, so list k holds one tag per lineTo in sub-path k as long as
    // every sub-path receives a lineTo.
    if (segmentHotPoints.size() < subPathCount()) {
      segmentHotPoints.add(new TLcdIntArrayList());
    }
    // Associate the last segment with the current hot point
    TLcdIntArrayList back = segmentHotPoints.get(segmentHotPoints.size() - 1);
    back.addInt(currentPointIndex);
  }

  public void beginMark(int aPointIndex) {
    currentPointIndex = aPointIndex;

    marking = true;
    markPointIndex = aPointIndex;
    markSubPath = subPathCount() - 1;
    markSubPathPoint = subPathCount() > 0 ? subPathLength(markSubPath) - 1 : 0;
  }

  private void setHotPoint(int aSubPath, int aSubPathPoint, int aPointIndex) {

    // skip hot points on a sub-path that breaks the line
    if (subPathBreaksLine(aSubPath)) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Skipping invalid hot point " + aPointIndex);
      }
      return;
    }

    currentPointIndex = aPointIndex;

    // Point the previous segment to this hot point
    if (segmentHotPoints.size() > 0 && segmentHotPoints.get(0).size() > 0) {
      // The segment just recorded ends at this hot point's position, so its tag is overwritten
      // with this index.
      TLcdIntArrayList list = segmentHotPoints.get(segmentHotPoints.size() - 1);
      list.setInt(list.size() - 1, currentPointIndex);
    }

    ensureCapacity2(pointCount2 + 1);
    hotPointIndices[pointCount2] = aPointIndex;
    subPathIndices[pointCount2] = aSubPath;
    subPathPointIndices[pointCount2] = aSubPathPoint;
    pointCount2 += 1;
  }

  @Override
  public void trimToSize() {
    super.trimToSize();
    addedHotPoints.trimToSize();
    hotPointIndices = ArrayUtil.trim(hotPointIndices, pointCount2);
    subPathIndices = ArrayUtil.trim(subPathIndices, pointCount2);
    subPathPointIndices = ArrayUtil.trim(subPathPointIndices, pointCount2);
  }

  private void ensureCapacity2(int aMinimumCapacity) {
    hotPointIndices = ArrayUtil.ensureCapacity(hotPointIndices, aMinimumCapacity, GROWTH_FACTOR);
    subPathIndices = ArrayUtil.ensureCapacity(subPathIndices, aMinimumCapacity, GROWTH_FACTOR);
    subPathPointIndices = ArrayUtil.ensureCapacity(subPathPointIndices, aMinimumCapacity, GROWTH_FACTOR);
  }

  @Override
  public void reset() {
    // The null checks matter if reset runs before this class's field initializers, as when a
    // superclass constructor calls it. The arrays keep their capacity; zeroing pointCount2 lets
    // later entries overwrite old ones.
    super.reset();
    if (addedHotPoints != null) {
      addedHotPoints.clear();
    }
    if (segmentHotPoints != null) {
      segmentHotPoints.clear();
    }
    pointCount2 = 0;
    marking = false;
  }

  /**
   * Looks up if a hot point is at the mouse position.
   *
   * @return the index of the hot point if a hot point is at the mouse position,
   *         or -1 if no hot point is at the mouse position.
   */
  @Override
  public int findHotPointAt(ILcdGXYContext aContext, int aSensitivity) {
    ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();

    // mouse position in view coordinates
    Point viewPoint = new Point();
    TLcdXYPoint worldPoint = new TLcdXYPoint();

    // Mouse position minus the context's delta, compared against each hot point projected to the
    // view.
    int mouseX = aContext.getX() - aContext.getDeltaX();
    int mouseY = aContext.getY() - aContext.getDeltaY();

    // Marked hot points are tested before added ones, and the first match returns, so where points
    // overlap the earliest marked one wins.
    for (int m = 0; m < pointCount2; m++) {
      int subPathIndex = subPathIndices[m];
      int pointIndex = subPathPointIndices[m];
      double x = getX(subPathIndex, pointIndex);
      double y = getY(subPathIndex, pointIndex);
      worldPoint.move2D(x, y);
      vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
      if (TLinGXYPainterUtil.isTouched(viewPoint.x, viewPoint.y, mouseX, mouseY, aSensitivity)) {
        return hotPointIndices[m];
      }
    }

    // check the added points
    for (HotPointRecord added : addedHotPoints) {
      double x = added.pointX;
      double y = added.pointY;

      worldPoint.move2D(x, y);
      vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
      if (TLinGXYPainterUtil.isTouched(viewPoint.x, viewPoint.y, mouseX, mouseY, aSensitivity)) {
        return added.pointIndex;
      }
    }
    return -1;
  }

  /**
   * Looks up the nearest hot point to the mouse position.
   *
   * @return the index of the first hot point that can be reached from the mouse position
   *         with no more than aSensitivity view pixels, or -1 if no hot point is
   *         reachable from the mouse position.
   */
  @Override
  public int findNearestHotPoint(ILcdGXYContext aContext, int aSensitivity) {
    ILcdGXYViewXYWorldTransformation vwt = aContext.getGXYViewXYWorldTransformation();
    TLcdXYPoint worldPoint = new TLcdXYPoint();

    // mouse position in view coordinates
    Point viewPoint = new Point();
    viewPoint.setLocation(aContext.getX() - aContext.getDeltaX(),
                          aContext.getY() - aContext.getDeltaY());
    vwt.viewXYPoint2worldSFCT(viewPoint.x, viewPoint.y, worldPoint);
    double mouseX = worldPoint.getX();
    double mouseY = worldPoint.getY();
    // world sensitivity
    viewPoint.translate(aSensitivity, 0);
    // The world-space radius is the distance to a point aSensitivity pixels right of the mouse.
    // Example: for an unrotated view at 10 world units per pixel and a sensitivity of 3, maxDx is
    // 30 and maxDistSquared is 900.
    vwt.viewXYPoint2worldSFCT(viewPoint.x, viewPoint.y, worldPoint);
    double maxDx = worldPoint.getX() - mouseX;
    double maxDy = worldPoint.getY() - mouseY;
    double maxDistSquared = maxDx * maxDx + maxDy * maxDy;

    viewPoint.translate(aSensitivity, 0);
    vwt.viewXYPoint2worldSFCT(viewPoint.x, viewPoint.y, worldPoint);

    // Takes the first segment within the radius rather than the nearest, and reads the tag that
    // lineTo or setHotPoint stored for it; added hot points are not considered here.
    int[] closestLocationIndices = findClosestSegmentPoint(mouseX, mouseY, maxDistSquared);
    if (closestLocationIndices == null) {
      return -1;
    }

    int closestLocationSubPath = closestLocationIndices[0];
    int closestLocationPoint = closestLocationIndices[1];
    return segmentHotPoints.get(closestLocationSubPath).getInt(closestLocationPoint);
  }


  @Override
  public int getHotPointCount() {
    return addedHotPoints.size() + pointCount2;
  }

  /**
   * Indices below addedHotPoints.size() select added hot points and the rest select marked ones,
   * each built fresh from the path's current coordinates.
   */
  @Override
  public HotPoint getHotPoint(int aIndex) {
    if (aIndex < addedHotPoints.size()) {
      return addedHotPoints.get(aIndex);
    } else {
      int index = aIndex - addedHotPoints.size();
      int subPathIndex = subPathIndices[index];
      int pointIndex = subPathPointIndices[index];
      double x = getX(subPathIndex, pointIndex);
      double y = getY(subPathIndex, pointIndex);
      return new HotPointRecord(hotPointIndices[index], x, y);
    }
  }

  private int[] findClosestSegmentPoint(double aMouseX, double aMouseY, double aMaxDistSquared) {

    int subPathCount = subPathCount();
    for (int subPathIndex = 0; subPathIndex < subPathCount; subPathIndex++) {
      int subPathLength = subPathLength(subPathIndex);
      for (int pointIndex = 0; pointIndex < subPathLength; pointIndex++) {
        double x1;
        double y1;
        double x2;
        double y2;

        // The last point closes back to point 0 only when subPathBreaksPolygon is true for the
        // sub-path; otherwise it has no outgoing segment.
        if (pointIndex == subPathLength - 1) {
          if (!subPathBreaksPolygon(subPathIndex)) {
            continue;
          }
          x1 = getX(subPathIndex, pointIndex);
          y1 = getY(subPathIndex, pointIndex);
          x2 = getX(subPathIndex, 0);
          y2 = getY(subPathIndex, 0);
        } else {
          x1 = getX(subPathIndex, pointIndex);
          y1 = getY(subPathIndex, pointIndex);
          x2 = getX(subPathIndex, pointIndex + 1);
          y2 = getY(subPathIndex, pointIndex + 1);
        }

        double dx = x2 - x1;
        double dy = y2 - y1;
        double distSquared = dx * dx + dy * dy;

        // u is the projection of the mouse onto the segment as a fraction of its length, and only
        // projections inside the segment count. Example: segment (0,0)-(10,0) and mouse (4,3) give
        // u 0.4, closest point (4,0) and squared distance 9. A zero-length segment gives a NaN or
        // infinite u and is skipped.
        double u = ((aMouseX - x1) * dx + (aMouseY - y1) * dy) / distSquared;
        if (u >= 0 && u <= 1) {
          // the closest point to the segment
          double closestX = x1 + u * dx;
          double closestY = y1 + u * dy;

          // distance
          double closestDX = aMouseX - closestX;
          double closestDY = aMouseY - closestY;
          if (closestDX * closestDX + closestDY * closestDY < aMaxDistSquared) {
            return new int[]{subPathIndex, pointIndex};
          }
        }
      }
    }
    return null;
  }

  /**
   * Immutable hot point used both for added points and for the snapshots returned by getHotPoint.
   */
  private static class HotPointRecord implements HotPoint {
    private final int pointIndex;
    private final double pointX;
    private final double pointY;

    public HotPointRecord(int aPointIndex, double aX, double aY) {
      pointIndex = aPointIndex;
      pointX = aX;
      pointY = aY;
    }

    @Override
    public int getPointIndex() {
      return pointIndex;
    }

    @Override
    public double getX() {
      return pointX;
    }

    @Override
    public double getY() {
      return pointY;
    }
  }
}
