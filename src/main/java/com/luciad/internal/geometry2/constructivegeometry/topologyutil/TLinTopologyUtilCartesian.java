/*
 * Implements the topology helpers for flat x/y coordinates. Quick box rejections, point equality
 * and on-segment checks compare coordinate differences against the inherited tolerance.
 * Parallelism, near-axis detection and duplicate removal use the fixed EPSILON instead. Segment
 * intersection solves the two line equations in computeIntersection unless areParallel holds, in
 * which case it collects endpoints lying on the other segment. Distances and closest points
 * delegate to TLcdCartesian, and the factories create TLcdXY shapes.
 */
package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;

public class TLinTopologyUtilCartesian extends ALinTopologyUtil {
  /**
   * Fixed threshold, independent of the configured tolerance; used for parallel tests,
   * near-vertical or near-horizontal segments, and exact point comparison.
   */
  private static final double EPSILON = 1.0e-10;

  public TLinTopologyUtilCartesian(double aToleranceEqualPoints) {
    super(aToleranceEqualPoints);
  }

  public boolean certainlyNoInteraction(double aX1, double aY1, double aX2, double aY2,
                                                 double aX3, double aY3, double aX4, double aY4) {
    double xmax0 = Math.max(aX1, aX2);
    double xmin0 = Math.min(aX1, aX2);
    double xmax1 = Math.max(aX3, aX4);
    double xmin1 = Math.min(aX3, aX4);

    double ymax0 = Math.max(aY1, aY2);
    double ymin0 = Math.min(aY1, aY2);
    double ymax1 = Math.max(aY3, aY4);
    double ymin1 = Math.min(aY3, aY4);

    double tol = getToleranceEqualPoints();

    // Each axis check tests whether one interval starts after the other ends, widened by tol; for
    // example, x-ranges [0,1] and [1.05,2] with tol 0.1 still count as possibly interacting.
    if ((xmin1 > xmax0 + tol) || (xmax1 < xmin0 - tol)) return true;
    if ((ymin1 > ymax0 + tol) || (ymax1 < ymin0 - tol)) return true;
    return false;
  }

  public boolean certainlyNoInteraction(double aX1, double aY1, double aX2, double aY2,
                                                 double aX, double aY) {
    // Point version of the box test: the point is rejected once it lies more than the tolerance
    // outside the segment's bounding box on either axis.
    if (aX > Math.max(aX1, aX2) + getToleranceEqualPoints()) return true;
    if (aX < Math.min(aX1, aX2) - getToleranceEqualPoints()) return true;
    if (aY > Math.max(aY1, aY2) + getToleranceEqualPoints()) return true;
    if (aY < Math.min(aY1, aY2) - getToleranceEqualPoints()) return true;
    return false;
  }

  public double getToleranceX(double aX, double aY) {
    return getToleranceEqualPoints();
  }

  public double getToleranceY(double aX, double aY) {
    return getToleranceEqualPoints();
  }

  private static boolean computeIntersection(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4, ILcd2DEditablePoint aResultSFCT) {
    return computeIntersection(aP1.getX(), aP1.getY(),
                               aP2.getX(), aP2.getY(),
                               aP3.getX(), aP3.getY(),
                               aP4.getX(), aP4.getY(),
                               aResultSFCT);
  }

  /**
   * Solves for the parameters u12 along P1P2 and u34 along P3P4 at the crossing of the two
   * infinite lines. Example: (0,0)-(2,2) and (0,2)-(2,0) give denom 8, u12 = u34 = 0.5, and the
   * point (1,1). The point is moved even when the crossing lies outside a segment, in which case
   * false is returned. denom is zero for parallel lines, so callers check areParallel first.
   */
  private static boolean computeIntersection(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4, ILcd2DEditablePoint aResultSFCT) {
    double denom = (aY2 - aY1) * (aX4 - aX3) - (aX2 - aX1) * (aY4 - aY3);
    double u12   = ((aX4 - aX3) * (aY3 - aY1) - (aY4 - aY3) * (aX3 - aX1)) / denom;
    double u34   = ((aX2 - aX1) * (aY3 - aY1) - (aY2 - aY1) * (aX3 - aX1)) / denom;

    aResultSFCT.move2D(
        aX3 + u34 * (aX4 - aX3),
        aY3 + u34 * (aY4 - aY3));

    return (u34 >= 0 && u34 <= 1) && (u12 >= 0 && u12 <= 1);
  }

