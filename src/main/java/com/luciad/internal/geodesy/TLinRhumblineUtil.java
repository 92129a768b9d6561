package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdSphereRhumblineUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Same ray-crossing scheme as TLinEllipsoidPolygonUtil, but the edges are rhumb lines.
 */
public class TLinRhumblineUtil {
  public static boolean polygonContains2D(ILcdPointList aPolygon, double aLonP, double aLatP) {
    // Without an ellipsoid, rhumb lines are computed on a sphere.
    return polygonContains2D(aPolygon, aLonP, aLatP, null);
  }

  public static boolean polygonContains2D(ILcdPointList aPolygon, double aLonP, double aLatP, ILcdEllipsoid aEllipsoid) {
    int pointCount = aPolygon.getPointCount();
    double yCenter = 0.0;
    double epsilon = 1.0e-10;
    List<ILcdPoint> edges = new ArrayList<ILcdPoint>();

    ILcdPoint p0 = aPolygon.getPoint(0);
    for (int i = 1; i <= pointCount; i++) {
      ILcdPoint p1 = aPolygon.getPoint(i % pointCount);
      if (TLinEllipsoidUtil.isInsideInterval(aLonP, p0.getX(), p1.getX(), 1.0e-10)) {
        double dLon0 = Math.abs(aLonP - p0.getX());

        // vertical segment through the point
        if ((Math.abs(p0.getX() - p1.getX()) < epsilon) && (dLon0 < epsilon) && ((aLatP < p0.getY()) != (aLatP < p1.getY()))) {
          return true;
        }

        double dLat0 = Math.abs(aLatP - p0.getY());

        // horizontal segment through the point
        if ((Math.abs(p0.getY() - p1.getY()) < epsilon) && (dLat0 < epsilon)) {
          return true;
        }

        // point coincides with the start point of the segment
        if ((dLon0 < epsilon) && (dLat0 < epsilon)) {
          return true;
        }

        edges.add(p0);
        edges.add(p1);
      }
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
    // Start with an edge that does not start on the ray's longitude
    for (; i < edgeCount; i++) {
      if (edges.get(2 * i).getX() != aLonP) {
        break;
      }
    }

    if (i >= edgeCount) {
      i = 0;
    }

    // The ray points toward the pole opposite the mean vertex latitude.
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
          ILcd2DEditablePoint end = new TLcdLonLatPoint();

          // The ray becomes a rhumb-line segment along the point's meridian, stopping 1e-6 degrees
          // short of the pole.
          if (northRay) {
            end.move2D(aLonP, 89.999999);
          } else {
            end.move2D(aLonP, -89.999999);
          }
          ILcdPoint start = new TLcdLonLatPoint(aLonP, aLatP);
          boolean intersects;
          if (aEllipsoid == null) {
            // A null ellipsoid selects the spherical rhumb-line intersection, so callers using the
            // three-argument overload never reach the ellipsoidal one.
            intersects = TLcdSphereRhumblineUtil.intersects2DLS(pEdge0, pEdge1, start, end);
          } else {
            intersects = TLcdEllipsoidRhumblineUtil.intersects2DLS(aEllipsoid, pEdge0, pEdge1, start, end);
          }
          if (intersects) {
            hits++;
          }
        }
      }
      i = (i + 1) % edgeCount;
    }

    return ((hits % 2) != 0);
  }

}
