/*
 * Implements topology primitives for lon/lat coordinates on an ellipsoid: point equality, segment
 * intersection, closest points, distances, bounds growth and containment. A tolerance held by the
 * superclass is converted into a latitude and a longitude tolerance in degrees, and the longitude
 * tolerance widens toward the poles. The rejection tests first compare longitude ranges and then
 * geodesic segment bounds grown by that tolerance. The intersection method copies its results out
 * of a pair of scratch points held by the instance, so concurrent calls on one instance would
 * overwrite each other's results.
 */
package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geodesy.TLinEllipsoidPolygonUtil;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Topology utility using Lon/Lat coordinates on an ellipsoid.
 */
public class TLinTopologyUtilEllipsoidal extends ALinTopologyUtil {

  /**
   * Absolute degree difference under which a coordinate pair passes as equal on that axis, even
   * when the tolerance is zero.
   */
  private static final double EPSILON = 1e-12;

  private ILcdEllipsoid fEllipsoid;
  /**
   * Unit-radius sphere, used only for azimuths in getAngle, where the radius does not change the
   * direction.
   */
  private static ILcdEllipsoid unitSphere = TLinTopologyUtilSpherical.createSphere( 1 );

  //only used internally.
  private ILcd2DEditablePoint[] intersectionPoints = 
{new TLcdLonLatPoint(), new TLcdLonLatPoint()};

  /**
   * The tolerance is treated as a distance in meters and turned into degrees by toleranceLatitude
   * and toleranceLongitude, using the ellipsoid's auxiliary radius.
   */
  public TLinTopologyUtilEllipsoidal(ILcdEllipsoid aEllipsoid, double aToleranceEqualPoints) {
    super(aToleranceEqualPoints);
    fEllipsoid = aEllipsoid;
  }

  /**
   * Tests if a pair of points in lat/lon coordinates is equal within a given epsilon tolerance.
   * There are 2 tolerances: one for the latitude and one for the longitude. This to avoid that when a left + a right point
   * get too close to the poles, and 180 -> -180 no longer works.
   *
   * @param aX1                  the first coordinate (lon)
   * @param aY1                  the second coordinate (lat)
   * @param aX2                  the third coordinate (lon)
   * @param aY2                  the fourth coordinate (lat)
   * @param aToleranceEqualPoints the maximum distance between the 2 points
   * @param aRadius              the ellipsoid's radius
   * @return true iff the distance between the 2 points is smaller than the tolerance, false otherwise
   */
  private static boolean pointsWithinTolerance(double aX1, double aY1, double aX2, double aY2,
                                               double aToleranceEqualPoints, double aRadius) {
    double dy = Math.abs(aY1 - aY2);
    double dx = Math.abs(aX1 - aX2);
    // Longitude differences above 180 are measured the short way across the date line: 179 and
    // -179 differ by 358, which becomes 2.
    if (dx > 180) {
      dx = 360 - dx;//180 = -180
    }
    // Each axis passes either on EPSILON or on the tolerance in degrees, and the longitude
    // tolerance is taken at the first point's latitude only.
    return (dy <= EPSILON || dy <= toleranceLatitude(aToleranceEqualPoints, aRadius)) && (dx <= EPSILON || dx <= toleranceLongitude(aToleranceEqualPoints, aRadius, aY1));
  }

  private static double toleranceLatitude(double aToleranceMeters, double aRadius) {
    // Meters become degrees by letting a quarter great circle (pi*R/2) equal 90 degrees; with R =
    // 6371000 m, 100 m gives about 0.0009 degrees.
    double toleranceDegrees = (aToleranceMeters / (Math.PI * aRadius / 2)) * 90.0;
    return toleranceDegrees;
  }

  private static double toleranceLongitude(double aToleranceMeters, double aRadius, double aLatitude) {
    // The parallel's radius shrinks linearly from R at the equator to zero at the poles; at
    // latitude 60 it is R/3, so the longitude tolerance is three times the latitude tolerance.
    double latRadius = aRadius * (1 - (Math.abs(aLatitude) / 90.0));
    // At a pole the radius is zero and any longitude passes (360); very large tolerances are also
    // capped at 360.
    double toleranceDegrees = latRadius == 0 ? 360.0 : (aToleranceMeters / (Math.PI * latRadius / 2)) * 90.0;
    return toleranceDegrees > 360.0 ? 360.0 : toleranceDegrees;
  }