  private static boolean areParallel(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    return areParallel(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aP3.getX(), aP3.getY(), aP4.getX(), aP4.getY());
  }

  private static boolean areParallel(double aX1, double aY1, double aX2, double aY2,
                                     double aX3, double aY3, double aX4, double aY4) {
    // Same cross-product denominator as computeIntersection, so both parallel and collinear
    // segments are caught here before anything divides by it.
    double denom = (aY2 - aY1) * (aX4 - aX3) - (aX2 - aX1) * (aY4 - aY3);
    return (Math.abs(denom) < EPSILON);
  }

  public boolean isPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint) {
    return isPointOnLineSegment(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aPoint.getX(), aPoint.getY());
  }

  public boolean isPointOnLineSegment(double aX1, double aY1, double aX2, double aY2,
                                      double aX, double aY) {
    // A segment whose ends are within tolerance is treated as a single point.
    if (pointsEqual(aX1, aY1, aX2, aY2)) {
      return pointsEqual(aX, aY, aX1, aY1);
    }
    // Near-vertical segment: position along it is measured by y, and only the x offset is compared
    // with the tolerance. Example: segment (0,0)-(0,4), point (0.0001,2) and tolerance 0.001 give
    // t = 0.5 and true.
    if (Math.abs(aX1 - aX2) < EPSILON) {
      double t = (aY - aY1) / (aY2 - aY1);
      return (Math.abs(aX - aX1) < getToleranceEqualPoints()) && (t >= 0) && (t <= 1);
    }
    // Near-horizontal counterpart, parameterised by x and checking the y offset.
    if (Math.abs(aY1 - aY2) < EPSILON) {
      double s = (aX - aX1) / (aX2 - aX1);
      return (Math.abs(aY - aY1) < getToleranceEqualPoints()) && (s >= 0) && (s <= 1);
    }
    // The general case uses the true distance to the segment and requires it to be strictly below
    // the tolerance, whereas pointsEqual also accepts equality.
    return distancePointLineSegment(aX1, aY1, aX2, aY2, aX, aY) < getToleranceEqualPoints();
  }

  public double closestPointOnLineSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY, ILcd2DEditablePoint aClosestPointSFCT) {
    return closestPointOnLineSegment(
        new TLcdXYPoint(aX1, aY1),
        new TLcdXYPoint(aX2, aY2),
        new TLcdXYPoint(aX, aY),
        aClosestPointSFCT);
  }

  public double closestPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, ILcd2DEditablePoint aClosestPointSFCT) {
    return TLcdCartesian.closestPointOnLineSegment(aP1, aP2, aPoint, aClosestPointSFCT);
  }

  public double distancePointPoint(double aX1, double aY1, double aX2, double aY2) {
    return TLcdCartesian.distance2D(aX1, aY1, aX2, aY2);
  }

  public double distancePointPoint(ILcdPoint aP1, ILcdPoint aP2) {
    return TLcdCartesian.distance2D(aP1, aP2);
  }

  public double distancePointLineSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY) {
    return distancePointLineSegment(
        new TLcdXYPoint(aX1, aY1),
        new TLcdXYPoint(aX2, aY2),
        new TLcdXYPoint(aX, aY));
  }

  /**
   * The distance is the return value of closestPointOnLineSegment; the scratch point that receives
   * the closest point is discarded.
   */
  public double distancePointLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint) {
    return TLcdCartesian.closestPointOnLineSegment(aP1, aP2, aPoint, new TLcdXYPoint());
  }

  /**
   * Compares each axis separately, so the tolerance region is a square: with tolerance 0.1, (0,0)
   * and (0.1,0.1) count as equal although they are about 0.141 apart.
   */
  public boolean pointsEqual(ILcdPoint aP1, ILcdPoint aP2) {
    return Math.abs(aP1.getX() - aP2.getX()) <= getToleranceEqualPoints() &&
           Math.abs(aP1.getY() - aP2.getY()) <= getToleranceEqualPoints();
  }

  public boolean pointsEqual(double aX1, double aY1, double aX2, double aY2) {
    return Math.abs(aX1 - aX2) <= getToleranceEqualPoints() &&
           Math.abs(aY1 - aY2) <= getToleranceEqualPoints();
  }

  /**
   * Strict comparison against EPSILON only, independent of the configured tolerance.
   */
  public static boolean pointsEqualWithoutTolerance(ILcdPoint aP1, ILcdPoint aP2) {
    return Math.abs(aP1.getX() - aP2.getX()) < EPSILON &&
           Math.abs(aP1.getY() - aP2.getY()) < EPSILON;
  }

  public static boolean pointsEqualWithoutTolerance(double aX1, double aY1, double aX2, double aY2) {
    return Math.abs(aX1 - aX2) < EPSILON &&
           Math.abs(aY1 - aY2) < EPSILON;
  }

  public int lineSegmentIntersection(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4, ILcdPoint[] aPointsSFCT) {
    return lineSegmentIntersection(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(),
                                   aP3.getX(), aP3.getY(), aP4.getX(), aP4.getY(), aPointsSFCT);
  }

  public int lineSegmentIntersection(
      double aX1, double aY1, double aX2, double aY2, double aX3, double aY3, double aX4, double aY4, ILcdPoint[] aPointsSFCT) {
    int num = 0;

    // Parallel branch: instead of one crossing, it collects endpoints that
    // TLcdCartesian.contains2D places on the other segment. P3 and P4 are tested first, then P1
    // and P2, stopping at two.
    if (areParallel(
        aX1, aY1, aX2, aY2,
        aX3, aY3, aX4, aY4)) {
      if ((num < 2) &&
          TLcdCartesian.contains2D(
              aX1, aY1, aX2, aY2,
              aX3, aY3)) {
        aPointsSFCT[num++] = new TLcdXYPoint(aX3, aY3);
      }
      // From the second candidate on, a point equal to the one already stored is skipped. This
      // keeps an endpoint shared by both segments from being reported twice, once as P3 or P4 and
      // again as P1 or P2.
      if ((num < 2) &&
          ((num != 1) || !pointsEqualWithoutTolerance(
                              aPointsSFCT[0].getX(), aPointsSFCT[0].getY(),
                              aX4, aY4)) &&
          TLcdCartesian.contains2D(
              aX1, aY1, aX2, aY2,
              aX4, aY4)) {
        aPointsSFCT[num++] = new TLcdXYPoint(aX4, aY4);
      }
      if ((num < 2) &&
          ((num != 1) || !pointsEqualWithoutTolerance(
                              aPointsSFCT[0].getX(), aPointsSFCT[0].getY(),
                              aX1, aY1)) &&
          TLcdCartesian.contains2D(
              aX3, aY3, aX4, aY4,
              aX1, aY1)) {
        aPointsSFCT[num++] = new TLcdXYPoint(aX1, aY1);
      }
      if ((num < 2) &&
          ((num != 1) || !pointsEqualWithoutTolerance(
                              aPointsSFCT[0].getX(), aPointsSFCT[0].getY(),
                              aX2, aY2)) &&
          TLcdCartesian.contains2D(
              aX3, aY3, aX4, aY4,
              aX2, aY2)) {
        aPointsSFCT[num++] = new TLcdXYPoint(aX2, aY2);
      }
    } else {
      // A new point is made on each call because it ends up stored in the caller's array.
      ILcd2DEditablePoint point = new TLcdXYPoint();
      if (computeIntersection(
          aX1, aY1, aX2, aY2,
          aX3, aY3, aX4, aY4, point)) {
        aPointsSFCT[num++] = point;
      }
    }
    return num;
  }

  public ILcd2DEditablePoint getNewEditablePoint(double aX, double aY) {
    return new TLcdXYPoint(aX, aY);
  }

  public ILcd2DEditablePoint getNewEditablePoint(ILcdPoint aPoint) {
    return new TLcdXYPoint(aPoint);
  }

  public ILcd2DEditablePolyline getNewEditablePolyline(ILcd2DEditablePointList aPointList) {
    return new TLcdXYPolyline(aPointList);
  }

  public ILcd2DEditablePolygon getNewEditablePolygon(ILcd2DEditablePointList aPointList) {
    return new TLcdXYPolygon(aPointList);
  }

  public ILcd2DEditableBounds getNewEditableBounds(ILcdPoint aInitialLocation) {
    return new TLcdXYBounds(aInitialLocation);
  }

  public ILcd2DEditableBounds getNewEditableBounds(ILcdBounds aInitialLocation) {
    return new TLcdXYBounds(aInitialLocation);
  }

  public ILcd2DEditableBounds getNewEditableBounds(double aX, double aY, double aWidth, double aHeight) {
    return new TLcdXYBounds(aX, aY, aWidth, aHeight);
  }

  /**
   * Location and size are read before either include call because the first call changes them.
   * Example: bounds at (0,0) with width 10 and height 5, grown by 1, span (-1,-1) to (11,6).
   */
  public void growBounds(double aMeters, ILcd2DEditableBounds aBoundsSFCT) {
    double x = aBoundsSFCT.getLocation().getX();
    double y = aBoundsSFCT.getLocation().getY();
    double width = aBoundsSFCT.getWidth();
    double height = aBoundsSFCT.getHeight();
    aBoundsSFCT.setToIncludePoint2D(x - aMeters, y - aMeters);
    aBoundsSFCT.setToIncludePoint2D(x + width + aMeters, y + height + aMeters);
  }

  public ILcdPoint getAveragePoint(ILcdPoint aP0, ILcdPoint aP1) {
    return getNewEditablePoint((aP0.getX() + aP1.getX()) / 2, (aP0.getY() + aP1.getY()) / 2);
  }

  /**
   * Returns a new helper on every call, built with the tolerance current at that moment; later
   * changes to this object's tolerance do not reach it.
   */
  public ILinAdvancedBinaryTopologyUtil getAdvancedBinaryTopologyUtil() {
    return new TLinCartesianAdvancedBinaryTopologyUtil(getToleranceEqualPoints());
  }

  /**
   * atan2 gives a value in (-π, π], and negative results are shifted into [0, 2π). Example: from
   * (0,0) to (0,-1) gives -π/2, returned as 3π/2.
   */
  public double getAngle(double aX0, double aY0, double aX1, double aY1) {
    double angle = Math.atan2(aY1 - aY0, aX1 - aX0);
    if (angle < 0) {
      angle += 2 * Math.PI;
    }
    return angle;
  }

  public boolean boundsDontIntersectSegment(ILcdBounds aBounds, ILcdPoint aPoint0, ILcdPoint aPoint1) {
    // Works on a clone so the caller's bounds are not grown.
    ILcd2DEditableBounds bounds = aBounds.cloneAs2DEditableBounds();
    growBounds(getToleranceEqualPoints(), bounds);

    // A null second point means a single point is tested.
    if (aPoint1 == null) {
      return !bounds.contains2D(aPoint0);
    }

    double x0 = aPoint0.getX();
    double y0 = aPoint0.getY();
    double x1 = aPoint1.getX();
    double y1 = aPoint1.getY();

    // Ordering the coordinates lets the tests below compare ranges. True means the segment lies
    // entirely beyond one side of the grown box; a diagonal segment passing beside a corner is not
    // caught, so false does not prove an intersection.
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

    // Example: bounds (0,0)-(10,10) with zero tolerance and segment (11,-1)-(12,20): both x values
    // exceed 10, so the second test returns true.
    if ((x0 < bx0) && (x1 < bx0)) return true;
    if ((x0 > bx1) && (x1 > bx1)) return true;
    if ((y0 < by0) && (y1 < by0)) return true;
    if ((y0 > by1) && (y1 > by1)) return true;

    return false;
  }
}
