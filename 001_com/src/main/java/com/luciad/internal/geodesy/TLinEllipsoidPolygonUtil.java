package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Point-in-polygon test on an ellipsoid: a meridian ray is cast from the point, and geodesic edge
 * crossings are counted.
 */
public class TLinEllipsoidPolygonUtil {

  public static boolean polygonContains2D(ILcdEllipsoid aEllipsoid, ILcdPolygon aPolygon, ILcdPoint aPoint) {
    ILcdBounds bounds = aPolygon.getBounds();
    double aLonP = aPoint.getX();
    double aLatP = aPoint.getY();

    // The cheap bounds check rejects most outside points before the crossing test runs.
    if (bounds.contains2D(aLonP, aLatP)) {
      return rayCrossingContains(aEllipsoid, aPolygon, aLonP, aLatP);
    }


    return false;
  }

  private static boolean rayCrossingContains(ILcdEllipsoid aEllipsoid, ILcdPolygon aPolygon, double aLonP, double aLatP) {
    int pointCount = aPolygon.getPointCount();
    double yCenter = 0.0;
    double epsilon = 1.0e-10;

    List<ILcdPoint> edges = new ArrayList<ILcdPoint>();

    ILcdPoint p0 = aPolygon.getPoint(0);
    // i runs up to pointCount so that i % pointCount adds the closing edge from the last point
    // back to point 0.
    for (int i = 1; i <= pointCount; i++) {
      ILcdPoint p1 = aPolygon.getPoint(i % pointCount);

      // Only edges whose longitude range spans the point can meet its meridian. The early returns
      // below treat boundary points as inside.
      if (TLinEllipsoidUtil.isInsideInterval(aLonP, p0.getX(), p1.getX(), 1.0e-10)) {
        double dLon0 = Math.abs(aLonP - p0.getX());
        // vertical segment through the point
        if ((Math.abs(p0.getX() - p1.getX()) < epsilon) && (dLon0 < epsilon) && ((aLatP < p0.getY()) != (aLatP < p1.getY()))) {
          return true;
        }

        double dLat0 = Math.abs(aLatP - p0.getY());
        // horizontal segment right on the equator
        if ((Math.abs(p0.getY()) < epsilon) && (Math.abs(p0.getY() - p1.getY()) < epsilon) && (dLat0 < epsilon)) {
          return true;
        }

        // point coincides with the start point of the segment
        if ((dLon0 < epsilon) && (dLat0 < epsilon)) {
          return true;
        }

        edges.add(p0);
        edges.add(p1);
      }

      // After the loop, yCenter is the mean vertex latitude.
      yCenter += p0.getY();
      p0 = p1;
    }

    int edgeCount = edges.size() / 2;

    if (edgeCount == 0) {
      return false;
    }

    yCenter /= pointCount;
    int hits = 0;
    double xSave = 0;
    int i = 0;
    // Start with an edge that does not start on the ray's longitude, so that a ray passing
    // through a shared vertex of two edges is handled consistently
    for (; i < edgeCount; i++) {
      if (edges.get(2 * i).getX() != aLonP) {
        break;
      }
    }

    if (i >= edgeCount) {
      i = 0;
    }

    // The ray points toward the pole on the far side of the mean latitude, northward when the
    // polygon lies mostly south of the equator.
    boolean northRay = (yCenter < 0);

    for (int n = 0; n < edgeCount; n++) {
      ILcdPoint pEdge0 = edges.get(i * 2),
                pEdge1 = edges.get(i * 2 + 1);
      double dx = pEdge1.getX() - pEdge0.getX();

      // skip edges that lie along a meridian
      if (!(dx == 0.0 || dx == 180 || dx == -180)) {
        final double EPSILON = 0.000000000000001;
        boolean is_vertex_touched = false;

        // check for the end point
        if (Math.abs(pEdge1.getX() - aLonP) < EPSILON) {
          boolean above = (pEdge1.getY() >= aLatP);
          if (above == northRay) {
            //record the x location of the other end of the edge ending on the ray
            xSave = pEdge0.getX();
            is_vertex_touched = true;
          }
        }

        //check for the start point
        if (Math.abs(pEdge0.getX() - aLonP) < EPSILON) {
          boolean above = (pEdge0.getY() >= aLatP);
          if (above == northRay) {
            //if short and long saved edges are on opposite sides of the ray, decrement the rayCrossing counter
            if ((xSave > aLonP) != (pEdge1.getX() > aLonP)) {
              hits--;
            }
          }
          is_vertex_touched = true;
        }

        if (!is_vertex_touched) {
          boolean intersects = edgeCrossesRay(aEllipsoid, pEdge0, pEdge1, aLonP, aLatP, northRay);
          if (intersects) {
            hits++;
          }

        }
      }
      // Visits each kept edge exactly once, wrapping from the chosen start edge.
      i = (i + 1) % edgeCount;
    }

    // An odd number of crossings means the point is inside.
    return ((hits % 2) != 0);
  }


  //=====================================================================================
  // Tests whether the geodesic edge (aP1, aP2) crosses the meridian ray starting at
  // (aLonP, aLatP) and going north (aNorthRay true) or south (aNorthRay false).
  // The edge is oriented from west to east, after which the forward azimuth of the
  // edge is compared with the forward azimuth from its start point to the ray's origin.
  //=====================================================================================
  static boolean edgeCrossesRay(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, double aLonP, double aLatP, boolean aNorthRay) {

    double a1 = TLcdCartesian.normalizeAngle(aP1.getX());
    double a2 = TLcdCartesian.normalizeAngle(aP2.getX());


    // the edge must span the ray's longitude; orient it so that it starts at its western end
    if (!isAngleBetween(a1, a2, aLonP)) {
      return false;
    } else {
      // An edge spanning more than 180 degrees crosses the date line. After the swap, aP1 is
      // always the western end.
      boolean wrapAround = Math.abs(a2 - a1) > 180.;
      boolean needSwap = wrapAround != (a1 > a2);
      if (needSwap) {
        ILcdPoint temp = aP1;
        aP1 = aP2;
        aP2 = temp;
      }
    }

    // Compare the azimuth of the edge with the azimuth towards the ray's origin, in degrees
    double azim1 = aEllipsoid.forwardAzimuth2D(aP1, aP2) * 57.29577951308232;
    double azim2 = aEllipsoid.forwardAzimuth2D(aP1.getX(), aP1.getY(), aLonP, aLatP) * 57.29577951308232;
    if (aNorthRay) {
      // A larger azimuth to the origin means it lies clockwise of, that is south of, the eastward
      // edge, so a northward ray meets the edge.
      return azim1 <= azim2;
    } else {
      return azim1 >= azim2;
    }
  }

  private static boolean isAngleBetween(double aAngle1, double aAngle2, double aAngle) {
    double a1 = Math.min(aAngle1, aAngle2);
    double a2 = Math.max(aAngle1, aAngle2);

    // Angles equal to either end always count as between.
    if (aAngle == a1 || aAngle == a2) {
      return true;
    } else {
      boolean between = (aAngle >= a1 && aAngle < a2);
      // Ends 180 or more apart are taken as the span across the date line. For 170 and -170, the
      // angle 180 is between them and 0 is not.
      return a2 - a1 < 180. ? between : !between;
    }
  }

}
