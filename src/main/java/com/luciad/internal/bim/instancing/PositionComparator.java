/*
 * Orders geometries by their origin points after mapping both through the given matrix. It
 * compares x, then y, then z, and treats coordinates within 0.001 of each other as equal.
 */
package com.luciad.internal.bim.instancing;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.mesh.GeometryMath;

import java.util.Comparator;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

/**
 * Compares objects according to their origin point.
 * Comparing with an epsilon to have the same position
 */
class PositionComparator implements Comparator {
  private static final double EPSILON = 0.001;
  private final Matrix4d transform;

  PositionComparator(Matrix4d transform) {
    this.transform = transform;
  }

  public int compareByPosition(BimGeometry geometry1, BimGeometry geometry2) {
    // The point is copied first, so transforming it leaves the geometry's own origin point
    // untouched.
    Point3d p1 = new Point3d(geometry1.getOriginPoint());
    transform.transform(p1);
    Point3d p2 = new Point3d(geometry2.getOriginPoint());
    transform.transform(p2);
    // For example, x values 1.0000 and 1.0005 count as equal, so y decides the order.
    int c = GeometryMath.isNearlyEqual(p1.x, p2.x, EPSILON) ? 0 : Double.compare(p1.x, p2.x);
    if (c == 0) {
      c = GeometryMath.isNearlyEqual(p1.y, p2.y, EPSILON) ? 0 : Double.compare(p1.y, p2.y);
    }
    if (c == 0) {
      c = GeometryMath.isNearlyEqual(p1.z, p2.z, EPSILON) ? 0 : Double.compare(p1.z, p2.z);
    }
    return c;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareByPosition((BimGeometry) o1, (BimGeometry) o2);
  }
}
