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

/**
 * An implementation of the BufferOpAlgorithms interface that works in geodesic space.
 *
 */
class GeodesicBufferOpAlgorithms implements BufferOpAlgorithms {

  /**
   * All geodesic work goes through fEllipsoid. Azimuths from forwardAzimuth2D are treated as
   * radians, while geodesicPointSFCT is given degrees.
   */
  private ILcdEllipsoid fEllipsoid;
  /* when subdividing a polyline, the maximum absolute error of a rendered straight line, approximating
     the offset curve */
  private double subdivisionThreshold;

  /**
   * aSubdivisionTreshold is compared with geodesic distances, so it uses the same unit as the
   * ellipsoid's distances and the buffer radius.
   */
  public GeodesicBufferOpAlgorithms(ILcdEllipsoid aEllipsoid, double aSubdivisionTreshold) {
    this.fEllipsoid = aEllipsoid;
    this.subdivisionThreshold = aSubdivisionTreshold;
  }


  /**
   * Given a longitude value 'aLon' and a fixed longitude value 'aFixedLon' (to which aLon is the next point on a line),
   * try to correctly compute aLon, based on the azimuth 'aAzimuth' from 'aFixedLon' to 'aLon'.
   * <p/>
   * This issue arises when aLon and aFixedLon are on different sides of the antimeridian, and the distance from aLon to aFixedLon is
   * greater than one half of the circumference (in degrees) of the globe.
   * <p/>
   * In that case, lon is computed to be too close to fixedLon, meaning that the computed point is wrong (lies
   * on the wrong side of fixedLon).
   * <p/>
   * This method corrects this.
   *
   * @param aLon      longitude to be corrected
   * @param aFixedLon longitude of another point that lays on the same line ('to be corrected')
   * @param aAzimuth  azimuth from fixedLon to lon
   * @return corrected longitude
   */
  public static double correctLonForAzimuth(double aLon, double aFixedLon, double aAzimuth) {
    // normalize azimuth to 0 - 360 degrees
    double azimuth = aAzimuth;
    // Brings the azimuth (in degrees) into [0, 360]; a value of exactly 0 or 360 is left as it is.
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
    // Azimuths below 180 head east, so the result is moved to at or above aFixedLon; otherwise it
    // is moved to at or below it. Example: aFixedLon 170, azimuth 90 and aLon -175 give 185.
    if ((azimuth < 180.0)) {
      if (correctedLon < aFixedLon) {
        while (correctedLon < aFixedLon) {
          correctedLon += 360.0;
        }
      } else {
        // Already on the correct side, so only extra full turns are removed, keeping the result
        // within 360 degrees of aFixedLon.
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
   * Shifts aLon by whole turns until it is no longer below the smaller endpoint, or no longer
   * above the larger one. Values within 1e-3 degrees of either endpoint come back unchanged.
   * Example: endpoints 170 and 190 with aLon -175 give 185.
   */
  public static double normalizeLon(double aLon, double aLon1, double aLon2) {
    if ((Math.abs(aLon - aLon1) < 1e-3) || (Math.abs(aLon - aLon2) < 1e-3)) {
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

  // intersection of line p and line q, assuming line p and q are small, so we can intersect 2D
  public Coordinate intersection(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
    // The segments are taken to be short enough for a planar intersection.
    TLcdLonLatPoint intersection = new TLcdLonLatPoint();
    TLcdLonLatPoint llp1 = new TLcdLonLatPoint(p1.x, p1.y);
    TLcdLonLatPoint llp2 = new TLcdLonLatPoint(p2.x, p2.y);
    TLcdLonLatPoint llq1 = new TLcdLonLatPoint(q1.x, q1.y);
    TLcdLonLatPoint llq2 = new TLcdLonLatPoint(q2.x, q2.y);

    fEllipsoid.intersection2DLSSFCT(llp1, llp2, llq1, llq2, intersection);
    // normalize lon of intersection w.r.t. p1.x and p2.x
    Coordinate c;
    // When the intersection is an input vertex, a copy of that input is returned, so its longitude
    // is kept exactly even outside -180..180.
    if (intersection.equals(llp1)) {
      c = new Coordinate(p1);
    } else if (intersection.equals(llp2)) {
      c = new Coordinate(p2);
    } else if (intersection.equals(llq1)) {
      c = new Coordinate(q1);
    } else if (intersection.equals(llq2)) {
      c = new Coordinate(q2);
    } else {
      c = new Coordinate(normalizeLon(intersection.getX(), p1.x, p2.x), intersection.getY());
    }
    return c;

  }

  /**
   * Returns -1 when q1 lies clockwise (right) of the heading p1 to p2, 1 otherwise, and 0 when
   * both azimuths agree within 1e-10. Example: azimuth1 0 (north) and azimuth2 π/2 (east) give
   * diff π/2, so the result is -1.
   */
  public int orientationIndex(Coordinate p1, Coordinate p2, Coordinate q1) {
    double azimuth1 = fEllipsoid.forwardAzimuth2D(p1.x, p1.y, p2.x, p2.y);
    double azimuth2 = fEllipsoid.forwardAzimuth2D(p1.x, p1.y, q1.x, q1.y);
    if (Math.abs(azimuth2 - azimuth1) < 1e-10) {
      return 0;
    }
    // Wraps azimuth2 - azimuth1 into (0, 2π].
    double diff = azimuth2 + ((Math.PI * 2.0) - azimuth1);
    if (diff > 2 * Math.PI) {
      diff -= (2.0 * Math.PI);
    }
    if (diff < Math.PI) {
      // clockwise turn
      return -1;
    }
    return 1;
  }

  /**
   * Tests against the bounds of the lon/lat line over fEllipsoid, not against a box built from the
   * raw coordinates.
   */
  public boolean envelopeContains(Coordinate p1, Coordinate p2, Coordinate p) {
    return new TLcdLonLatLine(new TLcdLonLatPoint(p1.x, p1.y), new TLcdLonLatPoint(p2.x, p2.y), fEllipsoid).getBounds()
        .contains2D(p.x, p.y);
  }

  public boolean envelopesIntersect(Coordinate p1, Coordinate p2, Coordinate q1, Coordinate q2) {
    // this envelopes cannot really intersect of course, because they are opposite sides about 360 degrees.
    // we want them to intersect though, because otherwise there wouldn't be a chance for this to appear in the
    // result map of intersection points
    double minX1 = p1.x < p2.x ? p1.x : p2.x;
    double maxX1 = p1.x > p2.x ? p1.x : p2.x;
    double width1 = maxX1 - minX1;

    double minX2 = q1.x < q2.x ? q1.x : q2.x;
    double maxX2 = q1.x > q2.x ? q1.x : q2.x;
    double width2 = maxX2 - minX2;

    double minY1 = p1.y < p2.y ? p1.y : p2.y;
    double maxY1 = p1.y > p2.y ? p1.y : p2.y;
    double height1 = maxY1 - minY1;

    double minY2 = q1.y < q2.y ? q1.y : q2.y;
    double maxY2 = q1.y > q2.y ? q1.y : q2.y;
    double height2 = maxY2 - minY2;

    // The Y ranges must overlap within a 1e-3 degree tolerance.
    if ((minY2 > minY1 + height1 + 1e-3) || (minY2 + height2 < minY1 - 1e-3)) {
      return false;
    }

    // The X test also accepts overlap with the first envelope shifted by 360 degrees either way,
    // so segments split by the antimeridian still get intersected.
    return (!(minX2 > minX1 + width1 + 1e-3) && !(minX2 + width2 < minX1 - 1e-3)) ||
           !(minX2 > minX1 - 360 + width1 + 1e-3) || !(minX2 + width2 < minX1 + 360 - 1e-3);
  }

  /**
   * The angle is in radians, counterclockwise from east. It becomes a clockwise-from-north azimuth
   * in degrees (RAD2DEG is 180/π). Example: an angle of 0 gives an azimuth of 90.
   */
  public Coordinate pointAtDistance(Coordinate p, double distance, double angle) {
    // convert angle (which is relative to E) to WRT N
    double azimuth = (Math.PI / 2.0 - angle) * TLcdConstant.RAD2DEG;
    TLcdLonLatPoint fixedPoint = new TLcdLonLatPoint(p.x, p.y);
    TLcdLonLatPoint newPoint = new TLcdLonLatPoint();
    fEllipsoid.geodesicPointSFCT(fixedPoint, distance, azimuth, newPoint);
    // Corrects the longitude so the result lies on the side of p.x that the azimuth points to.
    return new Coordinate(correctLonForAzimuth(newPoint.getX(), p.x, azimuth), newPoint.getY());
  }

  /**
   * Inverse of the conversion in pointAtDistance, but kept in radians: an azimuth of 0 (north)
   * gives π/2.
   */
  public double calculateAngle(Coordinate p1, Coordinate p2) {
    double azimuth = fEllipsoid.forwardAzimuth2D(p1.x, p1.y, p2.x, p2.y);
    // convert angle to WRT E
    return Math.PI / 2.0 - azimuth;
  }

  public double distance(Coordinate p1, Coordinate p2) {
    return fEllipsoid.geodesicDistance(p1.x, p1.y, p2.x, p2.y);
  }


  /**
   * @param aSeg   The two points of the segment
   * @param aSide  positive or negative side
   * @param aRadius the radius at which to compute the offset segment
   *
   * @return the offset segment
   */
  public Coordinate[] computeOffsetSegment(LineSegment aSeg,
                                            int aSide,
                                            double aRadius) {
    Coordinate firstPoint = aSeg.p0;
    Coordinate secondPoint = aSeg.p1;

    List coordinates = new ArrayList();

    double startAzimuth = fEllipsoid.forwardAzimuth2D(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y);
    double endAzimuth = fEllipsoid.forwardAzimuth2D(secondPoint.x, secondPoint.y, firstPoint.x, firstPoint.y);
    double startOffsetAzimuth = toOffsetAzimuthDegrees(startAzimuth, aSide);
    // endAzimuth points back from the second point. Adding π turns it into the forward heading
    // there, so each offset is perpendicular to the local direction of the geodesic.
    double endOffsetAzimuth = toOffsetAzimuthDegrees(endAzimuth + Math.PI, aSide);

    TLcdLonLatPoint firstPointLL = new TLcdLonLatPoint(firstPoint.x, firstPoint.y);
    TLcdLonLatPoint firstOffsetPointLL = new TLcdLonLatPoint();
    fEllipsoid.geodesicPointSFCT(firstPointLL, aRadius, startOffsetAzimuth, firstOffsetPointLL);
    Coordinate firstOffsetPoint = new Coordinate(correctLonForAzimuth(firstOffsetPointLL.getX(), firstPoint.x, startOffsetAzimuth), firstOffsetPointLL.getY());

    TLcdLonLatPoint secondPointLL = new TLcdLonLatPoint(secondPoint.x, secondPoint.y);
    TLcdLonLatPoint secondOffsetPointLL = new TLcdLonLatPoint();
    fEllipsoid.geodesicPointSFCT(secondPointLL, aRadius, endOffsetAzimuth, secondOffsetPointLL);
    Coordinate secondOffsetPoint = new Coordinate(correctLonForAzimuth(secondOffsetPointLL.getX(), secondPoint.x, endOffsetAzimuth), secondOffsetPointLL.getY());


    coordinates.add(firstOffsetPoint);
    // A depth of 4 allows at most 15 intermediate points, which are added in order between the two
    // offset endpoints.
    subdivideOffsetSegment(coordinates, aSide, aRadius, firstPoint, firstPointLL, firstOffsetPointLL,
                           secondPoint, secondPointLL, secondOffsetPointLL, 4);

    coordinates.add(secondOffsetPoint);

    return ((Coordinate[]) coordinates.toArray(new Coordinate[coordinates.size()]));
  }

  /**
   * @param aCoordinates  the list to which the intermediate offset points are added
   * @param aSide         the side of the offset
   * @param aDistance     the offset distance
   * @param aP1           the coordinates of the start point
   * @param aP1LL         the LL coordinates of the start point
   * @param aOffsetP1LL   the LL coordinates of the start point with offset
   * @param aP2           the coordinates of the endpoint
   * @param aP2LL         the LL coordinates of the endpoint
   * @param aOffsetP2LL   the LL coordinates of the endpoint with offset
   * @param aCounter      a counter indicating the depth
   */
  private void subdivideOffsetSegment(List aCoordinates,
                                       int aSide,
                                       double aDistance,
                                       Coordinate aP1,
                                       TLcdLonLatPoint aP1LL,
                                       TLcdLonLatPoint aOffsetP1LL,
                                       Coordinate aP2,
                                       TLcdLonLatPoint aP2LL,
                                       TLcdLonLatPoint aOffsetP2LL,
                                       int aCounter) {

    // Appends points in order from start to end: first half, then the middle, then the second
    // half.
    TLcdLonLatPoint midOffsetLL = new TLcdLonLatPoint();
    TLcdLonLatPoint midLL = new TLcdLonLatPoint();

    fEllipsoid.geodesicPointSFCT(aOffsetP1LL, aOffsetP2LL, 0.5, midOffsetLL);
    fEllipsoid.geodesicPointSFCT(aP1LL, aP2LL, 0.5, midLL);

    // Do a check on the distance between the midpoints. If it differs too much from the aDistance then keep
    // subdividing
    double actualDistance = fEllipsoid.geodesicDistance(midLL, midOffsetLL);
    // Subdivides only while the offset chord's midpoint differs from the offset distance by more
    // than subdivisionThreshold and depth remains. At depth 0 nothing is added.
    if (Math.abs(aDistance - actualDistance) > subdivisionThreshold && aCounter > 0) {
      double azimuth = fEllipsoid.forwardAzimuth2D(midLL, aP2LL);
      double offsetAzimuth = toOffsetAzimuthDegrees(azimuth, aSide);
      // recompute mid because of 180 problem
      fEllipsoid.geodesicPointSFCT(midLL, aDistance, offsetAzimuth, midOffsetLL);
      // Places the midpoint longitude relative to the endpoints, so recursive calls see continuous
      // longitudes across the antimeridian.
      Coordinate midPoint = new Coordinate(normalizeLon(midLL.getX(), aP1.x, aP2.x), midLL.getY());
      Coordinate midOffset = new Coordinate(correctLonForAzimuth(midOffsetLL.getX(), midPoint.x, offsetAzimuth), midOffsetLL.getY());
      // subdivide from p to mid and from mid to second
      subdivideOffsetSegment(aCoordinates, aSide, aDistance, aP1, aP1LL, aOffsetP1LL, midPoint, midLL, midOffsetLL, aCounter - 1);
      aCoordinates.add(midOffset);
      subdivideOffsetSegment(aCoordinates, aSide, aDistance, midPoint, midLL, midOffsetLL, aP2, aP2LL, aOffsetP2LL, aCounter - 1);
    }
  }



  /**
   * Converts an azimuth in radians to the perpendicular offset azimuth in degrees, on the given side.
   *
   * @return the correct offset azimuth.
   */
  private double toOffsetAzimuthDegrees(double aAzimuth, int side) {
    // Side 1 turns 90 degrees left of the heading and any other value turns 90 degrees right.
    // Example: a heading of 0 (north) with side 1 gives -90 (west).
    if (side == 1) {
      // counterclockwise
      return (aAzimuth - Math.PI / 2.0) * TLcdConstant.RAD2DEG;
    }
    // else clockwise
    return (aAzimuth + Math.PI / 2.0) * TLcdConstant.RAD2DEG;
  }

}
