/*
 * Supplies the geometric primitives of a buffer operation on an ellipsoid, treating each JTS
 * coordinate as longitude (x) and latitude (y) in degrees. Distances, azimuths, intersections and
 * offset points come from the ellipsoid's geodesic methods; angles exchanged with callers are
 * radians counterclockwise from east, the ellipsoid's forward azimuths are radians clockwise from
 * north, and azimuths passed to geodesicPointSFCT are degrees. New longitudes are shifted by whole
 * turns through normalizeLongitude or wrapLongitudeBetween so they stay continuous with their
 * inputs across the antimeridian. computeOffsetSegment recursively inserts offset points until
 * each piece's middle lies within the subdivision threshold or the depth limit is reached.
 */
package com.luciad.internal.util;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape2D.bufferop.BufferOpAlgorithms;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineSegment;

import java.util.ArrayList;
import java.util.List;

class EllipsoidalBufferAlgorithms implements BufferOpAlgorithms {

  private static final double TWO_PI = 2 * Math.PI;
  private static final double HALF_PI = .5 * Math.PI;
  /**
   * Tolerance in degrees, used to leave longitudes near a segment endpoint unwrapped and to pad
   * the bounds tests in envelopesIntersect.
   */
  private static final double EPSILON = 1e-3;
  private static final double ANGLE_TOLERANCE = 1e-10;
  private ILcdEllipsoid fEllipsoid;
  private double subdivisionThreshold;
  /**
   * Depths 4 to 1 each insert one point per piece, so one offset segment gains at most 1 + 2 + 4 +
   * 8 = 15 points, 17 in all.
   */
  private static final int MAX_DEPTH = 4;

  public EllipsoidalBufferAlgorithms(ILcdEllipsoid aEllipsoid, double aSubdivisionTreshold) {
    fEllipsoid = aEllipsoid;
    subdivisionThreshold = aSubdivisionTreshold;
  }

  /**
   * Shifts aLon by whole turns toward the side of aFixedLon that the azimuth (degrees, reduced to
   * 0..360) heads to: below 180 counts as eastward and raises the result to at least aFixedLon,
   * 180 and above counts as westward and lowers it to at most aFixedLon. Example: fixed 179,
   * azimuth 90, aLon -179 gives 181.
   */
  public static double normalizeLongitude(double aLon, double aFixedLon, double aAzimuth) {
    double azimuth = aAzimuth;
    if (azimuth > 360.0) {
      while (azimuth > 360.0) {
        azimuth -= 360.0;
      }
    } else if (azimuth < 0.0) {
      while (azimuth < 0.0) {
        azimuth += 360.0;
      }
    }
    double correctedLon = aLon;
    if (azimuth < 180.0) {
      if (correctedLon < aFixedLon) {
        while (correctedLon < aFixedLon) {
          correctedLon += 360.0;
        }
      } else {
        while (Math.abs(aFixedLon - correctedLon) > 360.0) {
          correctedLon -= 360.0;
        }

      }
    } else {
      if (correctedLon > aFixedLon) {
        while (correctedLon > aFixedLon) {
          correctedLon -= 360.0;
        }
      } else {
        while (Math.abs(aFixedLon - correctedLon) > 360.0) {
          correctedLon += 360.0;
        }
      }
    }
    return correctedLon;
  }

  /**
   * Adds or subtracts whole turns until aLon is no longer below the smaller or above the larger
   * endpoint; example: endpoints 170 and 190 with aLon -175 give 185.
   */
  public static double wrapLongitudeBetween(double aLon, double aLon1, double aLon2) {
    if (Math.abs(aLon - aLon1) < EPSILON || Math.abs(aLon - aLon2) < EPSILON) {
      return aLon;
    }
    double minLon = Math.min(aLon1, aLon2);
    double maxLon = Math.max(aLon1, aLon2);

    double correctedLon = aLon;
    if (correctedLon < minLon) {
      while (correctedLon < minLon) {
        correctedLon += 360.0;
      }
    } else if (correctedLon > maxLon) {
      while (correctedLon > maxLon) {
        correctedLon -= 360.0;
      }
    }
    return correctedLon;
  }

