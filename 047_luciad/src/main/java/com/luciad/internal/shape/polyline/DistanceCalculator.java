package com.luciad.internal.shape.polyline;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.EllipsoidalGeometry;
import com.luciad.geodesy.SphericalGeometry;
import com.luciad.geometry.algorithm.CartesianUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Internal utility class that computes distances between points and segments.
 * The coordinate values are evaluated using a given {@link ILcdModelReference}:
 * geodesic computations are used for geographic references, planar ones otherwise.
 */
public class DistanceCalculator {

  /**
   * Scratch output reused by every geodesic call, so one instance must not be shared across
   * threads.
   */
  private GeodesicPoint scratchPoint = new GeodesicPoint();

  /**
   * Projects the given point (<b>aLocation</b>) onto the line defined
   * by the two given end points (<b>aSegLocation1</b> and <b>aSegLocation2</b>), and returns
   * the distance between these projected point and the given point.
   *
   * @param aLocation The point of interest.
   * @param aSegLocation1 One of the end points of the line.
   * @param aSegLocation2 The other end point of the line.
   * @param aModelRef The model reference used to interpret the coordinates of the points.
   * @return the distance between the point of interest and its projection on the line.
   */
  public double getPerpendicularDistance(ILcdPoint aLocation,
                                         ILcdPoint aSegLocation1,
                                         ILcdPoint aSegLocation2,
                                         ILcdModelReference aModelRef) {
    // Geographic references give a metric distance on a sphere, planar ones a distance in model
    // units.
    if (aModelRef instanceof GeographicModelReference) {
      // approximately the number of meters per degree on the earth's surface
      return SphericalGeometry.crossTrackAngle(aSegLocation1, aSegLocation2, aLocation, 90.0) * 111196.67197381073;
    } else {
      double dist_origin = TLcdCartesian.distance2D(aLocation, aSegLocation1);
      double alpha = CartesianUtil.angle2D(aSegLocation1, aLocation);
      double beta = CartesianUtil.angle2D(aSegLocation1, aSegLocation2);
      // The sine of gamma equals the sine of (alpha - beta) because sin(π − θ) = sin θ, giving the
      // perpendicular distance; the abs removes the side sign.
      double gamma = Math.PI - (alpha - beta);
      double perpDist = dist_origin * Math.sin(gamma);
      return Math.abs(perpDist);
    }
  }

  /**
   * Computes the distance between a point and a segment.
   *
   * @param aSegLocation1 Beginning of the line segment.
   * @param aSegLocation2 End of the line segment.
   * @param aLocation The point of interest.
   * @param aModelRef The model reference used to interpret the coordinates of the points.
   * @return The distance between the given point and the segment.
   */
  public double getSegmentDistance(ILcdPoint aLocation,
                                   ILcdPoint aSegLocation1,
                                   ILcdPoint aSegLocation2,
                                   ILcdModelReference aModelRef) {
    if (aModelRef instanceof GeographicModelReference) {
      return getGeodesicSegmentDistance(aLocation, aSegLocation1, aSegLocation2, ((GeographicModelReference) aModelRef).getGeodeticDatum().getEllipsoid());
    } else {
      return getPlanarSegmentDistance(aLocation, aSegLocation1, aSegLocation2);
    }
  }

  /**
   * Computes the distance between 2 points.
   *
   * @param aLocation The first point.
   * @param aSegLocation2 The second point.
   * @param aModelRef The model reference used to interpret the coordinates of the points.
   * @return The distance between the two points.
   */
  public double getPointDistance(ILcdPoint aLocation,
                                 ILcdPoint aSegLocation2,
                                 ILcdModelReference aModelRef) {
    if (aModelRef instanceof GeographicModelReference) {
      return ((GeographicModelReference)aModelRef).getGeodeticDatum().getEllipsoid().geodesicDistance(
          aLocation, aSegLocation2);
    } else {
      return TLcdCartesian.distance2D(
          aLocation, aSegLocation2);
    }
  }

  /**
   * Computes the distance between a point and a segment on the ellipsoid.
   *
   * @param aPoint1 Beginning of the line segment.
   * @param aPoint2 End of the line segment.
   * @param aPointOnEllipsoid The point of interest.
   * @param aEllipsoid The ellipsoid on which the points in question lie.
   * @return The distance between the given point and the segment.
   */
  private double getGeodesicSegmentDistance(ILcdPoint aPointOnEllipsoid,
                                            ILcdPoint aPoint1,
                                            ILcdPoint aPoint2,
                                            Ellipsoid aEllipsoid) {
    // 1.0e-10 and 1.0 are passed through to EllipsoidalGeometry unchanged; scratchPoint receives
    // its output.
    return EllipsoidalGeometry.distanceToSegment(
        aPoint1, aPoint2, aPointOnEllipsoid,
        aEllipsoid,
        1.0e-10,
        1.0,
        scratchPoint);
  }

  /**
   * Computes the distance between a point and a segment in a cartesian reference plane.
   *
   * @param aStartPoint Beginning of the line segment.
   * @param aEndPoint End of the line segment.
   * @param aDistPoint The point of interest.
   * @return The distance between the given point and the segment.
   */
  private double getPlanarSegmentDistance(ILcdPoint aDistPoint,
                                          ILcdPoint aStartPoint,
                                          ILcdPoint aEndPoint) {
    double px = aDistPoint.getX();
    double py = aDistPoint.getY();
    double y1 = aStartPoint.getY();
    double y2 = aEndPoint.getY();
    double x1 = aStartPoint.getX();
    double x2 = aEndPoint.getX();

    // A vertical segment: the distance is horizontal when py lies within its Y range.
    if (x2 == x1) {
      if ((py >= y1 && py <= y2) ||
          (py <= y1 && py >= y2)) {
        return Math.abs(px - x1);
      }
    } else if (y2 == y1) {
      if ((px >= x1 && px <= x2) ||
          (px <= x1 && px >= x2)) {
        return Math.abs(py - y1);
      }
    } else {
      // Slope of the segment. Intersecting the segment's line with its perpendicular through the
      // point gives the foot (x, y), e.g. segment (0,0)-(2,2) with point (0,2) gives foot (1,1)
      // and distance √2.
      double m = (y2 - y1) / (x2 - x1);
      double x = (py - y1 + px / m + m * x1) / (m + 1 / m);
      // The foot is used only when it lies within the segment's X range.
      if ((x >= x1 && x <= x2) || (x <= x1 && x >= x2)) {
        double y = (px - x1 + m * py + y1 / m) / (m + 1 / m);
        return Math.sqrt((y - py) * (y - py) + (x - px) * (x - px));
      }
    }
    // If the foot is outside the segment, or a degenerate segment of equal points skips every
    // branch, the nearer endpoint distance is returned.
    return Math.min(Math.sqrt((py - y1) * (py - y1) + (px - x1) * (px - x1)),
                    Math.sqrt((py - y2) * (py - y2) + (px - x2) * (px - x2)));
  }

}
