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

public class TLinGeoBufferUtil {

  /**
   * Finds the point or segment of the axis nearest to aModelPoint. A lone point always yields
   * index 0. For a complex polygon, the returned part also carries the polygon index, and the
   * result is null when there are no polygons.
   */
  public static AxisPart getClosestAxisPart(ILcdPoint aModelPoint,
                                            ILcdPointList aBufferAxis,
                                            ILcdModelReference aModelReference,
                                            TLinGeoBufferUtil.DistanceUtil aDistanceUtil) {
    //For a point we have only one part
    if (aBufferAxis instanceof ILcdPoint) {
      return new AxisPart(AxisPart.POINT, 0);
    }
    //for a multipolygon we have to run through each shape part
    if (aBufferAxis instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aBufferAxis;
      double minDistance = Double.MAX_VALUE;
      AxisPart axisPart = null;
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        ILcdPolygon currentPolygon = complexPolygon.getPolygon(i);
        TLinGeoBufferUtil.AxisPart currentAxisPart = findClosestAxisPart(aModelPoint, currentPolygon, aModelReference, aDistanceUtil);
        // For a closing segment the end index wraps around, for example segment 4 of a 5-point
        // polygon ends at point 0.
        double currentDistance = currentAxisPart.getType() == AxisPart.SEGMENT ?
                                 aDistanceUtil.retrieveDistanceToSegment(aModelPoint,
                                                                         currentPolygon.getPoint(currentAxisPart.getIndex()),
                                                                         currentPolygon.getPoint((currentAxisPart.getIndex() + 1) % currentPolygon.getPointCount()),
                                                                         aModelReference) :
                                 aDistanceUtil.retrieveDistance(aModelPoint, currentPolygon.getPoint(currentAxisPart.getIndex()), aModelReference);
        // Strict less-than keeps the first polygon when distances tie.
        if (currentDistance < minDistance) {
          axisPart = new AxisPart(currentAxisPart.getType(), currentAxisPart.getIndex(), i);
          minDistance = currentDistance;
        }
      }
      return axisPart;
    }
    //In the simplest case we search the closest point or segment
    return findClosestAxisPart(aModelPoint, aBufferAxis, aModelReference, aDistanceUtil);
  }

  private static TLinGeoBufferUtil.AxisPart findClosestAxisPart(ILcdPoint aContourPoint,
                                                                ILcdPointList aPointList,
                                                                ILcdModelReference aModelReference,
                                                                TLinGeoBufferUtil.DistanceUtil aDistanceUtil) {
    // Polygons have a closing segment from the last point back to the first, so they have as many
    // segments as points; open lists have one fewer.
    boolean closedBuffer = aPointList instanceof ILcdPolygon;

    int type = -1;
    int index = -1;
    double min_distance = Double.MAX_VALUE;

    // An open list with one point gives zero segments, and then type and index stay -1.
    int pointCount = closedBuffer ? aPointList.getPointCount() : aPointList.getPointCount() - 1;
    //For each segment of the list
    for (int i = 0; i < pointCount; i++) {
      double distance_to_axis = aDistanceUtil.retrieveDistanceToSegment(aContourPoint,
                                                                        aPointList.getPoint(i),
                                                                        aPointList.getPoint((i + 1) % aPointList.getPointCount()),
                                                                        aModelReference);
      //The distances are very close depending on the precision of the algorithm used, we arbitrarily use a precision of 10 meters
      if (Math.abs(distance_to_axis - min_distance) < 10) {
        index = i;
        type = TLinGeoBufferUtil.AxisPart.POINT;
        min_distance = distance_to_axis;
      } else if (distance_to_axis < min_distance) {
        min_distance = distance_to_axis;
        //If the distance to the first point is minimal
        if (i == 0 && !closedBuffer
            && Math.abs(aDistanceUtil.retrieveDistance(aContourPoint, aPointList.getPoint(0), aModelReference) - distance_to_axis) < 10) {
          index = 0;
          type = TLinGeoBufferUtil.AxisPart.POINT;
        }
        //If the distance to the last point is minimal
        else if (i == aPointList.getPointCount() - 2 && !closedBuffer
                 && Math.abs(aDistanceUtil.retrieveDistance(aContourPoint, aPointList.getPoint(aPointList.getPointCount() - 1), aModelReference) - distance_to_axis) < 10) {
          index = aPointList.getPointCount() - 1;
          type = TLinGeoBufferUtil.AxisPart.POINT;
        } else {
          index = i;
          type = TLinGeoBufferUtil.AxisPart.SEGMENT;
        }
      }
    }

    return new TLinGeoBufferUtil.AxisPart(type, index);
  }

  //Auxiliary Class to store the shape part
  public static class AxisPart {
    public static final int SEGMENT = 0;
    public static final int POINT = 1;
    /*A type flag.*/
    public int fType;
    /*The index.*/
    public int fIndex;
    /*The polygon index.*/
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

    public int getType() {
      return fType;
    }

    public int getIndex() {
      return fIndex;
    }

    public int getPolygonIndex() {
      return fPolygonIndex;
    }
  }

  //Utility class to compute distances
  public static class DistanceUtil {
    /**
     * Reused as the output of closestPointOnGeodesic, so a DistanceUtil instance must not be used
     * by several threads at once.
     */
    private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();

    /**
     * Computes as fast as possible the real distance between the 2 given points
     */
    public double retrieveDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelReference aModelReference) {
      if (aModelReference instanceof ILcdGeodeticReference) {
        ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
        return ellipsoid.geodesicDistance(aPoint1, aPoint2);
      } else {
        return TLcdCartesian.distance2D(aPoint1, aPoint2);
      }
    }

    /*
     * Computes as fast as possible the shortest distance to a segment.
     */
    public double retrieveDistanceToSegment(ILcdPoint aPoint,
                                            ILcdPoint aSegmentPoint1,
                                            ILcdPoint aSegmentPoint2,
                                            ILcdModelReference aModelReference) {
      if (aModelReference instanceof ILcdGeodeticReference) {
        ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid();
        return retrieveDistanceToGeodesicSegment(aPoint, aSegmentPoint1, aSegmentPoint2, ellipsoid);
      } else {
        return retrieveDistanceToCartesianSegment(aPoint, aSegmentPoint1, aSegmentPoint2);
      }
    }

    public double retrievePerpendicularDistanceToSegment(ILcdPoint aPoint,
                                                         ILcdPoint aSegmentPoint1,
                                                         ILcdPoint aSegmentPoint2,
                                                         ILcdModelReference aModelReference) {
      if (aModelReference instanceof ILcdGeodeticReference) {
        double distance = TLcdSphereUtil.distanceToGeodesic(aSegmentPoint1, aSegmentPoint2, aPoint, 90.);
        // Convert distance to meters:
        return 111196.67197381073 * distance;
      } else {
        // Compute distance to segment point:
        double distance_to_sp1 = TLcdCartesian.distance2D(aPoint, aSegmentPoint1);
        // Compute the angle between the segment and the p-sp1 segment:
        double angle = TLcdCartesian.forwardAngle2D(aSegmentPoint1, aPoint) - TLcdCartesian.forwardAngle2D(aSegmentPoint1, aSegmentPoint2);
        // The distance is sin (a)) * c
        return Math.abs(Math.sin(Math.PI - angle) * distance_to_sp1);
      }
    }

    private double retrieveDistanceToGeodesicSegment(ILcdPoint aPoint, ILcdPoint aSegmentPoint1, ILcdPoint aSegmentPoint2, ILcdEllipsoid aEllipsoid) {
      // The returned value is used as the distance; the closest point itself is written into
      // scratchPoint and not read here.
      return TLcdEllipsoidUtil.closestPointOnGeodesic(aSegmentPoint1,
                                                      aSegmentPoint2,
                                                      aPoint,
                                                      aEllipsoid,
                                                      1e-10,
                                                      1.0,
                                                      scratchPoint);
    }

    private double retrieveDistanceToCartesianSegment(ILcdPoint aPoint, ILcdPoint aSegmentPoint1, ILcdPoint aSegmentPoint2) {
      //point coordinates
      double xp = aPoint.getX();
      double yp = aPoint.getY();
      //segment coordinates
      double y1 = aSegmentPoint1.getY();
      double y2 = aSegmentPoint2.getY();
      double x1 = aSegmentPoint1.getX();
      double x2 = aSegmentPoint2.getX();

      //vertical segment
      if (x2 == x1) {
        //if not poking out
        if (yp >= y1 && yp <= y2 || yp <= y1 && yp >= y2) {
          return Math.abs(xp - x1);
        }
      }
      //horizontal segment
      else if (y2 == y1) {
        //if not poking out
        if (xp >= x1 && xp <= x2 || xp <= x1 && xp >= x2) {
          return Math.abs(yp - y1);
        }
      }
      //other
      else {
        //slope
        double m = (y2 - y1) / (x2 - x1);
        // coordinates of the point where the perpendicular to the segment going through the point measured cross the segment
        double xc = (yp - y1 + xp / m + x1 * m) / (m + 1. / m);
        //if in the segment
        if (xc >= x1 && xc <= x2 || xc <= x1 && xc >= x2) {
          double yc = (xp - x1 + yp * m + y1 / m) / (m + 1. / m);
          return Math.sqrt((yc - yp) * (yc - yp) + (xc - xp) * (xc - xp));
        }
      }
      // The shortest distance is to one of the segment points
      double distance_start = Math.sqrt((yp - y1) * (yp - y1) + (xp - x1) * (xp - x1));
      double distance_end = Math.sqrt((yp - y2) * (yp - y2) + (xp - x2) * (xp - x2));

      return Math.min(distance_start, distance_end);
    }
  }

}