  @Override
  public Coordinate intersection(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
    TLcdLonLatPoint intersection = new TLcdLonLatPoint();
    TLcdLonLatPoint llp1 = new TLcdLonLatPoint(p1.x, p1.y);
    TLcdLonLatPoint llp2 = new TLcdLonLatPoint(p2.x, p2.y);
    TLcdLonLatPoint llq1 = new TLcdLonLatPoint(q1.x, q1.y);
    TLcdLonLatPoint llq2 = new TLcdLonLatPoint(q2.x, q2.y);
    Coordinate c;
    fEllipsoid.intersection2DLSSFCT(llp1, llp2, llq1, llq2, intersection);
    //return here the exact intersection result and not a wrapped/translated coordinate
    if (intersection.equals(llp1)) {
      c = new Coordinate(p1);
    } else if (intersection.equals(llp2)) {
      c = new Coordinate(p2);
    } else if (intersection.equals(llq1)) {
      c = new Coordinate(q1);
    } else if (intersection.equals(llq2)) {
      c = new Coordinate(q2);
    } else {
      // Any other point is wrapped toward p1 and p2, so a crossing of segments stored with
      // longitudes past 180 comes back in that same range.
      c = new Coordinate(wrapLongitudeBetween(intersection.getX(), p1.x, p2.x), intersection.getY());
    }
    return c;
  }

  @Override
  public int orientationIndex(Coordinate p1, Coordinate p2, Coordinate q1) {
    double azimuth1 = fEllipsoid.forwardAzimuth2D(p1.x, p1.y, p2.x, p2.y);

    double azimuth2 = fEllipsoid.forwardAzimuth2D(p1.x, p1.y, q1.x, q1.y);

    if (Math.abs(azimuth2 - azimuth1) < ANGLE_TOLERANCE) {
      return 0; //collinear
    }

    // diff is azimuth2 - azimuth1 + 2π, lowered once by 2π when above it; below π means q1 lies
    // clockwise, right of p1→p2, giving -1. Example: p2 due north (0), q1 due east (π/2) gives
    // 2.5π, then 0.5π, so -1.
    double diff = azimuth2 + (TWO_PI - azimuth1);

    if (diff > TWO_PI) {
      diff -= TWO_PI;
    }

    if (diff < Math.PI) {
      return -1;
    } else {
      return 1;
    }
  }

  @Override
  public boolean envelopeContains(Coordinate p1, Coordinate p2, Coordinate p) {
    // Uses the bounds the ellipsoid computes for the geodesic line p1–p2, not the box of the two
    // endpoints.
    return new TLcdLonLatLine(
        new TLcdLonLatPoint(p1.x, p1.y), new TLcdLonLatPoint(p2.x, p2.y), fEllipsoid
    ).getBounds().contains2D(p.x, p.y);
  }

  @Override
  public boolean envelopesIntersect(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
    //inlined bounds intersection test, including a check across the 360 degree wrap-around

    double bounds_1_location_x = p1.x < p2.x ? p1.x : p2.x;
    double bounds_1_width = (p1.x > p2.x ? p1.x : p2.x) - bounds_1_location_x;
    double bounds_1_location_y = p1.y < p2.y ? p1.y : p2.y;
    double bounds_1_height = (p1.y > p2.y ? p1.y : p2.y) - bounds_1_location_y;

    double bounds_2_location_x = q1.x < q2.x ? q1.x : q2.x;
    double bounds_2_width = (q1.x > q2.x ? q1.x : q2.x) - bounds_2_location_x;
    double bounds_2_location_y = q1.y < q2.y ? q1.y : q2.y;
    double bounds_2_height = (q1.y > q2.y ? q1.y : q2.y) - bounds_2_location_y;

    // Latitudes must overlap within EPSILON; longitudes must overlap within EPSILON directly, or
    // box 2 must start at or west of box 1's end shifted 360 west, or end at or east of box 1's
    // start shifted 360 east.
    return !(bounds_2_location_y > (bounds_1_location_y + bounds_1_height + EPSILON)) &&
           !((bounds_2_location_y + bounds_2_height) < (bounds_1_location_y - EPSILON)) &&
           (((!(bounds_2_location_x > (bounds_1_location_x + bounds_1_width + EPSILON))) &&
             ((!((bounds_2_location_x + bounds_2_width) < (bounds_1_location_x - EPSILON))))) ||
            !(bounds_2_location_x > (bounds_1_location_x - 360 + bounds_1_width + EPSILON)) ||
            !((bounds_2_location_x + bounds_2_width) < (bounds_1_location_x + 360 - EPSILON)));
  }

