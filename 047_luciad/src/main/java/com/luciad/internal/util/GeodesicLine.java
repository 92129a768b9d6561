package com.luciad.internal.util;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.shape2D.bufferop.BufferOpAlgorithms;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicSegment;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineSegment;

/**
 * Geodetic implementation of the {@link BufferOpAlgorithms}. Takes an {@link Ellipsoid} to
 * apply the algorithm to.
 *
 */
class GeodesicLine implements BufferOpAlgorithms {

  private static final double TWO_PI = 2 * Math.PI;
  private static final double HALF_PI = Math.PI / 2;

  private Ellipsoid geodesy;
  private double flatnessTolerance; // The maximum distance an offset can differ from a line of flat earth.

  /**
   * Used as a degree tolerance for longitudes in wrapAngleIntoRange and as a coordinate margin in
   * envelopesIntersect.
   */
  private static final double DISTANCE_TOLERANCE = 0.005;
  private static final double ANGLE_EPSILON = 1e-7;

  /**
   * Maximum depth of the offset geometry subdivision.
   */
  private static final int OFFSET_DEPTH = 4;

  /**
   * Creates a new instance.
   *
   * @param aGeodesy  The ellipsoid to use.
   * @param aFlatness The flatness tolerance (used for offset geometry).
   */
  public GeodesicLine(Ellipsoid aGeodesy, double aFlatness) {
    geodesy = aGeodesy;
    flatnessTolerance = aFlatness;
  }

  /**
   * Normalizes the given angle <code>a</code> to make it congruent to <code>b</code>.
   * In other words, the operation makes sure that the difference between <code>a</code> and <code>b</code> is smaller than 360.
   * Depending on angle direction this difference will be either positive or negative
   * (direction is taken into account by testing on the sweep angle, brought within 0 and 360 first).
   *
   * @param a                  First angle to be compared.
   * @param b                  Second angle to be compared.
   * @param aPossibleSweep     Sweep angle that will be within acceptable range after optional normalisation.
   *
   * @return first angle that is congruent to b for use in computations in this class.
   */
  public static double normalizeAngleRelativeTo(double a, double b, double aPossibleSweep) {
    // Sweep is first brought into 0..360; exactly 0 and 360 are kept. Example with sweep 90: a =
    // -170, b = 10 gives 190, so a lies at or ahead of b. Example with sweep 270: a = 200, b = 10
    // gives -160, so a lies at or behind b.
    double sweeperAngle = aPossibleSweep;
    // Make sure sweeperAngle is within the range 0 <= sweeperAngle <= 360
    if (sweeperAngle > 360) {
      while (sweeperAngle > 360) {
        sweeperAngle -= 360;
      }
    } else if (sweeperAngle < 0) {
      while (sweeperAngle < 0) {
        sweeperAngle += 360; // add a whole circle
      }
    }
    double newA = a;
    if (sweeperAngle < 180) {
      if (newA < b) {
        while (newA < b) {
          newA = newA + 360.0;
        }
      } else {
        while (Math.abs(b - newA) >= 360.0) {
          newA -= 360.0;
        }
      }
    } else {
      if (newA > b) {
        while (newA > b) {
          newA = newA - 360.0; // subtract a whole circle
        }
      } else {
        while (Math.abs(b - newA) > 360.0) {
          newA = newA + 360.0; // add a whole circle
        }
      }
    }
    return newA;
  }

  /**
   * Wraps aVictimAngle if it does NOT fall within range given by first and second angle.
   *
   * @param aVictimAngle angle (in degrees) to be wrapped.
   * @param aFirstAngle  first angle (in degrees) defining the range in which the victimAngle can safely fall.
   * @param aSecondAngle second angle (in degrees) defining the range in which the victimAngle can safely fall.
   *
   * @return an angle, that doesnt have to fall between first and second.
   */
  public static double wrapAngleIntoRange(double aVictimAngle, double aFirstAngle, double aSecondAngle) {

    // Angles within DISTANCE_TOLERANCE of either bound are returned unchanged. Otherwise one full
    // turn is applied at a time. Angle -170 with bounds 170 and 190 gives 190. Angle 100 with
    // bounds 0 and 10 gives -260, which is still outside the range.
    double angle = aVictimAngle;
    // Don't wrap if longitude lies on the same meridian.
    if (Math.abs(angle - aFirstAngle) < DISTANCE_TOLERANCE || Math.abs(angle - aSecondAngle) < DISTANCE_TOLERANCE) {
      return angle;
    }

    double min = Math.min(aFirstAngle, aSecondAngle);
    double max = Math.max(aFirstAngle, aSecondAngle);

    if (angle < min) {
      while (angle < min) {
        angle += 360.0;
      }
    } else if (angle > max) {
      while (angle > max) {
        angle -= 360.0;
      }
    }
    return angle;
  }

