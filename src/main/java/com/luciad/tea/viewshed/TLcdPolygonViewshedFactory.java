/*
 * Builds viewsheds in which a flat 3D polygon blocks sight. The vertices are transformed into the
 * viewshed reference once, when the viewshed is created. The returned viewshed casts a ray from
 * each queried point toward the shared observer and tests it against a fan of triangles around the
 * first vertex. An odd number of hits means the crossing point lies inside the polygon under the
 * even-odd rule, so the point is hidden (0); otherwise it is visible (1).
 */
package com.luciad.tea.viewshed;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * The terrain-analysis module's factory of viewsheds of polygons, written from what the Lucy viewshed
 * add-ons call: a (planar, 3D) polygon hides the points whose line of sight to the observer crosses
 * it. The points of the polygon are transformed into the viewshed reference, a cartesian reference in
 * meters.
 */
public class TLcdPolygonViewshedFactory implements ILcdViewshedFactory {

  /**
   * Hits closer than this to the queried point or to the observer are ignored, so a point lying on
   * the polygon does not hide itself.
   */
  private static final double EPSILON = 1e-6;

  private final ALcdViewshedObserver observer;

  /**
   * @param aViewshedReference the reference of the viewsheds
   * @param aObserver          the observer of the viewsheds
   */
  public TLcdPolygonViewshedFactory(ILcdGeoReference aViewshedReference, ALcdViewshedObserver aObserver) {
    observer = aObserver;
  }

  public boolean canCreateViewshed(Object aObject, ILcdModelModelTransformation aModelModelTransformation) {
    // Fewer than three points span no triangle, so such polygons are refused here and
    // createViewshed throws for them.
    return aObject instanceof ILcdPolygon && ((ILcdPolygon) aObject).getPointCount() >= 3;
  }

  public ILcdViewshed createViewshed(Object aObject, ILcdModelModelTransformation aModelModelTransformation) {
    if (!canCreateViewshed(aObject, aModelModelTransformation)) {
      throw new IllegalArgumentException("Only polygons of three points or more are supported: " + aObject);
    }
    ILcdPolygon polygon = (ILcdPolygon) aObject;
    final double[][] vertices = new double[polygon.getPointCount()][];
    TLcdXYZPoint point = new TLcdXYZPoint();
    for (int i = 0; i < vertices.length; i++) {
      ILcdPoint vertex = polygon.getPoint(i);
      if (aModelModelTransformation == null) {
        point.move3D(vertex);
      } else {
        try {
          aModelModelTransformation.sourcePoint2destinationSFCT(vertex, point);
        } catch (TLcdOutOfBoundsException e) {
          throw new IllegalArgumentException("The polygon cannot be expressed in the viewshed reference: " + aObject, e);
        }
      }
      vertices[i] = new double[]{point.getX(), point.getY(), point.getZ()};
    }
    return new ILcdViewshed() {
      public double getVisibility(ILcdPoint aPoint) {
        double[] origin = {aPoint.getX(), aPoint.getY(), aPoint.getZ()};
        double[] direction = observer.getDirectionToObserver(aPoint);
        double length = observer.getDistanceToObserver(aPoint);
        int hits = 0;
        // Triangle i is (0, i, i + 1), so n points give n - 2 triangles; a square gives (0, 1, 2)
        // and (0, 2, 3).
        for (int i = 1; i < vertices.length - 1; i++) {
          double t = intersect(origin, direction, vertices[0], vertices[i], vertices[i + 1], i > 1);
          // A miss returns NaN, which fails both comparisons, so it never counts; neither does a
          // crossing behind the point or beyond the observer. Because the direction is a unit
          // vector, t is a distance, and for an observer at infinite distance every crossing past
          // EPSILON counts.
          if (t > EPSILON && t < length - EPSILON) {
            hits++;
          }
        }
        return hits % 2 == 1 ? 0 : 1;
      }
    };
  }

  /**
   * The distance along the ray to the triangle, or NaN when the ray misses it (Moeller-Trumbore).
   */
  private static double intersect(double[] aOrigin, double[] aDirection, double[] aA, double[] aB, double[] aC, boolean aSharedAB) {
    double[] edge1 = {aB[0] - aA[0], aB[1] - aA[1], aB[2] - aA[2]};
    double[] edge2 = {aC[0] - aA[0], aC[1] - aA[1], aC[2] - aA[2]};
    double[] p = cross(aDirection, edge2);
    double determinant = dot(edge1, p);
    // A determinant near zero means the ray runs parallel to the triangle's plane, which is
    // reported as a miss.
    if (Math.abs(determinant) < 1e-12) {
      return Double.NaN;
    }
    double[] s = {aOrigin[0] - aA[0], aOrigin[1] - aA[1], aOrigin[2] - aA[2]};
    double u = dot(s, p) / determinant;
    if (u < 0 || u > 1) {
      return Double.NaN;
    }
    double[] q = cross(s, edge1);
    double v = dot(aDirection, q) / determinant;
    // v = 0 is the edge aA-aB; past the first triangle it is the fan diagonal shared with the
    // previous triangle, so a ray through it counts once.
    if (v < 0 || v == 0 && aSharedAB || u + v > 1) {
      return Double.NaN;
    }
    // This is the distance t along aDirection. It is negative when the plane lies behind the
    // origin, a case the caller filters out.
    return dot(edge2, q) / determinant;
  }

  private static double[] cross(double[] aA, double[] aB) {
    return new double[]{aA[1] * aB[2] - aA[2] * aB[1], aA[2] * aB[0] - aA[0] * aB[2], aA[0] * aB[1] - aA[1] * aB[0]};
  }

  private static double dot(double[] aA, double[] aB) {
    return aA[0] * aB[0] + aA[1] * aB[1] + aA[2] * aB[2];
  }
}