  @Override
  public Coordinate pointAtDistance(Coordinate p, double distance, double angle) {
    // RAD2DEG is degrees per radian. The angle, counterclockwise from east, becomes an
    // azimuth clockwise from north: angle 0 gives 90, angle π/2 gives 0.
    double azimuth = (HALF_PI - angle) * TLcdConstant.RAD2DEG;
    TLcdLonLatPoint fixedPoint = new TLcdLonLatPoint(p.x, p.y);
    TLcdLonLatPoint newPoint = new TLcdLonLatPoint();
    fEllipsoid.geodesicPointSFCT(fixedPoint, distance, azimuth, newPoint);
    // Keeps the result on the side of p.x the azimuth heads toward, so a point moved east from 179
    // reports a longitude above 180 rather than near -180.
    return new Coordinate(normalizeLongitude(newPoint.getX(), p.x, azimuth), newPoint.getY());
  }

  @Override
  public double calculateAngle(Coordinate p1, Coordinate p2) {
    double azimuth = fEllipsoid.forwardAzimuth2D(p1.x, p1.y, p2.x, p2.y);
    // Inverse of the conversion in pointAtDistance, in radians and not reduced: a west azimuth of
    // 3π/2 gives -π.
    return HALF_PI - azimuth;
  }

  @Override
  public double distance(Coordinate p1, Coordinate p2) {
    return fEllipsoid.geodesicDistance(p1.x, p1.y, p2.x, p2.y);
  }

  @Override
  public Coordinate[] computeOffsetSegment(LineSegment seg, int side, double distance) {
    //given: a line segment (pointA -> pointB) and an offset distance (from the line segment)
    //wanted: the adapted line points (point in original coordinate system) to create the offset segment
    Coordinate firstPoint = seg.p0;
    Coordinate secondPoint = seg.p1;

    // Filled in order along the segment: first offset point, points from subdivideOffsetSegment,
    // second offset point.
    List coordinates = new ArrayList();

    double startAzimuth = fEllipsoid.forwardAzimuth2D(
        firstPoint.x,
        firstPoint.y,
        secondPoint.x,
        secondPoint.y
    );

    // The reverse azimuth at the second point plus π is the travel direction there, which on a
    // geodesic can differ from startAzimuth.
    double endAzimuth = fEllipsoid.forwardAzimuth2D(
        secondPoint.x,
        secondPoint.y,
        firstPoint.x,
        firstPoint.y
    );

    double startOffsetAzimuth = offsetAzimuth(startAzimuth, side);
    double endOffsetAzimuth = offsetAzimuth(endAzimuth + Math.PI, side);

    TLcdLonLatPoint firstPointLL = new TLcdLonLatPoint(firstPoint.x, firstPoint.y);
    TLcdLonLatPoint firstOffsetPointLL = new TLcdLonLatPoint();
    fEllipsoid.geodesicPointSFCT(
        firstPointLL, distance, startOffsetAzimuth, firstOffsetPointLL
    );

    Coordinate firstOffsetPoint = new Coordinate(
        normalizeLongitude(firstOffsetPointLL.getX(), firstPoint.x, startOffsetAzimuth),
        firstOffsetPointLL.getY()
    );

    TLcdLonLatPoint secondPointLL = new TLcdLonLatPoint(secondPoint.x, secondPoint.y);
    TLcdLonLatPoint secondOffsetPointLL = new TLcdLonLatPoint();
    fEllipsoid.geodesicPointSFCT(
        secondPointLL, distance, endOffsetAzimuth, secondOffsetPointLL
    );

    Coordinate secondOffsetPoint = new Coordinate(
        normalizeLongitude(secondOffsetPointLL.getX(), secondPoint.x, endOffsetAzimuth),
        secondOffsetPointLL.getY()
    );

    coordinates.add(firstOffsetPoint);
    subdivideOffsetSegment(
        coordinates,
        side,
        distance,
        firstPoint,
        firstPointLL,
        firstOffsetPointLL,
        secondPoint,
        secondPointLL,
        secondOffsetPointLL,
        MAX_DEPTH
    );
    coordinates.add(secondOffsetPoint);

    return (Coordinate[]) coordinates.toArray(new Coordinate[coordinates.size()]);
  }


