package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;

import java.util.ArrayList;
import java.util.List;

public class TLinEllipsoidPolygonUtil {

  /**
   * Returns false without ray casting when the point lies outside the polygon bounds; the bounds
   * test is only a quick reject.
   */
  public static boolean polygonContains2D(ILcdEllipsoid aEllipsoid, ILcdPolygon aPolygon, ILcdPoint aPoint) {
    ILcdBounds bounds = aPolygon.getBounds();
    double aLonP = aPoint.getX();
    double aLatP = aPoint.getY();
    if (bounds.contains2D(aLonP, aLatP)) {
      return rayCastContains(aEllipsoid, aPolygon, aLonP, aLatP);
    } else {
      return false;
    }
  }

  /**
   * Casts a meridional ray from the point and counts edge crossings; an odd count means inside.
   * Points on an edge or vertex count as inside.
   */
  private static boolean rayCastContains(ILcdEllipsoid aEllipsoid, ILcdPolygon aPolygon, double aLonP, double aLatP) {
    int pointCount = aPolygon.getPointCount();
    double yCenter = 0.0;
    double epsilon = 1e-10;
    List<ILcdPoint> edges = new ArrayList<ILcdPoint>();
    ILcdPoint previous = aPolygon.getPoint(0);
    // Runs to pointCount so the closing edge from the last point back to point 0 is included; an
    // empty polygon fails at getPoint(0).
    for (int i = 1; i <= pointCount; i++) {
      ILcdPoint current = aPolygon.getPoint(i % pointCount);
      // Only edges whose longitude span holds the point's longitude, within 1e-10, can cross its
      // meridian; they are stored as pairs in edges.
      if (TLinEllipsoidUtil.isInsideInterval(aLonP, previous.getX(), current.getX(), 1e-10)) {

        double dLon0 = Math.abs(aLonP - previous.getX());
        if (Math.abs(previous.getX() - current.getX()) < epsilon && dLon0 < epsilon) {
          if ((aLatP < previous.getY()) != (aLatP < current.getY())) {
            // we've found a vertical edge that passes through the point, the point is on the edge
            return true;
          }
        }

        double dLat0 = Math.abs(aLatP - previous.getY());
        if ((Math.abs(previous.getY()) < epsilon) && (Math.abs(previous.getY() - current.getY()) < epsilon) && dLat0 < epsilon) {
          // we've found an edge along the equator that passes through the point
          return true;
        }

        if (dLon0 < epsilon && dLat0 < epsilon) {
          // we've found a point on the polygon
          return true;
        }
        edges.add(previous);
        edges.add(current);
      }
      // Sums every vertex latitude to get the mean latitude of the polygon, used below to pick the
      // ray direction.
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
      if (edges.get(2 * i).getX() != aLonP) {
        break;
      }
    }
    if (i >= edgeCount) {
      i = 0;
    }
    // The ray goes toward the pole farther from the mean latitude: north when the polygon lies
    // mostly south, south otherwise.
    boolean northRay = (yCenter < 0);
    for (int n = 0; n < edgeCount; n++) {
      ILcdPoint pEdge0 = edges.get(i * 2);
      ILcdPoint pEdge1 = edges.get(i * 2 + 1);
      double dx = pEdge1.getX() - pEdge0.getX();
      // Edges with no longitude change, or a change of exactly 180 degrees, run along a meridian
      // and are never counted.
      if (dx == 0.0 || dx == 180.0 || dx == -180.0) { // simplest cases
        i = (i + 1) % edgeCount;
        continue;
      }
      final double EPSILON = 1e-15;
      boolean is_vertex_touched = false;
      // An edge ending on the ray's meridian, on the ray side, is not counted here; its western
      // longitude is kept so the next edge can decide.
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
          // The next edge starts on that vertex: if it leaves to the other side of the meridian
          // from where the previous edge came, the path crossed the ray at the vertex. Here that
          // changes the count by 1 with a subtraction, which keeps the parity right.
          if ((xSave > aLonP) != (pEdge1.getX() > aLonP)) {
            hits -= 1;
          }
        }
        is_vertex_touched = true;
      }
      if (!is_vertex_touched) {
        boolean intersects = edgeCrossesRay(
            aEllipsoid,
            pEdge0, pEdge1,
            aLonP, aLatP,
            northRay
                                           );
        if (intersects) {
          hits += 1;
        }
      }
      i = (i + 1) % edgeCount;
    }
    return (hits % 2 != 0);
  }

  static boolean edgeCrossesRay(
      ILcdEllipsoid aEllipsoid,
      ILcdPoint aP1,
      ILcdPoint aP2,
      double aLonP,
      double aLatP,
      boolean aNorthRay
  ) {
    // Orders the edge points from west to east, then compares the forward azimuth of the edge with
    // the forward azimuth towards the query point, both seen from the western edge point.
    double angle1 = TLcdCartesian.normalizeAngle(aP1.getX());
    double angle2 = TLcdCartesian.normalizeAngle(aP2.getX());
    if (!isAngleBetween(angle1, angle2, aLonP)) {
      return false;
    }

    // A span over 180 degrees means the edge crosses the antimeridian, so the numerically larger
    // longitude is the western end.
    boolean wrapAround = Math.abs(angle2 - angle1) > 180;
    boolean swap = (wrapAround != angle1 > angle2);
    ILcdPoint tmp;
    if (swap) {
      tmp = aP1;
      aP1 = aP2;
      aP2 = tmp;
    }

    double azim1 = (180.0 / Math.PI) * aEllipsoid.forwardAzimuth2D(aP1, aP2);
    double azim2 = (180.0 / Math.PI) * aEllipsoid.forwardAzimuth2D(aP1.getX(), aP1.getY(), aLonP, aLatP);

    if (aNorthRay) {
      // When the edge azimuth is at or clockwise of the azimuth toward the point, the edge passes
      // on the side of the point that the ray runs toward.
      return azim1 <= azim2;
    } else {
      return azim1 >= azim2;
    }
  }

  /**
   * Both ends count as inside. A range of 180 degrees or more is read as the short way around
   * through the antimeridian, so the result of the plain test is inverted.
   */
  private static boolean isAngleBetween(double aAngle1, double aAngle2, double aAngle) {
    double lower = Math.min(aAngle1, aAngle2);
    double upper = Math.max(aAngle1, aAngle2);
    if (aAngle == lower || aAngle == upper) {
      return true;
    } else {
      boolean between = aAngle >= lower && aAngle < upper;
      if (upper - lower < 180) {
        // if we have a small range, no wrap-around so we just take it easy
        return between;
      } else {
        // wrap around, so reverse the test
        return !between;
      }
    }
  }
}