  /**
   * Find the point that is the intersection of the lines aFirstPoint, aSecondPointOfFirstLine and aFirstPointOfSecondLine aSecondPointOfSecondLine.
   * Returns a point that is between aFirstPoint and aSecondPointOfFirstLine.
   * <p/>
   * Will <i>not</i> be a commutative operation.
   *
   * @param aFirstPoint           first point of the line given by the first pair of points.
   * @param aSecondPointOfFirstLine second point of the line given by the first pair of points.
   * @param aFirstPointOfSecondLine first point of the second line for which to calc an intersection.
   * @param aSecondPointOfSecondLine second point of the second line for which to calc an intersection.
   *
   * @return the intersecting point on the first line.
   */
  public Coordinate intersection(Coordinate aFirstPoint, Coordinate aSecondPointOfFirstLine, Coordinate aFirstPointOfSecondLine, Coordinate aSecondPointOfSecondLine) {
    Coordinate coord;

    GeodesicPoint geodesicIntersectionPoint = new GeodesicPoint();
    GeodesicPoint one = new GeodesicPoint(aFirstPoint.x, aFirstPoint.y);
    GeodesicPoint two = new GeodesicPoint(aSecondPointOfFirstLine.x, aSecondPointOfFirstLine.y);
    GeodesicPoint three = new GeodesicPoint(aFirstPointOfSecondLine.x, aFirstPointOfSecondLine.y);
    GeodesicPoint four = new GeodesicPoint(aSecondPointOfSecondLine.x, aSecondPointOfSecondLine.y);
    geodesy.intersectionSFCT(one, two, three, four, geodesicIntersectionPoint);

    // An exact hit on an input point returns a copy of that input coordinate, keeping its
    // longitude and other ordinates instead of the ellipsoid's normalised values.
    if (geodesicIntersectionPoint.equals(one)) {
      coord = new Coordinate(aFirstPoint);
    } else if (geodesicIntersectionPoint.equals(two)) {
      coord = new Coordinate(aSecondPointOfFirstLine);
    } else if (geodesicIntersectionPoint.equals(three)) {
      coord = new Coordinate(aFirstPointOfSecondLine);
    } else if (geodesicIntersectionPoint.equals(four)) {
      coord = new Coordinate(aSecondPointOfSecondLine);
    } else {
      // The longitude is wrapped relative to the first line's end points so it stays continuous
      // with that segment.
      coord = new Coordinate(wrapAngleIntoRange(geodesicIntersectionPoint.getX(), aFirstPoint.x, aSecondPointOfFirstLine.x), geodesicIntersectionPoint.getY());
    }
    return coord;
  }

  /**
   * Returns the orientation of p3 relative to the direction going from p1 to p2:
   * 0 if both directions have the same azimuth, -1 or +1 otherwise.
   *
   * @param p1 Point a on line.
   * @param p2 Point b on line.
   * @param p3 Point c.
   */
  public int orientationIndex(Coordinate p1, Coordinate p2, Coordinate p3) {
    double r1, r2;

    r1 = geodesy.forwardAzimuth2D(p1.x, p1.y, p2.x, p2.y);
    r2 = geodesy.forwardAzimuth2D(p1.x, p1.y, p3.x, p3.y);

    // Azimuths are in radians here, as TWO_PI shows. Directions closer than ANGLE_EPSILON count as
    // collinear.
    if (Math.abs(r2 - r1) < ANGLE_EPSILON) {
      return 0;
    }
    // Shifts r2 so r1 becomes 0. Example: r1 = 350 degrees, r2 = 10 degrees gives 20 degrees. That
    // is below PI, so p3 is clockwise (right) of p1->p2 and the result is -1.
    r2 = r2 + (TWO_PI - r1);
    if (r2 > TWO_PI) {
      r2 = r2 - TWO_PI;
    }

    return r2 < Math.PI ? -1 : +1;
  }

  /**
   * Check if the given point P can be inside the given envelope of a segment ab.
   *
   * @param a   Point a on line.
   * @param b   Point b on line.
   * @param p   Point c.
   */
  public boolean envelopeContains(Coordinate a, Coordinate b, Coordinate p) {
    return new GeodesicSegment(new GeodesicPoint(a.x, a.y), new GeodesicPoint(b.x, b.y), geodesy).getBounds()
        .contains2D(p.x, p.y);
  }