  /**
   * If the offset chord's middle sits off the requested distance by more than the threshold,
   * computes the true offset at the middle and recurses, appending the left half's points, the
   * middle point, then the right half's, so the list stays ordered.
   */
  private void subdivideOffsetSegment(List aCoordinates,
                                      int aSide,
                                      double distance,
                                      Coordinate aP1,
                                      TLcdLonLatPoint aP1LL,
                                      TLcdLonLatPoint aOffsetP1LL,
                                      Coordinate aP2,
                                      TLcdLonLatPoint aP2LL,
                                      TLcdLonLatPoint aOffsetP2LL,
                                      int aCounter) {
    TLcdLonLatPoint midOffsetLL = new TLcdLonLatPoint();
    TLcdLonLatPoint midLL = new TLcdLonLatPoint();

    // The gap between the .5 points of the original segment and of the current offset chord
    // measures how far the straight offset drifts from the requested distance.
    fEllipsoid.geodesicPointSFCT(aOffsetP1LL, aOffsetP2LL, .5, midOffsetLL);
    fEllipsoid.geodesicPointSFCT(aP1LL, aP2LL, .5, midLL);

    double actualDistance = fEllipsoid.geodesicDistance(midLL, midOffsetLL);

    if (Math.abs(
        distance - actualDistance) > subdivisionThreshold && aCounter > 0) {
      double azimuth = fEllipsoid.forwardAzimuth2D(midLL, aP2LL);
      double offsetAzimuth = offsetAzimuth(azimuth, aSide);
      // Overwrites midOffsetLL with the true offset of the middle, perpendicular to the direction
      // toward aP2; both recursive calls use this corrected point as an endpoint.
      fEllipsoid.geodesicPointSFCT(midLL, distance, offsetAzimuth, midOffsetLL);

      // mid gets a longitude continuous with aP1 and aP2, and midOffset one continuous with mid,
      // so the output does not jump at the antimeridian.
      Coordinate mid = new Coordinate(
          wrapLongitudeBetween(midLL.getX(), aP1.x, aP2.x),
          midLL.getY()
      );

      Coordinate midOffset = new Coordinate(
          normalizeLongitude(midOffsetLL.getX(), mid.x, offsetAzimuth),
          midOffsetLL.getY()
      );

      subdivideOffsetSegment(
          aCoordinates,
          aSide,
          distance,
          aP1,
          aP1LL,
          aOffsetP1LL,
          mid,
          midLL,
          midOffsetLL,
          aCounter - 1
      );
      aCoordinates.add(midOffset);
      subdivideOffsetSegment(
          aCoordinates,
          aSide,
          distance,
          mid,
          midLL,
          midOffsetLL,
          aP2,
          aP2LL,
          aOffsetP2LL,
          aCounter - 1
      );
    }
  }

  /**
   * Turns a radian azimuth 90° left for side 1 and right for any other side, returning degrees;
   * example: due north (0) gives -90 (west) for side 1, 90 (east) otherwise.
   */
  private double offsetAzimuth(double aAzimuth, int side) {
    if (side == 1) {
      return (aAzimuth - HALF_PI) * TLcdConstant.RAD2DEG;
    }
    return (aAzimuth + HALF_PI) * TLcdConstant.RAD2DEG;
  }

}
