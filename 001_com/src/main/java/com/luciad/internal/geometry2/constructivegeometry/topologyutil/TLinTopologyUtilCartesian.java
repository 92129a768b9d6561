package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.ShapeConversionUtil;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYCompositeRing;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;

import java.util.ArrayList;

/**
 * This class implements the basic topology operations using the Cartesian code.
 */
public class TLinTopologyUtilCartesian extends ALinTopologyUtil {

  /**
   * Initialize a TopologyUtilCartesian class.
   *
   * @param aToleranceEqualPoints the tolerance, points within this tolerance will be seen as equal.
   */
  public TLinTopologyUtilCartesian(double aToleranceEqualPoints) {
    super(aToleranceEqualPoints);
  }

  /**
   * Returns whether two line segments can certainly <B>not</B> intersect.
   *
   * @param aX1 X-coordinate of the first point of the first line segment.
   * @param aY1 Y-coordinate of the first point of the first line segment.
   * @param aX2 X-coordinate of the second point of the first line segment.
   * @param aY2 Y-coordinate of the second point of the first line segment.
   * @param aX3 X-coordinate of the first point of the second line segment.
   * @param aY3 Y-coordinate of the first point of the second line segment.
   * @param aX4 X-coordinate of the second point of the second line segment.
   * @param aY4 Y-coordinate of the second point of the second line segment.
   */
  public boolean certainlyNoInteraction(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4) {
    double xmax0 = Math.max(aX1, aX2);
    double xmin0 = Math.min(aX1, aX2);
    double xmax1 = Math.max(aX3, aX4);
    double xmin1 = Math.min(aX3, aX4);

    double ymax0 = Math.max(aY1, aY2);
    double ymin0 = Math.min(aY1, aY2);
    double ymax1 = Math.max(aY3, aY4);
    double ymin1 = Math.min(aY3, aY4);

    // Bounding-box test widened by the tolerance. A true result proves disjointness, a false
    // result only means the segments may meet.
    double tol = getToleranceEqualPoints();

    // Example with tolerance 0.1: x ranges [0, 1] and [1.05, 2]. 1.05 is not greater than 1.1, so
    // the boxes count as touching and false is returned.
    if (xmin1 > xmax0 + tol)
      return true;
    else if (xmax1 < xmin0 - tol)
      return true;
    else if (ymin1 > ymax0 + tol)
      return true;
    else if (ymax1 < ymin0 - tol)
      return true;
    else
      return false;
  }

  /**
   * Returns whether a point and a line segment can certainly <B>not</B>
   * intersect, for example because their bounds do not intersect.
   *
   * @param aX1 X-coordinate of the first point of the first line segment.
   * @param aY1 Y-coordinate of the first point of the first line segment.
   * @param aX2 X-coordinate of the second point of the first line segment.
   * @param aY2 Y-coordinate of the second point of the first line segment.
   * @param aX X-coordinate of the point.
   * @param aY Y-coordinate of the point.
   */
  public boolean certainlyNoInteraction(double aX1, double aY1, double aX2, double aY2, double aX, double aY) {
    // A point within the tolerance of the segment's box returns false, even if it is far from the
    // segment itself.
    return (aX > Math.max(aX1, aX2) + getToleranceEqualPoints() ||
        aX < Math.min(aX1, aX2) - getToleranceEqualPoints() ||
        aY > Math.max(aY1, aY2) + getToleranceEqualPoints() ||
        aY < Math.min(aY1, aY2) - getToleranceEqualPoints());
  }

