package com.luciad.internal.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Utility class containing static functions to find closest axis parts of a buffer axis.
 */
public class TLinGeoBufferUtil {

  /**
   * Finds the part of the axis closest to aModelPoint. A point axis always maps to POINT 0. For a
   * complex polygon, each polygon is searched on its own and the result carries the polygon index;
   * with no polygons the result is null. Any other point list is searched directly and keeps
   * polygon index -1.
   */
  public static AxisPart getClosestAxisPart(ILcdPoint aModelPoint, ILcdPointList aBufferAxis,
                                            ILcdModelReference aModelReference, DistanceUtil aDistanceUtil) {
    if (aBufferAxis instanceof ILcdPoint) {
      return new AxisPart(1, 0);
    } else {
      if (aBufferAxis instanceof ILcdComplexPolygon) {
        ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aBufferAxis;
        double minDistance = Double.MAX_VALUE;
        AxisPart axisPart = null;
        double currentDistance;
        AxisPart currentAxisPart;
        ILcdPolygon currentPolygon;
        for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
          currentPolygon = complexPolygon.getPolygon(i);
          currentAxisPart = findClosestSegmentPart(aModelPoint, currentPolygon, aModelReference, aDistanceUtil);
          // The distance is recomputed for the candidate. For a SEGMENT it is measured to the
          // segment starting at the index, wrapping to point 0 for the closing edge. For a POINT
          // it is measured to that vertex. Polygons are compared on this value only.
          currentDistance = currentAxisPart.getType() == 0 ? aDistanceUtil.retrieveDistanceToSegment(aModelPoint, currentPolygon.getPoint(currentAxisPart.getIndex()), currentPolygon.getPoint(((currentAxisPart.getIndex() + 1) % currentPolygon.getPointCount())), aModelReference) : aDistanceUtil.retrieveDistance(aModelPoint, currentPolygon.getPoint(currentAxisPart.getIndex()), aModelReference);
          // Strict comparison, so on equal distances the earliest polygon wins.
          if (currentDistance < minDistance) {
            axisPart = new AxisPart(currentAxisPart.getType(), currentAxisPart.getIndex(), i);
            minDistance = currentDistance;
          }
        }

        return axisPart;
      } else {
        return findClosestSegmentPart(aModelPoint, aBufferAxis, aModelReference, aDistanceUtil);
      }
    }
  }

  /**
   * Scans the segments for the one nearest aContourPoint. Distances within 10 of each other, in
   * the units DistanceUtil returns, count as a tie, and a tie turns the result into the vertex
   * where the two segments meet. When no segment is scanned, the result is type -1, index -1.
   */
  private static AxisPart findClosestSegmentPart(ILcdPoint aContourPoint, ILcdPointList aPointList, ILcdModelReference aModelReference, DistanceUtil aDistanceUtil) {

    // A polygon has a closing edge from the last point back to point 0. An open polyline with n
    // points has n - 1 segments, so fewer than two points scan nothing.
    boolean closedBuffer = aPointList instanceof ILcdPolygon;

    int type = -1;
    int index = -1;
    double min_distance = Double.MAX_VALUE;

    int pointCount = closedBuffer ? aPointList.getPointCount() : aPointList.getPointCount() - 1;
    for (int i = 0; i < pointCount; i++) {
      double distance_to_axis = aDistanceUtil.retrieveDistanceToSegment(aContourPoint, aPointList.getPoint(i), aPointList.getPoint((i + 1) % aPointList.getPointCount()), aModelReference);
      // A tie with the current minimum selects vertex i, the start of this segment and the end of
      // the previous one. The minimum then follows this segment even when it is up to 10 larger.
      if (Math.abs(distance_to_axis - min_distance) < 10) {
        index = i;
        type = 1;
        min_distance = distance_to_axis;
      } else if (distance_to_axis < min_distance) {
        min_distance = distance_to_axis;
        // On an open axis the nearest point of the first segment may be its start point. When the
        // distance to point 0 is within 10 of the segment distance, that end vertex is returned
        // instead of the segment.
        if (i == 0 && !closedBuffer && Math.abs(aDistanceUtil.retrieveDistance(aContourPoint, aPointList.getPoint(0), aModelReference) - distance_to_axis) < 10) {
          index = 0;
          type = 1;
        } else if (i == aPointList.getPointCount() - 2 && !closedBuffer && Math.abs(aDistanceUtil.retrieveDistance(aContourPoint, aPointList.getPoint(aPointList.getPointCount() - 1), aModelReference) - distance_to_axis) < 10) {
          index = aPointList.getPointCount() - 1;
          type = 1;
        } else {
          index = i;
          type = 0;
        }
      }
    }
    return new AxisPart(type, index);
  }

  /**
   * Helper class that will handle the distance related queries for the buffer axis.
   */
  public static class DistanceUtil {

    /**
     * Output buffer for the closest-point query. Every geodesic segment query writes into it, so
     * one DistanceUtil should not be used from several threads at once.
     */
    private TLcdLonLatPoint lonLatResult = new TLcdLonLatPoint();

    /**
     * Computes the distance between two points that lie within the given geographic or projected model reference.
     *
     * @param aPoint1 one point
     * @param aPoint2 the other point
     * @param aModelReference model reference containing the given points
     * @return the distance between two points
     *
     * @see com.luciad.geometry.cartesian.TLcdCartesian#distance2D(com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint)
     */
    public double retrieveDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aModelReference) {
      // Geodetic references measure along the ellipsoid of their datum; all others use the planar
      // distance of the X and Y coordinates.
      if (aModelReference instanceof ILcdGeodeticReference) {
        ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
        return ellipsoid.geodesicDistance(aPoint1, aPoint2);
      }

      return TLcdCartesian.distance2D(aPoint1, aPoint2);
    }


    /**
     * Computes the distance between a given geographic and an edge defined by two points (all of
     * the same geographic reference).
     *
     * @param aPoint            a given geographic point
     * @param aSegmentPoint1    one of the edge endpoints. The geographic model reference should be identical to #aPoint.
     * @param aSegmentPoint2    the other edge endpoint. The geographic model reference should be identical to #aPoint.
     * @param aModelReference   model reference containing the given points
     * @return the distance between the given point #aPoint and the edge defined by #aSegmentPoint1 and #aSegmentPoint2.
     *
     * @see #retrievePerpendicularDistanceToSegment(com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint, com.luciad.model.ILcdModelReference)
     */
    public double retrieveDistanceToSegment(ILcdPoint aPoint, ILcdPoint aSegmentPoint1,
                                            ILcdPoint aSegmentPoint2, ILcdModelReference aModelReference) {
      // Same split as retrieveDistance: geodesic segment for geodetic references, clamped planar
      // segment otherwise.
      if (aModelReference instanceof ILcdGeodeticReference) {
        ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
        return geodesicSegmentDistance(aPoint, aSegmentPoint1, aSegmentPoint2, ellipsoid);
      }
      return planarSegmentDistance(aPoint, aSegmentPoint1, aSegmentPoint2);
    }


    /**
     * Computes the perpendicular distance between a given point and an edge defined by two points (all of
     * the same geographic reference).
     *
     * @param aPoint            a given geographic point
     * @param aSegmentPoint1    one of the edge endpoints. The geographic model reference should be identical to #aPoint.
     * @param aSegmentPoint2    the other edge endpoint. The geographic model reference should be identical to #aPoint.
     * @param aModelReference   model reference containing the given points
     * @return the perpendicular distance between #aPoint and the edge defined by #aSegmentPoint1 and #aSegmentPoint2.
     *
     * @see #retrieveDistanceToSegment(com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint, com.luciad.shape.ILcdPoint, com.luciad.model.ILcdModelReference)
     * @see com.luciad.geodesy.TLcdSphereUtil#distanceToGeodesic
     */
    public double retrievePerpendicularDistanceToSegment(ILcdPoint aPoint, ILcdPoint aSegmentPoint1,
                                                         ILcdPoint aSegmentPoint2, ILcdModelReference aModelReference) {
      double distance;
      if (aModelReference instanceof ILcdGeodeticReference) {
        // The datum ellipsoid is not used here. The angle is scaled by one fixed factor, so 0.01
        // degrees becomes about 1112 m.
        distance = TLcdSphereUtil.distanceToGeodesic(aSegmentPoint1, aSegmentPoint2, aPoint, 90.0);
        // converts the angular distance in degrees to meters
        return 111196.67197381073 * distance;
      }

      //Computes the distance y between (xp,yp) and the line through the segment: y = |(xp,yp) - (x1,y1)| * sin(angle)
      //with angle = angle((x1, y1), (xp, yp)) - angle((x1, y1), (x2, y2))
      double distance_to_sp1 = TLcdCartesian.distance2D(aPoint, aSegmentPoint1);
      // Distance to the infinite line through the segment, not clamped to the endpoints. sin(PI -
      // angle) equals sin(angle), and the absolute value drops the side of the line.
      double angle = TLcdCartesian.forwardAngle2D(aSegmentPoint1, aPoint) - TLcdCartesian.forwardAngle2D(aSegmentPoint1, aSegmentPoint2);
      return Math.abs(Math.sin(Math.PI - angle) * distance_to_sp1);
    }

    private double geodesicSegmentDistance(ILcdPoint aPoint, ILcdPoint aSegmentPoint1,
                                           ILcdPoint aSegmentPoint2, ILcdEllipsoid aEllipsoid) {
      // The closest point itself lands in lonLatResult and is not used; only the returned distance
      // is.
      double distance = TLcdEllipsoidUtil.closestPointOnGeodesic(aSegmentPoint1, aSegmentPoint2, aPoint, aEllipsoid, 1.0E-10, 1, lonLatResult);
      return distance;
    }


    // Internal implementation
    private double planarSegmentDistance(ILcdPoint aPoint, ILcdPoint aSegmentPoint1,
                                         ILcdPoint aSegmentPoint2) {
      // Clamped distance: the foot of the perpendicular is used only when it lies between the
      // endpoints, otherwise the nearer endpoint.
      double xp = aPoint.getX();
      double yp = aPoint.getY();
      double y1 = aSegmentPoint1.getY();
      double y2 = aSegmentPoint2.getY();

      double x1 = aSegmentPoint1.getX();
      double x2 = aSegmentPoint2.getX();

      // Exact comparison: only exactly vertical or horizontal segments take the special branches,
      // which keep m and 1/m below from dividing by zero. A zero-length segment goes through the
      // vertical branch and ends up measured to its single point.
      @SuppressWarnings("all")
      boolean vertical_line = (x2 == x1);
      @SuppressWarnings("all")
      boolean horizontal_line = (y2 == y1);
      boolean within_range;

      double distance_start;
      double distance_end;

      if (vertical_line) {
        //Vertical line
        within_range = ((yp >= y1 && yp <= y2) || (yp <= y1 && yp >= y2));
        if (within_range) return Math.abs(xp - x1);
      } else if (horizontal_line) {
        within_range = ((xp >= x1 && xp <= x2) ||
                        (xp <= x1 && xp >= x2));
        if (within_range) return Math.abs(yp - y1);
      } else {
        double m = (y2 - y1) / (x2 - x1);
        // Foot of the perpendicular from (xp, yp). Example: segment (0,0)-(2,2) gives m = 1; for
        // point (2,0), xc = (0 + 2 + 0) / 2 = 1 and yc = (2 + 0 + 0) / 2 = 1, so the distance is
        // sqrt(2).
        double xc = (yp - y1 + xp / m + x1 * m) / (m + 1 / m);
        // Only x is tested: on a non-vertical line, x between x1 and x2 places the foot on the
        // segment.
        within_range = ((xc >= x1 && xc <= x2) ||
                        (xc <= x1 && xc >= x2));
        if (within_range) {
          double yc = (xp - x1 + yp * m + y1 / m) / (m + 1 / m);
          return Math.sqrt((yc - yp) * (yc - yp) + (xc - xp) * (xc - xp));
        }
      }
      //projection not within range: check distances of endpoints
      distance_start = Math.sqrt((yp - y1) * (yp - y1) + (xp - x1) * (xp - x1));
      distance_end = Math.sqrt((yp - y2) * (yp - y2) + (xp - x2) * (xp - x2));
      return Math.min(distance_start, distance_end);
    }
  }

  /**
   * Container class for a part of a polyline.
   */
  public static class AxisPart {

    /**
     * fType and fIndex are -1 when no segment was scanned. fPolygonIndex stays -1 unless the part
     * was built for a complex polygon.
     */
    public int fType;
    public int fIndex;
    public int fPolygonIndex = -1;

    public AxisPart(int aType, int aIndex) {
      fType = aType;
      fIndex = aIndex;
    }

    public AxisPart(int aType, int aIndex, int aPolygonIndex) {
      fType = aType;
      fIndex = aIndex;
      fPolygonIndex = aPolygonIndex;
    }

    /**
     * The type of this axis part. This is either a SEGMENT (0) or a POINT (1). When this is a POINT,
     * then the index points to a point in the axis. When this is a SEGMENT, then the index points to
     * the starting point of this segment.
     *
     * @return the type of this axis part. This is either SEGMENT (0) or POINT (1).
     */
    public int getType() {
      return fType;
    }

    /**
     * The index of this axis part. When the getType() function returns POINT, then this index
     * points to a point in the axis. When getType() returns SEGMENT, then this index points to
     * the starting point of this segment.
     *
     * @return the index in the axis.
     */
    public int getIndex() {
      return fIndex;
    }

    /**
     * When the axis is a ComplexPolygon, this will return the polygon of the complexpolygon
     * that corresponds with this axis part. When this axis is not a ComplexPolygon, this function
     * will return -1.
     *
     * @return the index to a polygon in a ComplexPolygon axis, -1 otherwise
     */
    public int getPolygonIndex() {
      return fPolygonIndex;
    }
  }
}