  @Override
  public boolean certainlyNoInteraction(double aX1, double aY1, double aX2, double aY2,
                                        double aX3, double aY3, double aX4, double aY4) {
    // The largest absolute latitude of the four endpoints gives the widest longitude tolerance, so
    // this rejection never becomes stricter than any single endpoint would make it.
    double maxY = Math.max(Math.max(Math.abs(aY1), Math.abs(aY2)),
                           Math.max(Math.abs(aY3), Math.abs(aY4)));

    double tolLon = toleranceLongitude(getToleranceEqualPoints(), fEllipsoid.getAuxRadius(), maxY);
    // Longitude pre-check: if no tested endpoint lies in the other segment's widened longitude
    // range, the segments are reported apart without building any bounds.
    boolean between1 = isAngleBetween(aX3, aX4, aX1, tolLon);
    boolean between2 = isAngleBetween(aX3, aX4, aX2, tolLon);
    boolean between3 = isAngleBetween(aX1, aX2, aX3, tolLon);
    if (between1 || between2 || between3) {
      // we do a quick bounds calculation to see if these intersect
      TLcdLonLatBounds bounds1 = new TLcdLonLatBounds();
      TLcdLonLatBounds bounds2 = new TLcdLonLatBounds();
      // Geodesic bounds include where each curve bulges past its endpoints; only bounds1 is grown,
      // so segments closer than the tolerance still count as interacting.
      TLinGeodesicBoundsUtil.calculate2DBounds(new TLcdLonLatPoint(aX1, aY1), new TLcdLonLatPoint(aX2, aY2), fEllipsoid, bounds1);
      TLinGeodesicBoundsUtil.calculate2DBounds(new TLcdLonLatPoint(aX3, aY3), new TLcdLonLatPoint(aX4, aY4), fEllipsoid, bounds2);
      if (getToleranceEqualPoints() > 0) {
        growBounds(getToleranceEqualPoints(), bounds1);
      }
      return !bounds1.interacts2D(bounds2);
    }
    return true;
  }

  @Override
  public boolean certainlyNoInteraction(double aX1, double aY1, double aX2, double aY2,
                                        double aX, double aY) {
    // Same scheme for a single point: longitude range first, then grown geodesic bounds of the
    // segment.
    double tolLon = toleranceLongitude(getToleranceEqualPoints(), fEllipsoid.getAuxRadius(), Math.max(Math.abs(aY), Math.max(Math.abs(aY1), Math.abs(aY2))));
    boolean between = isAngleBetween(aX1, aX2, aX, tolLon);
    if (!between) {
      return true;
    }
    TLcdLonLatBounds bounds1 = new TLcdLonLatBounds();
    TLinGeodesicBoundsUtil.calculate2DBounds(new TLcdLonLatPoint(aX1, aY1), new TLcdLonLatPoint(aX2, aY2), fEllipsoid, bounds1);
    if (getToleranceEqualPoints() > 0) {
      growBounds(getToleranceEqualPoints(), bounds1);
    }
    return !bounds1.contains2D(aX, aY);
  }

  @Override
  public double getToleranceX(double aX, double aY) {
    // The longitude tolerance depends only on the latitude aY; aX is ignored.
    return toleranceLongitude(getToleranceEqualPoints(), fEllipsoid.getAuxRadius(), aY);
  }

  @Override
  public double getToleranceY(double aX, double aY) {
    // The latitude tolerance is the same everywhere, so both arguments are ignored.
    return toleranceLatitude(getToleranceEqualPoints(), fEllipsoid.getAuxRadius());
  }