  /**
   * Returns whether two line segments intersect.
   *
   * @param aX1 X-coordinate of the first point of the first line segment.
   * @param aY1 Y-coordinate of the first point of the first line segment.
   * @param aX2 X-coordinate of the second point of the first line segment.
   * @param aY2 Y-coordinate of the second point of the first line segment.
   * @param aX3 X-coordinate of the first point of the second line segment.
   * @param aY3 Y-coordinate of the first point of the second line segment.
   * @param aX4 X-coordinate of the second point of the second line segment.
   * @param aY4 Y-coordinate of the second point of the second line segment.
   * @param aResultSFCT when the line segments intersect,
   * this parameter will contain the intersection point.
   */
  private static boolean intersectSegments(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4,
                                           ILcd2DEditablePoint aResultSFCT) {
    // denom is the 2D cross product of the two direction vectors. Callers must exclude parallel
    // segments first, because a zero denom gives infinite or NaN parameters.
    double denom = (aY2 - aY1) * (aX4 - aX3) - (aX2 - aX1) * (aY4 - aY3);
    double u12 = ((aX4 - aX3) * (aY3 - aY1) - (aY4 - aY3) * (aX3 - aX1)) / denom;
    double u34 = ((aX2 - aX1) * (aY3 - aY1) - (aY2 - aY1) * (aX3 - aX1)) / denom;
    // The point is filled in even when the segments do not intersect. In that case it lies on the
    // infinite lines, outside at least one segment.
    aResultSFCT.move2D(aX3 + u34 * (aX4 - aX3), aY3 + u34 * (aY4 - aY3));
    // u12 and u34 are the positions along the first and second segment, and both must lie in [0,
    // 1], with no tolerance. Example: (0,0)-(2,2) against (0,2)-(2,0) gives denom 8, u12 = u34 =
    // 0.5, and the point (1,1).
    return u34 >= 0 && u34 <= 1 && u12 >= 0 && u12 <= 1;
  }

  /**
   * Returns whether two line segments are parallel.
   *
   * @param aX1 X-coordinate of the first point of the first line segment.
   * @param aY1 Y-coordinate of the first point of the first line segment.
   * @param aX2 X-coordinate of the second point of the first line segment.
   * @param aY2 Y-coordinate of the second point of the first line segment.
   * @param aX3 X-coordinate of the first point of the second line segment.
   * @param aY3 Y-coordinate of the first point of the second line segment.
   * @param aX4 X-coordinate of the second point of the second line segment.
   * @param aY4 Y-coordinate of the second point of the second line segment.
   */
  private static boolean areParallel(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4) {
    double denom = (aY2 - aY1) * (aX4 - aX3) - (aX2 - aX1) * (aY4 - aY3);
    // The threshold is absolute. Collinear segments also pass this test and are handled as
    // parallel by the caller.
    return (Math.abs(denom) < 1e-10);
  }