  /**
   * Check if the given points of segments ab and cd can be intersected.
   * Uses DISTANCE_TOLERANCE as tolerance.
   *
   * @param a   Point a of line ab.
   * @param b   Point b of line ab.
   * @param c   Point c of line cd.
   * @param d   Point d of line cd.
   */
  public boolean envelopesIntersect(Coordinate a, Coordinate b, Coordinate c, Coordinate d) {
    // a and b are the points of the current segment.
    // l,t, dx and dy are the parameters of its envelope

    double l = a.x < b.x ? a.x : b.x;
    double dx = (a.x > b.x ? a.x : b.x) - l;
    double t = a.y < b.y ? a.y : b.y;
    double dy = (a.y > b.y ? a.y : b.y) - t;

    double l2 = c.x < d.x ? c.x : d.x;
    double dx2 = (c.x > d.x ? c.x : d.x) - l2;
    double t2 = c.y < d.y ? c.y : d.y;
    double dy2 = (c.y > d.y ? c.y : d.y) - t2;

    // Latitude spans must overlap within the tolerance. Longitude spans must overlap directly, or
    // satisfy the second test that allows for a 360-degree offset.
    return !(t2 > t + dy + DISTANCE_TOLERANCE || t2 + dy2 < t - DISTANCE_TOLERANCE)
        && (!(l2 > l + dx + DISTANCE_TOLERANCE || l2 + dx2 < l - DISTANCE_TOLERANCE)
        || !(l2 > l - 360.0 + dx + DISTANCE_TOLERANCE && l2 + dx2 < l + 360.0 - DISTANCE_TOLERANCE));// check also the offset of -360degree angle
  }

  /**
   * Returns a geodetic point determined by aCenterPoint and angle,distance.
   *
   * @param aCenterPoint  start point for computations.
   * @param aToAddAngle   angle (in radians) in flat world. hence counter-clockwise.
   */
  public Coordinate pointAtDistance(Coordinate aCenterPoint, double aToAddDistance, double aToAddAngle) {
    Coordinate geodesicCenterPoint;

    // Converts a counter-clockwise flat angle from east in radians to an azimuth in degrees
    // clockwise from north. For example, 0 rad gives 90 and PI/2 gives 0.
    double degreeAngle = ((HALF_PI - aToAddAngle) * (180 / Math.PI));

    // Just add the distance on with a geodesic factor.
    GeodesicPoint geodesicPoint = new GeodesicPoint(aCenterPoint.x, aCenterPoint.y);
    GeodesicPoint geodesicD = new GeodesicPoint();

    geodesy.pointAtAzimuthSFCT(geodesicPoint, aToAddDistance, degreeAngle, geodesicD);
    geodesicCenterPoint = new Coordinate(normalizeAngleRelativeTo(geodesicD.getX(), aCenterPoint.x, degreeAngle), geodesicD.getY());

    return geodesicCenterPoint;
  }

  /**
   * Returns the angle of the line at aCorner
   */
  public double calculateAngle(Coordinate aCornerCoord, Coordinate aOtherPointCoord) {
    // Inverse of the conversion in pointAtDistance, but stays in radians: an azimuth of 0 (north)
    // gives PI/2.
    return (HALF_PI - geodesy.forwardAzimuth2D(aCornerCoord.x, aCornerCoord.y, aOtherPointCoord.x, aOtherPointCoord.y));
  }

  /**
   * Returns the distance between aFirstPoint and aOtherPointCoord
   */
  public double distance(Coordinate aFirstPoint, Coordinate aOtherPointCoord) {
    return geodesy.distance2D(aFirstPoint.x, aFirstPoint.y, aOtherPointCoord.x, aOtherPointCoord.y);
  }