  @Override
  public boolean isPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint) {
    // The returned distance is compared strictly against the tolerance. The point filled by the
    // call is a throwaway.
    double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(aP1, aP2, aPoint, fEllipsoid, 0, getToleranceEqualPoints() / 4.0, new TLcdLonLatPoint());
    return dist < getToleranceEqualPoints();
  }

  @Override
  public double closestPointOnLineSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY, ILcd2DEditablePoint aClosestPointSFCT) {
    // Wraps the raw coordinates in points and delegates to the point overload, so both overloads
    // share one geodesic routine.
    return closestPointOnLineSegment(new TLcdXYPoint(aX1, aY1), new TLcdXYPoint(aX2, aY2), new TLcdXYPoint(aX, aY), aClosestPointSFCT);
  }

  @Override
  public double closestPointOnLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, ILcd2DEditablePoint aClosestPointSFCT) {
    return TLcdEllipsoidUtil.closestPointOnGeodesic(aP1, aP2, aPoint, fEllipsoid, 0, getToleranceEqualPoints() / 4.0, aClosestPointSFCT);
  }

  @Override
  public double distancePointPoint(double aX1, double aY1, double aX2, double aY2) {
    return fEllipsoid.geodesicDistance(aX1, aY1, aX2, aY2);
  }

  @Override
  public double distancePointPoint(ILcdPoint aP1, ILcdPoint aP2) {
    return fEllipsoid.geodesicDistance(aP1, aP2);
  }

  @Override
  public double distancePointLineSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY) {
    return distancePointLineSegment(new TLcdXYPoint(aX1, aY1), new TLcdXYPoint(aX2, aY2), new TLcdXYPoint(aX, aY));
  }

  @Override
  public double distancePointLineSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint) {
    // Same geodesic routine as closestPointOnLineSegment; only the returned distance is kept.
    return TLcdEllipsoidUtil.closestPointOnGeodesic(aP1, aP2, aPoint, fEllipsoid, 0, getToleranceEqualPoints() / 4.0, new TLcdLonLatPoint());
  }

  @Override
  public boolean isPointOnLineSegment(double aX1, double aY1, double aX2, double aY2, double aX, double aY) {
    return isPointOnLineSegment(new TLcdLonLatPoint(aX1, aY1), new TLcdLonLatPoint(aX2, aY2), new TLcdLonLatPoint(aX, aY));
  }

  @Override
  public boolean pointsEqual(ILcdPoint aP1, ILcdPoint aP2) {
    return pointsEqual(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
  }

  @Override
  public boolean pointsEqual(double aX1, double aY1, double aX2, double aY2) {
    return pointsWithinTolerance(aX1, aY1, aX2, aY2, getToleranceEqualPoints(), fEllipsoid.getAuxRadius());
  }

  /**
   * Tests whether aAngle lies in the longitude range spanned by the two angles, widened by
   * aTolerance. A span of 180 or more is read as crossing the date line: 170 and -170 give a span
   * of 340, so the range is above 170 or below -170, and 180 qualifies while 0 does not.
   */
  private static boolean isAngleBetween(double aAngle1, double aAngle2, double aAngle, double aTolerance) {
    double a1 = Math.min(aAngle1, aAngle2);
    double a2 = Math.max(aAngle1, aAngle2);

    // take into account the dateline.
    if (a2 - a1 < 180) {
      // The upper end is exclusive, so with zero tolerance an angle equal to the larger bound
      // falls outside.
      return aAngle >= a1 - aTolerance && aAngle < a2 + aTolerance;
    }

    return aAngle > a2 - aTolerance || aAngle < a1 + aTolerance;
  }

  @Override
  public int lineSegmentIntersection(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4,
                                     ILcdPoint[] aPointsSFCT) throws CloneNotSupportedException {
    // Results land in the shared scratch points. A result of -1 is treated as two points.
    int result = TLcdEllipsoidUtil.intersection2DLineSegments(aP1, aP2, aP3, aP4, fEllipsoid, getToleranceEqualPoints() / 4.0, intersectionPoints[0], intersectionPoints[1]);
    if (result == -1) {
      result = 2;
    }
    // aPointsSFCT needs room for two entries. Each result is cloned so that the caller never holds
    // a scratch point, which the next call would overwrite.
    for (int i = 0; i < result; ++i) {
      aPointsSFCT[i] = (ILcdPoint)intersectionPoints[i].clone();
    }
    return result;
  }

  @Override
  public int lineSegmentIntersection(double aX1, double aY1, double aX2, double aY2,
                                     double aX3, double aY3, double aX4, double aY4,
                                     ILcdPoint[] aPointsSFCT) throws CloneNotSupportedException {
    return lineSegmentIntersection(new TLcdLonLatPoint(aX1, aY1), new TLcdLonLatPoint(aX2, aY2), new TLcdLonLatPoint(aX3, aY3), new TLcdLonLatPoint(aX4, aY4), aPointsSFCT);
  }

  @Override
  public ILcd2DEditablePoint getNewEditablePoint(double aX, double aY) {
    return new TLcdLonLatPoint(aX, aY);
  }

  @Override
  public ILcd2DEditablePoint getNewEditablePoint(ILcdPoint aPoint) {
    return new TLcdLonLatPoint(aPoint);
  }

  @Override
  public ILcd2DEditablePolyline getNewEditablePolyline(ILcd2DEditablePointList aPointList) {
    return new TLcdLonLatPolyline(aPointList);
  }

  @Override
  public ILcd2DEditablePolygon getNewEditablePolygon(ILcd2DEditablePointList aPointList) {
    return new TLcdLonLatPolygon(aPointList);
  }

  @Override
  public ILcd2DEditableBounds getNewEditableBounds(ILcdPoint aInitialLocation) {
    return new TLcdLonLatBounds(aInitialLocation);
  }

  @Override
  public ILcd2DEditableBounds getNewEditableBounds(ILcdBounds aInitialLocation) {
    return new TLcdLonLatBounds(aInitialLocation);
  }

  @Override
  public ILcd2DEditableBounds getNewEditableBounds(double aX, double aY, double aWidth, double aHeight) {
    return new TLcdLonLatBounds(aX, aY, aWidth, aHeight);
  }

  @Override
  public void growBounds(double aMeters, ILcd2DEditableBounds aBoundsSFCT) {
    // The lower-left corner moves down-left by the tolerance in degrees, with the longitude
    // tolerance taken at that corner's latitude.
    ILcd2DEditablePoint point0 = aBoundsSFCT.getLocation().cloneAs2DEditablePoint();
    point0.translate2D(-toleranceLongitude(aMeters, fEllipsoid.getAuxRadius(), point0.getY()), -toleranceLatitude(aMeters, fEllipsoid.getAuxRadius()));
    ILcd2DEditablePoint point1 = aBoundsSFCT.getLocation().cloneAs2DEditablePoint();

    // The upper-right corner is the location plus the width and height, and it moves up-right with
    // the longitude tolerance taken at its own, higher latitude.
    point1.translate2D(aBoundsSFCT.getWidth(), aBoundsSFCT.getHeight());
    point1.translate2D(toleranceLongitude(aMeters, fEllipsoid.getAuxRadius(), point1.getY()), toleranceLatitude(aMeters, fEllipsoid.getAuxRadius()));

    // The bounds are widened to include both moved corners.
    aBoundsSFCT.setToIncludePoint2D(point0);
    aBoundsSFCT.setToIncludePoint2D(point1);
  }

  @Override
  public ILcdPoint getAveragePoint(ILcdPoint aP0, ILcdPoint aP1) {
    ILcd2DEditablePoint p = new TLcdLonLatPoint();
    // Fraction 0.5 places the point halfway along the geodesic from aP0 to aP1, not at the
    // coordinate average.
    fEllipsoid.geodesicPointSFCT(aP0, aP1, 0.5, p);
    return p;
  }

  @Override
  public ILinAdvancedBinaryTopologyUtil getAdvancedBinaryTopologyUtil() {
    return new TLinEllipsoidalAdvancedBinaryTopologyUtil(fEllipsoid, getToleranceEqualPoints());
  }

  @Override
  public double getAngle(double aX0, double aY0, double aX1, double aY1) {
    // The azimuth is taken on the unit sphere, not on fEllipsoid. Subtracting it from pi/2 gives
    // an angle measured from east, which is then wrapped into [-pi, pi]. For example, azimuth 0
    // (north) gives pi/2, and azimuth 3pi/2 gives -pi, which is kept.
    double azimuth = unitSphere.forwardAzimuth2D(aX0, aY0, aX1, aY1);
    double angle = Math.PI / 2 - azimuth;
    if (angle < -Math.PI) {
      angle += 2 * Math.PI;
    }
    if (angle > Math.PI) {
      angle -= (2 * Math.PI);
    }
    return angle;
  }

  @Override
  public boolean boundsDontIntersectSegment(ILcdBounds aBounds, ILcdPoint aPoint0, ILcdPoint aPoint1) {
    // An endpoint inside the unchanged bounds settles the answer at once. Either endpoint may be
    // null.
    if (aPoint0 != null && aBounds.contains2D(aPoint0)) {
      return false;
    }
    if (aPoint1 != null && aBounds.contains2D(aPoint1)) {
      return false;
    }
    ILcd2DEditableBounds bounds = aBounds.cloneAs2DEditableBounds();
    if (getToleranceEqualPoints() > 0) {
      growBounds(getToleranceEqualPoints(), bounds);
    }
    // With no second endpoint, the test reduces to whether the grown bounds contain aPoint0.
    if (aPoint1 == null) {
      return !bounds.contains2D(aPoint0);
    }
    TLcdLonLatBounds segmentBounds = new TLcdLonLatBounds();
    // Otherwise the segment's geodesic bounds, which include any bulge beyond its endpoints, are
    // tested against the grown bounds.
    TLinGeodesicBoundsUtil.calculate2DBounds(aPoint0, aPoint1, fEllipsoid, segmentBounds);
    return !bounds.interacts2D(segmentBounds);
  }

  @Override
  public boolean contains2D(ILcdShape aShape, ILcdPoint aPoint) {
    // for polygons, use the sphere or ellipsoid specific containment test
    if (aShape instanceof ILcdPolygon) {
      ILcdPolygon polygon = (ILcdPolygon) aShape;
      // Polygons use the sphere or ellipsoid containment test matching fEllipsoid, and all other
      // shapes use their own contains2D.
      if (fEllipsoid.isSphere()) {
        return TLcdSphereUtil.polygonContains2D(polygon, aPoint);
      } else {
        return TLinEllipsoidPolygonUtil.polygonContains2D(fEllipsoid, polygon, aPoint);
      }
    }
    return aShape.contains2D(aPoint);
  }
}
