package com.luciad.internal.geodesy;

import com.luciad.geodesy.TLcdSphereRhumblineUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods for handling rhumblines on a sphere.
 */
public class TLinSphereRhumblineUtil {

  /**
   * Same ray-crossing scheme as the geodesic version, but edges are rhumb lines on a sphere.
   * Points on an edge or vertex count as inside.
   */
  public static boolean polygonContains2D(ILcdPointList aPolygon, double aLonP, double aLatP) {
    int pointCount = aPolygon.getPointCount();
    double yCenter = 0.0;
    double epsilon = 1e-10;
    List<ILcdPoint> edges = new ArrayList<ILcdPoint>();
    ILcdPoint previous = aPolygon.getPoint(0);
    for (int i = 1; i <= pointCount; i++) {
      ILcdPoint current = aPolygon.getPoint(i % pointCount);
      if (TLinEllipsoidUtil.isInsideInterval(aLonP, previous.getX(), current.getX(), 1e-10)) {
        double dLon0 = Math.abs(aLonP - previous.getX());
        if (Math.abs(previous.getX() - current.getX()) < epsilon && dLon0 < epsilon) {
          if ((aLatP < previous.getY()) != (aLatP < current.getY())) {
            // we've found a vertical edge that passes through the point, the point is on the edge
            return true;
          }
        }

        double dLat0 = Math.abs(aLatP - previous.getY());
        // A constant-latitude edge is a rhumb line along the parallel, so any such edge at the
        // point's latitude holds the point, not just one on the equator.
        if ((Math.abs(previous.getY() - current.getY()) < epsilon) && dLat0 < epsilon) {
          // we've found a horizontal edge at the latitude of the point, the point is on the edge
          return true;
        }

        if (dLon0 < epsilon && dLat0 < epsilon) {
          // we've found a point on the polygon
          return true;
        }
        edges.add(previous);
        edges.add(current);
      }
      yCenter += previous.getY();
      previous = current;
    }
    int edgeCount = edges.size() / 2;
    if (edgeCount == 0) {
      return false;
    }
    yCenter /= pointCount;
    int hits = 0;
    double xSave = 0.0;
    int i = 0;
    // find first edge that does not start on the meridian of the point
    for (; i < edgeCount; i++) {
      // Starting away from the meridian makes sure xSave is set by an edge ending on it before the
      // edge starting there reads it.
      if (edges.get(2 * i).getX() != aLonP) {
        break;
      }
    }
    if (i >= edgeCount) {
      i = 0;
    }
    // The ray goes toward the pole away from the polygon's mean latitude, which is likely the
    // shorter way out of the polygon.
    boolean northRay = (yCenter < 0);
    for (int n = 0; n < edgeCount; n++) {
      ILcdPoint pEdge0 = edges.get(i * 2);
      ILcdPoint pEdge1 = edges.get(i * 2 + 1);
      double dx = pEdge1.getX() - pEdge0.getX();
      if (dx == 0.0 || dx == 180.0 || dx == -180.0) { // simplest cases
        i = (i + 1) % edgeCount;
        continue;
      }
      final double EPSILON = 1e-15;
      boolean is_vertex_touched = false;

      if ((Math.abs(pEdge1.getX() - aLonP) < EPSILON)) {
        boolean above = (pEdge1.getY() >= aLatP);
        if (above == northRay) {
          xSave = pEdge0.getX();
          is_vertex_touched = true;
        }
      }
      if ((Math.abs(pEdge0.getX() - aLonP) < EPSILON)) {
        boolean above = (pEdge0.getY() >= aLatP);
        if (above == northRay) {
          // A vertex on the ray counts only when the path passes through to the other side of the
          // meridian; a touch-and-return counts as no crossing.
          if ((xSave > aLonP) != (pEdge1.getX() > aLonP)) {
            hits -= 1;
          }
        }
        is_vertex_touched = true;
      }
      if (!is_vertex_touched) {
        boolean intersects;
        // The ray is a finite segment ending just short of the pole.
        if (northRay) { // rhumb line math does not work at the poles
          intersects = TLcdSphereRhumblineUtil.intersects2DLS(pEdge0, pEdge1, new TLcdLonLatPoint(aLonP, aLatP), new TLcdLonLatPoint(aLonP, 89.999999));
        } else {
          intersects = TLcdSphereRhumblineUtil.intersects2DLS(pEdge0, pEdge1, new TLcdLonLatPoint(aLonP, aLatP), new TLcdLonLatPoint(aLonP, -89.999999));
        }
        if (intersects) {
          hits += 1;
        }
      }
      i = (i + 1) % edgeCount;
    }
    return (hits % 2 != 0);
  }

}