  /**
   * Tests whether a point lies on a line segment.
   *
   * @param aP1 a point of the line segment.
   * @param aP2 the other point of the line segment.
   * @param aPoint the point to be tested.
   * @param aInterpolation the interpolation type of the line segment.
   */
  public boolean isPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, String aInterpolation) {
    // The segment is always evaluated as a straight line.
    return isPointOnLineSegment(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aPoint.getX(), aPoint.getY(), "linear");
  }

  /**
   * Tests whether a point lies on a line segment.
   *
   * @param aX1 X-coordinate of the first point of the line segment.
   * @param aY1 Y-coordinate of the first point of the line segment.
   * @param aX2 X-coordinate of the second point of the line segment.
   * @param aY2 Y-coordinate of the second point of the line segment.
   * @param aX X-coordinate of the point to be tested.
   * @param aY Y-coordinate of the point to be tested.
   * @param aInterpolation the interpolation type of the line segment.
   */
  public boolean isPointOnLineSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY, String aInterpolation) {
    // A segment shorter than the tolerance in both axes is treated as a point, which also avoids
    // dividing by a near-zero length below.
    if (pointsEqual(aX1, aY1, aX2, aY2)) {
      return pointsEqual(aX, aY, aX1, aY1);
    } else if (Math.abs(aX1 - aX2) < 1e-10) {
      // Vertical segment: the position is taken along y and the distance across along x. The range
      // 0 to 1 is checked without tolerance, so a point just beyond an endpoint is rejected.
      double t = (aY - aY1) / (aY2 - aY1);
      return (Math.abs(aX - aX1) < getToleranceEqualPoints() && t >= 0 && t <= 1);
    } else if (Math.abs(aY1 - aY2) < 1e-10) {
      // Horizontal segment, same rule with the axes swapped.
      double s = (aX - aX1) / (aX2 - aX1);
      return (Math.abs(aY - aY1) < getToleranceEqualPoints() && s >= 0 && s <= 1);
    } else {
      // These tolerance checks use a strict less-than, while pointsEqual accepts a difference
      // equal to the tolerance.
      return (distancePointLineSegment(aX1, aY1, aX2, aY2, aX, aY, "linear") < getToleranceEqualPoints());
    }
  }

  /**
   * Returns the point on a line segment that is closest to a second point.
   * This method is based on the TLcdCartesian code.
   *
   * @param aP1 a point of the line segment.
   * @param aP2 the other point of the line segment.
   * @param aPoint the point to which the distance must be determined.
   * @param aClosestPointSFCT will be filled with the point on the line segment closest to aPoint.
   * @param aInterpolation the interpolation type of the line segment.
   */
  public double closestPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, ILcd2DEditablePoint aClosestPointSFCT, String aInterpolation) {
    return TLcdCartesian.closestPointOnLineSegment(aP1, aP2, aPoint, aClosestPointSFCT);
  }

  /**
   * Returns the Cartesian distance between two points, based on the TLcdCartesian distance method.
   *
   * @param aP1 The first point.
   * @param aP2 The second point.
   *
   * @return The distance between the two points.
   */
  public double distancePointPoint(ILcdPoint aP1, ILcdPoint aP2) {
    return TLcdCartesian.distance2D(aP1, aP2);
  }

  /**
   * Returns the distance between a point and a line segment.
   *
   * @param aX1 X-coordinate of the first point of the line segment.
   * @param aY1 Y-coordinate of the first point of the line segment.
   * @param aX2 X-coordinate of the second point of the line segment.
   * @param aY2 Y-coordinate of the second point of the line segment.
   * @param aX X-coordinate of the point.
   * @param aY Y-coordinate of the point.
   * @param aInterpolation the interpolation type of the line segment.
   */
  public double distancePointLineSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY, String aInterpolation) {
    // Allocates three points on every call.
    return distancePointLineSegment(new TLcdXYPoint(aX1, aY1), new TLcdXYPoint(aX2, aY2), new TLcdXYPoint(aX, aY), "linear");
  }

  /**
   * Returns the distance between a point and a line segment.
   * This method uses a TLcdXYPoint instance for convenience.
   *
   * @param aP1 a point of the line segment.
   * @param aP2 the other point of the line segment.
   * @param aPoint the point to which the distance is calculated
   * @param aInterpolation the interpolation type of the line segment.
   */
  public double distancePointLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, String aInterpolation) {
    // The closest point itself is discarded; only the returned distance is used.
    return TLcdCartesian.closestPointOnLineSegment(aP1, aP2, aPoint, new TLcdXYPoint());
  }

  /**
   * Returns whether two points are equal, given a tolerance.
   *
   * @param aP1 a point.
   * @param aP2 the other point.
   */
  public boolean pointsEqual(ILcdPoint aP1, ILcdPoint aP2) {
    // The test is per axis, so the tolerance region is a square, not a circle. With tolerance 0.1,
    // (0,0) and (0.1,0.1) are equal although they are about 0.141 apart.
    return (
        Math.abs(aP1.getX() - aP2.getX()) <= getToleranceEqualPoints()
            && Math.abs(aP1.getY() - aP2.getY()) <= getToleranceEqualPoints());
  }

  /**
   * Returns whether two points are equal, given a tolerance.
   *
   * @param aX1 X-coordinate of the first point.
   * @param aY1 Y-coordinate of the first point.
   * @param aX2 X-coordinate of the second point.
   * @param aY2 Y-coordinate of the second point.
   */
  public boolean pointsEqual(double aX1, double aY1, double aX2, double aY2) {
    return (
        Math.abs(aX1 - aX2) <= getToleranceEqualPoints()
            && Math.abs(aY1 - aY2) <= getToleranceEqualPoints());
  }

  /**
   * Returns whether two points are exactly equal, without tolerance.
   *
   * @param aP1 a point.
   * @param aP2 the other point.
   */
  public static boolean pointsEqualWithoutTolerance(ILcdPoint aP1, ILcdPoint aP2) {
    // "Without tolerance" still allows a fixed absolute difference below 1e-10 per axis.
    return (Math.abs(aP1.getX() - aP2.getX()) < 1.0e-10
        && Math.abs(aP1.getY() - aP2.getY()) < 1.0e-10);
  }

  /**
   * Returns whether two points are exactly equal, without tolerance.
   *
   * @param aX1 X-coordinate of the first point.
   * @param aY1 Y-coordinate of the first point.
   * @param aX2 X-coordinate of the second point.
   * @param aY2 Y-coordinate of the second point.
   */
  public static boolean pointsEqualWithoutTolerance(double aX1, double aY1, double aX2, double aY2) {
    return (Math.abs(aX1 - aX2) < 1.0e-10
        && Math.abs(aY1 - aY2) < 1.0e-10);
  }

  /**
   * Returns the number of intersections between two line segments.
   *
   * @param aP1 a point of the first line segment.
   * @param aP2 the other point of the first line segment.
   * @param aP3 a point of the second line segment.
   * @param aP4 the other point of the second line segment.
   * @param aPointsSFCT in this array, maximal two points, of any type,
   * where the line segments intersect will be stored.
   * This is either the exact intersection point,
   * or two extremes of a common sub segment.
   * @param aFirstInterpolation interpolation type of the first line segment.
   * @param aSecondInterpolation interpolation type of the second line segment.
   */
  public int lineSegmentIntersection(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4,
                                     ILcdPoint[] aPointsSFCT, String aFirstInterpolation, String aSecondInterpolation) {
    return lineSegmentIntersection(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aP3.getX(), aP3.getY(), aP4.getX(), aP4.getY(), aPointsSFCT, "linear", "linear");
  }

  /**
   * Returns the number of intersections between two line segments.
   *
   * @param aX1 X-coordinate of the first point of the first line segment.
   * @param aY1 Y-coordinate of the first point of the first line segment.
   * @param aX2 X-coordinate of the second point of the first line segment.
   * @param aY2 Y-coordinate of the second point of the first line segment.
   * @param aX3 X-coordinate of the first point of the second line segment.
   * @param aY3 Y-coordinate of the first point of the second line segment.
   * @param aX4 X-coordinate of the second point of the second line segment.
   * @param aY4 Y-coordinate of the second point of the second line segment.
   * @param aPointsSFCT in this array, maximal two points, of any type,
   * where the line segments intersect will be stored.
   * These are either the exact intersection point,
   * or the two extremes of a common sub segment.
   * @param aFirstInterpolation interpolation type of the first line segment.
   * @param aSecondInterpolation interpolation type of the second line segment.
   */
  public int lineSegmentIntersection(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4,
                                     ILcdPoint[] aPointsSFCT, String aFirstInterpolation, String aSecondInterpolation) {

    int num = 0;

    // In the parallel case, at most two endpoints of overlap are collected. Segments that are
    // parallel but not collinear contain none of each other's endpoints and give 0.
    if (areParallel(aX1, aY1, aX2, aY2, aX3, aY3, aX4, aY4)) {
      // Test all four endpoints if they are contained in the other segment.
      if (num < 2 && TLcdCartesian.contains2D(aX1, aY1, aX2, aY2, aX3, aY3)) {
        // The second segment's endpoints are tested first, then the first segment's. A new point
        // is compared only with the first stored point, so the two results are always distinct.
        aPointsSFCT[num++] = new TLcdXYPoint(aX3, aY3);
      }

      if (num < 2 && (num != 1 ||
          !pointsEqualWithoutTolerance(aPointsSFCT[0].getX(), aPointsSFCT[0].getY(), aX4, aY4)) && TLcdCartesian.contains2D(aX1, aY1, aX2, aY2, aX4, aY4)) {
        aPointsSFCT[num++] = new TLcdXYPoint(aX4, aY4);
      }

      if (num < 2 && (num != 1 ||
          !pointsEqualWithoutTolerance(aPointsSFCT[0].getX(), aPointsSFCT[0].getY(), aX1, aY1)) && TLcdCartesian.contains2D(aX3, aY3, aX4, aY4, aX1, aY1)) {
        aPointsSFCT[num++] = new TLcdXYPoint(aX1, aY1);
      }

      if (num < 2 && (num != 1 ||
          !pointsEqualWithoutTolerance(aPointsSFCT[0].getX(), aPointsSFCT[0].getY(), aX2, aY2)) && TLcdCartesian.contains2D(aX3, aY3, aX4, aY4, aX2, aY2)) {
        aPointsSFCT[num++] = new TLcdXYPoint(aX2, aY2);
      }
    } else {
      // Calculate the intersection point.
      ILcd2DEditablePoint point = new TLcdXYPoint();
      // At most one point, stored only when both segment parameters lie in [0, 1].
      if (intersectSegments(aX1, aY1, aX2, aY2, aX3, aY3, aX4, aY4, point)) {
        aPointsSFCT[num++] = point;
      }
    }
    // Returns 0, 1 or 2. aPointsSFCT must have room for two entries in the parallel case.
    return num;
  }

  /**
   * Returns an editable ILcd2DEditablePoint.
   *
   * @param aX the X-coordinate of the point.
   * @param aY the Y-coordinate of the point.
   */
  public ILcd2DEditablePoint getNewEditablePoint(double aX, double aY) {
    return new TLcdXYPoint(aX, aY);
  }

  /**
   * Creates a new editable point of this topology and copies the data of aPoint into it.
   *
   * @param aPoint the point to convert.
   * @return the editable copy of the point.
   */
  public ILcd2DEditablePoint getNewEditablePoint(ILcdPoint aPoint) {
    return new TLcdXYPoint(aPoint);
  }

  /**
   * Return a new editable polyline, CartesianGeoWrapper compatible.
   */
  public ILcd2DEditablePolyline getNewEditablePolyline(String aInterpolation) {
    return new TLcdXYPolyline();
  }

  /**
   * Return a new editable polygon, CartesianGeoWrapper compatible.
   */
  public ILcd2DEditablePolygon getNewEditablePolygon(ILcd2DEditablePointList aPointList, String aInterpolation) {
    return new TLcdXYPolygon(aPointList);
  }

  /**
   * Return a new editable bounds, CartesianGeoWrapper compatible.
   *
   * @param aInitialLocation the initial location of the bounds
   */
  public ILcd2DEditableBounds getNewEditableBounds(ILcdPoint aInitialLocation) {
    return new TLcdXYBounds(aInitialLocation);
  }

  /**
   * Return a new editable bounds, CartesianGeoWrapper compatible.
   *
   * @param aInitialLocation the initial bounds
   */
  public ILcd2DEditableBounds getNewEditableBounds(ILcdBounds aInitialLocation) {
    return new TLcdXYBounds(aInitialLocation);
  }

  /**
   * Return a new editable bounds, CartesianGeoWrapper compatible.
   *
   * @param aX the location of the bounds
   * @param aY the location of the bounds
   * @param aWidth the size of the bounds
   * @param aHeight the size of the bounds
   */
  public ILcd2DEditableBounds getNewEditableBounds(double aX, double aY, double aWidth, double aHeight) {
    return new TLcdXYBounds(aX, aY, aWidth, aHeight);
  }

  /**
   * Grows the bounds by a certain amount of meters.
   *
   * @param aMeters the number of meters to grow with.
   * @param aBoundsSFCT the bounds to grow.
   */
  public void growBounds(double aMeters, ILcd2DEditableBounds aBoundsSFCT) {
    // The corners are read before any change, because the bounds are modified in place below.
    double x = aBoundsSFCT.getLocation().getX();
    double y = aBoundsSFCT.getLocation().getY();
    double width = aBoundsSFCT.getWidth();
    double height = aBoundsSFCT.getHeight();
    // Extending to both corners grows each side by aMeters. Example: bounds (0,0) with size 10 by
    // 5, grown by 1, become (-1,-1) with size 12 by 7. A negative amount cannot shrink the bounds,
    // because including a point only ever enlarges them.
    aBoundsSFCT.setToIncludePoint2D(x - aMeters, y - aMeters);
    aBoundsSFCT.setToIncludePoint2D(x + width + aMeters, y + height + aMeters);
  }

  /**
   * Returns the average point between two given points,
   * as would be calculated by the {@link #lineSegmentIntersection(ILcdPoint,
   * ILcdPoint, ILcdPoint, ILcdPoint, ILcdPoint[], String, String) lineSegmentIntersection}
   * method.
   *
   * @param aP0 inclusive first point.
   * @param aP1 inclusive second point.
   * @param aInterpolation the interpolation for the average point.
   * @return the average point between two points
   */
  public ILcdPoint getAveragePoint(ILcdPoint aP0, ILcdPoint aP1, String aInterpolation) {
    // Plain coordinate midpoint, independent of the interpolation.
    return getNewEditablePoint(0.5 * (aP0.getX() + aP1.getX()), 0.5 * (aP0.getY() + aP1.getY()));
  }

  public ILcdCompositeCurve getCompositeCurve(ArrayList<ILcdCurve> aCurves, boolean aClosed) {
    TLcdXYCompositeRing compositeRing = new TLcdXYCompositeRing();
    compositeRing.getCurves().addAll(aCurves);
    return compositeRing;
  }

  public ILinAdvancedBinaryTopologyUtil getAdvancedBinaryTopologyUtil() {
    return new TLinCartesianAdvancedBinaryTopologyUtil(getToleranceEqualPoints());
  }

  public double getAngle(double aX0, double aY0, double aX1, double aY1) {
    // atan2 returns a value in (-π, π]. Shifting negative values gives a range of [0, 2π).
    // Example: a point straight below gives -π/2, which becomes 3π/2.
    double angle = Math.atan2(aY1 - aY0, aX1 - aX0);
    if (angle < 0) {
      angle += 2.0 * Math.PI;
    }
    return angle;
  }

  public boolean boundsDontIntersectSegment(ILcdBounds aBounds, ILcdPoint aPoint0, ILcdPoint aPoint1, String aIntersection) {

    ILcd2DEditableBounds bounds = aBounds.cloneAs2DEditableBounds();
    // The copy is grown by the tolerance, so a segment that just touches the bounds within
    // tolerance counts as interacting.
    growBounds(getToleranceEqualPoints(), bounds);

    // A null second point reduces this to a point-in-bounds test.
    if (aPoint1 == null) {
      return !(bounds.contains2D(aPoint0));
    }

    double x0 = aPoint0.getX();
    double y0 = aPoint0.getY();
    double x1 = aPoint1.getX();
    double y1 = aPoint1.getY();

    // Sorting each axis turns the segment into its own bounding box. The checks below are then a
    // box-against-box test.
    if (x0 > x1) {
      double temp = x0;
      x0 = x1;
      x1 = temp;
    }
    if (y0 > y1) {
      double temp = y0;
      y0 = y1;
      y1 = temp;
    }

    double bx0 = bounds.getLocation().getX();
    double by0 = bounds.getLocation().getY();
    double bx1 = bx0 + bounds.getWidth();
    double by1 = by0 + bounds.getHeight();

    // Only box disjointness is proven. A segment passing diagonally beside a corner can still
    // return false.
    if (x0 < bx0 && x1 < bx0) {
      return true;
    } else if (x0 > bx1 && x1 > bx1) {
      return true;
    } else if (y0 < by0 && y1 < by0) {
      return true;
    } else //noinspection RedundantIfStatement
      if (y0 > by1 && y1 > by1) {
      return true;
    } else {
      return false;
    }
  }

  public ILcdShape convertToCompatibleShape(ILcdShape aShape) {
    // The null argument is passed on to the conversion utility unchanged.
    return ShapeConversionUtil.toPolygonalShape(aShape, null);
  }

  public boolean shouldTakeInterpolationIntoAccount() {
    // The Cartesian implementation treats every segment as linear, whatever interpolation string
    // it is given.
    return false;
  }
}