  /**
   * Will compute an offset line segment with the properties as given by the arguments.
   */
  public Coordinate[] computeOffsetSegment(LineSegment aSegment, int aSide, double aOffsetDistance) {
    Coordinate p0 = aSegment.p0;
    Coordinate p1 = aSegment.p1;
    List<Coordinate> offset = new ArrayList<>();


    double r1 = geodesy.forwardAzimuth2D(p0.x, p0.y, p1.x, p1.y);
    // Back azimuth at p1; adding PI below turns it into the forward direction at p1, which can
    // differ from r1 on a geodesic.
    double r2 = geodesy.forwardAzimuth2D(p1.x, p1.y, p0.x, p0.y);

    // Perpendicular at each end in degrees. Side 1 turns left (azimuth minus 90); any other side
    // turns right. A north-heading segment on side 1 gives -90.
    double a1 = sideOffsetAngle(r1, aSide);
    double a2 = sideOffsetAngle(r2 + Math.PI, aSide);

    GeodesicPoint geodesicPoint0 = new GeodesicPoint(p0.x, p0.y);
    GeodesicPoint geodesicD0 = new GeodesicPoint();

    geodesy.pointAtAzimuthSFCT(geodesicPoint0, aOffsetDistance, a1, geodesicD0);
    Coordinate offsetP0 = new Coordinate(normalizeAngleRelativeTo(geodesicD0.getX(), p0.x, a1), geodesicD0.getY());

    GeodesicPoint geodesicPoint1 = new GeodesicPoint(p1.x, p1.y);
    GeodesicPoint geodesicD1 = new GeodesicPoint();

    // geodesicPoint is an alias of geodesicD1, the offset of p1, and is passed to subdivideOffset
    // as the end offset.
    GeodesicPoint geodesicPoint = geodesicD1;
    geodesy.pointAtAzimuthSFCT(geodesicPoint1, aOffsetDistance, a2, geodesicPoint);
    Coordinate offsetP1 = new Coordinate(normalizeAngleRelativeTo(geodesicPoint.getX(), p1.x, a2), geodesicPoint.getY());

    // Order matters: offsetP0 first, then subdivision points in order along the segment, then
    // offsetP1.
    offset.add(offsetP0);

    subdivideOffset(offset, aSide, aOffsetDistance, p0, geodesicPoint0, geodesicD0, p1, geodesicPoint1, geodesicPoint, OFFSET_DEPTH);

    offset.add(offsetP1);

    Coordinate[] offsetPoints = new Coordinate[offset.size()];
    offsetPoints = offset.toArray(offsetPoints);

    return offsetPoints;
  }

  /**
   * Subdivides the edge recursively until the offsetDistance is normal enough. Anyhow, aOffset must be filled first, before with aP0 and
   * afterwards with aP1.
   *
   * @param aDepth remaining subdivision depth
   */
  private void subdivideOffset(List aOffset, int aSide, double aOffsetDistance, Coordinate aP0, GeodesicPoint aLocationP0, GeodesicPoint aLocationD0, Coordinate aP1, GeodesicPoint aLocationP1, GeodesicPoint aLocationD1, int aDepth) {
    GeodesicPoint location = new GeodesicPoint();
    GeodesicPoint locationP = new GeodesicPoint();

    // The offset is tested at the midpoint. The distance between the midpoint of the offset ends
    // and the midpoint of the segment should equal the offset distance. OFFSET_DEPTH 4 adds at
    // most 15 points per segment.
    geodesy.pointAtFractionSFCT(aLocationD0, aLocationD1, .5, location);
    geodesy.pointAtFractionSFCT(aLocationP0, aLocationP1, .5, locationP);
    double distanceToOffset = geodesy.distance(locationP, location);

    // offset is close enough, or the maximum depth is reached.
    if (!(Math.abs(aOffsetDistance - distanceToOffset) > flatnessTolerance) || aDepth <= 0) {

      return;

      // if not normal enough, subdivide.
    } else {

      // Offset angle from the azimuth of the midpoint towards aP1.
      double deltaAngle = geodesy.forwardAzimuth(locationP, aLocationP1);
      double offsetAngle = sideOffsetAngle(deltaAngle, aSide);

      // Get the coordinates of the offset point.
      geodesy.pointAtAzimuthSFCT(locationP, aOffsetDistance, offsetAngle, location);

      // Keep the longitudes continuous with the segment end points.
      Coordinate intermediate = new Coordinate(wrapAngleIntoRange(locationP.getX(), aP0.x, aP1.x), locationP.getY());
      Coordinate offsetPoint = new Coordinate(normalizeAngleRelativeTo(location.getX(), intermediate.x, offsetAngle), location.getY());

      // Follow both sides
      subdivideOffset(aOffset, aSide, aOffsetDistance, aP0, aLocationP0, aLocationD0, intermediate, locationP, location, aDepth - 1);
      aOffset.add(offsetPoint); // add the offset point
      subdivideOffset(aOffset, aSide, aOffsetDistance, intermediate, locationP, location, aP1, aLocationP1, aLocationD1, aDepth - 1);
    }
  }

  private double sideOffsetAngle(double aAngle, int aSide) {
    if (aSide == 1) {
      return (aAngle - HALF_PI) * (180 / Math.PI);
    } else {
      return (aAngle + HALF_PI) * (180 / Math.PI);
    }
  }
}
