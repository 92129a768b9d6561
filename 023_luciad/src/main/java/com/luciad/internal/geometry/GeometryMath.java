package com.luciad.internal.geometry;

import com.luciad.core.LogSource;
import com.luciad.internal.mesh.model.face.MaterialProvider;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.space3d.Tuple3;
import com.luciad.shape.space3d.Vector3;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static java.lang.Math.abs;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

/**
 * Intersection and clipping helpers for rays, triangles and boxes.
 */
public final class GeometryMath {

  private static final Logger LOG = LoggerFactory.getLogger(LogSource.class);

  /**
   * Determinants with an absolute value below this limit are treated as zero, meaning the ray is
   * parallel to the triangle plane. The limit is also the smallest accepted hit distance.
   */
  private static double tolerance = 0.0000001;

  private GeometryMath() {
  }

  /**
   * Intersects a ray with a given direction with the plane at the given x coordinate.
   *
   * @param aOrigin    origin of the ray
   * @param aDirection of the ray in the form of an unnormalized vector
   * @param x          the x coordinate
   * @return the intersection point, or null if the plane lies behind the origin or parallel to the ray
   */
  static Vector3 intersectPlaneX(ILcdPoint aOrigin, ILcdPoint aDirection, double x) {

    // Because the direction is normalized, factor is the distance along the ray to the plane.
    Vector3 fVector3 = normalize(aDirection);

    double factor = (x - aOrigin.getX()) / fVector3.getX();

    // A direction parallel to the plane gives an infinite factor, or NaN when the origin is on the
    // plane. Only the infinite case is rejected here.
    if (factor < 0 || Double.isInfinite(factor)) {
      return null;
    }

    Vector3 intersection = new Vector3(aOrigin);
    intersection.translate3D(fVector3.getX() * factor, fVector3.getY() * factor, fVector3.getZ() * factor);

    return intersection;

  }

  /**
   * See {@link #intersectPlaneX(Point3, Point3, double)}
   */
  static Vector3 intersectPlaneY(ILcdPoint aOrigin, ILcdPoint aDirection, double y) {

    Vector3 fVector3 = normalize(aDirection);

    double factor = (y - aOrigin.getY()) / fVector3.getY();

    if (factor < 0 || Double.isInfinite(factor)) {
      return null;
    }

    Vector3 intersection = new Vector3(aOrigin);
    intersection.translate3D(fVector3.getX() * factor, fVector3.getY() * factor, fVector3.getZ() * factor);

    return intersection;
  }

  /**
   * See {@link #intersectPlaneX(Point3, Point3, double)}
   */
  static Vector3 intersectPlaneZ(ILcdPoint aOrigin, ILcdPoint aDirection, double z) {

    Vector3 fVector3 = normalize(aDirection);

    double factor = (z - aOrigin.getZ()) / fVector3.getZ();

    if (factor < 0 || Double.isInfinite(factor)) {
      return null;
    }

    Vector3 intersection = new Vector3(aOrigin);
    intersection.translate3D(fVector3.getX() * factor, fVector3.getY() * factor, fVector3.getZ() * factor);

    return intersection;
  }

  /**
   * Intersection of a ray with an axis-aligned box.
   */
  public static Vector3 clipRayToBox(Tuple3 aOrigin, Tuple3 aNormalizedDirection, Bounds3D aBox) {

    // The direction is normalized again, so the returned point lies at a distance tmin along a
    // unit vector.
    Vector3 dir = normalize(aNormalizedDirection);

    // when the ray starts inside the box, it will be shot in the reverse direction
    boolean originInside = aBox.contains3D(aOrigin);
    // When the origin is inside the box, the ray is flipped and the result is the exit point
    // behind the origin, not a forward hit.
    if (originInside) {
      dir.move3D(-dir.getX(), -dir.getY(), -dir.getZ());
    }

    // A zero component gives an infinite inverse. The slab test then still works through IEEE
    // infinity, unless the origin lies exactly on that slab plane.
    Tuple3 invDir = new Vector3(1 / dir.getX(), 1 / dir.getY(), 1 / dir.getZ());
    // With a negative direction the near and far planes of the slab swap, which these flags
    // select.
    boolean signX = invDir.getX() < 0;
    boolean signY = invDir.getY() < 0;
    boolean signZ = invDir.getZ() < 0;

    double tmin = ((signX ? aBox.getMaxX() : aBox.getMinX()) - aOrigin.getX()) * invDir.getX();
    double tmax = ((signX ? aBox.getMinX() : aBox.getMaxX()) - aOrigin.getX()) * invDir.getX();
    double tymin = ((signY ? aBox.getMaxY() : aBox.getMinY()) - aOrigin.getY()) * invDir.getY();
    double tymax = ((signY ? aBox.getMinY() : aBox.getMaxY()) - aOrigin.getY()) * invDir.getY();

    // The ray misses the box when the x and y parameter intervals do not overlap.
    if ((tmin > tymax) || (tymin > tmax)) {
      return null;
    }
    if (tymin > tmin) {
      tmin = tymin;
    }
    if (tymax < tmax) {
      tmax = tymax;
    }

    double tzmin = ((signZ ? aBox.getMaxZ() : aBox.getMinZ()) - aOrigin.getZ()) * invDir.getZ();
    double tzmax = ((signZ ? aBox.getMinZ() : aBox.getMaxZ()) - aOrigin.getZ()) * invDir.getZ();

    if ((tmin > tzmax) || (tzmin > tmax)) {
      return null;
    }
    if (tzmin > tmin) {
      tmin = tzmin;
    }

    // box is behind the ray
    if (tmin < 0 && !originInside) {
      return null;
    }

    Vector3 intersection = new Vector3(aOrigin);
    intersection.translate3D(dir.getX() * tmin, dir.getY() * tmin, dir.getZ() * tmin);

    return intersection;
  }

  private static Vector3 normalize(ILcdPoint aTuple) {
    double coefficient = 1 / sqrt(
        pow(aTuple.getX(), 2) + pow(aTuple.getY(), 2) + pow(aTuple.getZ(), 2));
    return new Vector3(
        coefficient * aTuple.getX(),
        coefficient * aTuple.getY(),
        coefficient * aTuple.getZ());
  }

  /**
   * Implementation of the Möller–Trumbore intersection algorithm
   *
   * @param aOrigin    origin of the ray
   * @param aDirection direction of the ray
   * @param aTriangle  the triangle to be checked for intersection wiht the ray
   * @param rVector    the point of intersection if any
   * @return             <tt>true</tt>, if ray and triangle intersect
   */
  static boolean intersectTriangle(Vector3 aOrigin, Vector3 aDirection, MaterialProvider aTriangle, Vector3 rVector) {
    // Get the vertices describing the triangle
    ILcdPoint vertex0 = aTriangle.getVertex(0);
    ILcdPoint vertex1 = aTriangle.getVertex(1);
    ILcdPoint vertex2 = aTriangle.getVertex(2);

    // Find vectors for two edges sharing vert0
    ILcdPoint edge1 = GeometryMath2.subtract(vertex1, vertex0);
    ILcdPoint edge2 = GeometryMath2.subtract(vertex2, vertex0);

    // Begin calculating determinate - also used to calculate U parameter
    ILcdPoint rVector2 = GeometryMath2.subtract(aOrigin, vertex0);
    ILcdPoint sVector = GeometryMath2.cross(rVector2, edge1);
    // Here rVector1 is the cross product of direction and edge2, the P vector of Möller–Trumbore,
    // and sVector is its Q vector.
    ILcdPoint rVector1 = GeometryMath2.cross(aDirection, edge2);

    double determinate = GeometryMath2.dot2(edge1, rVector1);
    if (determinate > -tolerance && determinate < tolerance) {
      return false;
    }
    // u and v are barycentric coordinates. The hit is inside the triangle only when u >= 0, v >= 0
    // and u + v <= 1.
    double u = GeometryMath2.dot2(rVector2, rVector1) * (1.0 / determinate);

    if (u < 0 || u > 1) {
      // intersection lies outside the triangle
      return false;
    }

    double v = GeometryMath2.dot2(aDirection, sVector) * (1.0 / determinate);
    if (v < 0 || u + v > 1) {
      // intersection lies outside the triangle
      return false;
    }

    double t = GeometryMath2.dot2(edge2, sVector) * (1.0 / determinate);
    // Only hits at least tolerance in front of the origin count. The result is written into the
    // caller's rVector.
    if (t > tolerance) {
      rVector.move3D(aDirection.getX() * t + aOrigin.getX(), aDirection.getY() * t + aOrigin.getY(),
                     aDirection.getZ() * t + aOrigin.getZ());
      return true;
    }
    // the triangle is behind the origin
    return false;
  }

  /**
   * Clipping polygon with given box
   *
   * @param aTriangle to be clipped
   * @param aBox      box for cliping
   * @return set of points containing clipped polygon
   */
  public static List<ILcdPoint> clipPolygonToBox(MaterialProvider aTriangle, Bounds3D aBox) {
    List<ILcdPoint> outer = new ArrayList<>(3);
    for (int i = 0; i < aTriangle.getVertices().size(); i++) {
      outer.add(aTriangle.getVertex(i));
    }

    List<ILcdPoint> temp = new ArrayList<>(outer.size());
    // Each pass clips against one face of the box: max X, Y, Z, then min X, Y, Z. A point outside
    // a face is replaced by where its two neighbouring edges cross that face.
    for (int i = 0; i < outer.size(); i++) {
      ILcdPoint point = outer.get(i);
      // The small margin keeps points lying on the face from being clipped because of rounding.
      if (point.getX() > aBox.getMaxX() + 0.00000001) {
        // test if more than one coordinate will be changed
        ILcdPoint vector1 = GeometryMath2.subtract(outer.get((i + outer.size() - 1) % outer.size()), point);
        ILcdPoint vector2 = GeometryMath2.subtract(outer.get((i + 1) % outer.size()), point);
        ILcdPoint rVector1 = intersectPlaneX(point, new Vector3(vector1), aBox.getMaxX());
        ILcdPoint rVector2 = intersectPlaneX(point, new Vector3(vector2), aBox.getMaxX());
        // The crossing is kept only if it lies closer than the neighbour, that is, on the edge
        // itself and not past it.
        if (rVector1 != null && abs(vector1.getX()) > abs(rVector1.getX() - point.getX())) {
          // intersection lies on an edge
          temp.add(rVector1);
        }
        if (rVector2 != null && abs(vector2.getX()) > abs(rVector2.getX() - point.getX())) {
          // intersection lies on an edge
          temp.add(rVector2);
        }
        // If neither edge reaches the plane, the whole polygon is treated as outside and the
        // result is empty.
        if (rVector1 == null && rVector2 == null) {
          return Collections.emptyList();
        }
      } else {
        temp.add(point);
      }
    }

    outer = temp;
    temp = new ArrayList<>(outer.size());
    for (int i = 0; i < outer.size(); i++) {
      ILcdPoint point = outer.get(i);
      if (point.getY() > aBox.getMaxY() + 0.00000001) {
        // test if more than one coordinate will be changed
        ILcdPoint vector1 = GeometryMath2.subtract(outer.get((i + outer.size() - 1) % outer.size()), point);
        ILcdPoint vector2 = GeometryMath2.subtract(outer.get((i + 1) % outer.size()), point);
        ILcdPoint rVector1 = intersectPlaneY(point, new Vector3(vector1), aBox.getMaxY());
        ILcdPoint rVector2 = intersectPlaneY(point, new Vector3(vector2), aBox.getMaxY());
        if (rVector1 != null && abs(vector1.getY()) > abs(rVector1.getY() - point.getY())) {
          // intersection lies on an edge
          temp.add(rVector1);
        }
        if (rVector2 != null && abs(vector2.getY()) > abs(rVector2.getY() - point.getY())) {
          // intersection lies on an edge
          temp.add(rVector2);
        }
        if (rVector1 == null && rVector2 == null) {
          return Collections.emptyList();
        }
      } else {
        temp.add(point);
      }
    }

    outer = temp;
    temp = new ArrayList<>(outer.size());
    for (int i = 0; i < outer.size(); i++) {
      ILcdPoint point = outer.get(i);
      if (point.getZ() > aBox.getMaxZ() + 0.00000001) {

        // test if more than one coordinate will be changed
        ILcdPoint vector1 = GeometryMath2.subtract(outer.get((i + outer.size() - 1) % outer.size()), point);
        ILcdPoint vector2 = GeometryMath2.subtract(outer.get((i + 1) % outer.size()), point);
        ILcdPoint rVector1 = intersectPlaneZ(point, new Vector3(vector1), aBox.getMaxZ());
        ILcdPoint rVector2 = intersectPlaneZ(point, new Vector3(vector2), aBox.getMaxZ());
        if (rVector1 != null && abs(vector1.getZ()) > abs(rVector1.getZ() - point.getZ())) {
          // intersection lies on an edge
          temp.add(rVector1);
        }
        if (rVector2 != null && abs(vector2.getZ()) > abs(rVector2.getZ() - point.getZ())) {
          // intersection lies on an edge
          temp.add(rVector2);
        }
        if (rVector1 == null && rVector2 == null) {
          return Collections.emptyList();
        }
      } else {
        temp.add(point);
      }
    }

    outer = temp;
    temp = new ArrayList<>(outer.size());
    for (int i = 0; i < outer.size(); i++) {
      ILcdPoint point = outer.get(i);
      if (point.getX() < aBox.getMinX() - 0.00000001) {
        // test if more than one coordinate will be changed
        ILcdPoint vector1 = GeometryMath2.subtract(outer.get((i + outer.size() - 1) % outer.size()), point);
        ILcdPoint vector2 = GeometryMath2.subtract(outer.get((i + 1) % outer.size()), point);
        ILcdPoint rVector1 = intersectPlaneX(point, new Vector3(vector1), aBox.getMinX());
        ILcdPoint rVector2 = intersectPlaneX(point, new Vector3(vector2), aBox.getMinX());
        if (rVector1 != null && abs(vector1.getX()) > abs(rVector1.getX() - point.getX())) {
          // intersection lies on an edge
          temp.add(rVector1);
        }
        if (rVector2 != null && abs(vector2.getX()) > abs(rVector2.getX() - point.getX())) {
          // intersection lies on an edge
          temp.add(rVector2);
        }
        if (rVector1 == null && rVector2 == null) {
          return Collections.emptyList();
        }
      } else {
        temp.add(point);
      }
    }

    outer = temp;
    temp = new ArrayList<>(outer.size());
    for (int i = 0; i < outer.size(); i++) {
      ILcdPoint point = outer.get(i);
      if (point.getY() < aBox.getMinY() - 0.00000001) {
        // test if more than one coordinate will be changed
        ILcdPoint vector1 = GeometryMath2.subtract(outer.get((i + outer.size() - 1) % outer.size()), point);
        ILcdPoint vector2 = GeometryMath2.subtract(outer.get((i + 1) % outer.size()), point);
        ILcdPoint rVector1 = intersectPlaneY(point, new Vector3(vector1), aBox.getMinY());
        ILcdPoint rVector2 = intersectPlaneY(point, new Vector3(vector2), aBox.getMinY());
        if (rVector1 != null && abs(vector1.getY()) > abs(rVector1.getY() - point.getY())) {
          // intersection lies on an edge
          temp.add(rVector1);
        }
        if (rVector2 != null && abs(vector2.getY()) > abs(rVector2.getY() - point.getY())) {
          // intersection lies on an edge
          temp.add(rVector2);
        }
        if (rVector1 == null && rVector2 == null) {
          return Collections.emptyList();
        }
      } else {
        temp.add(point);
      }
    }

    outer = temp;
    temp = new ArrayList<>(outer.size());
    for (int i = 0; i < outer.size(); i++) {
      ILcdPoint point = outer.get(i);
      if (point.getZ() < aBox.getMinZ() - 0.00000001) {
        // test if more than one coordinate will be changed
        ILcdPoint vector1 = GeometryMath2.subtract(outer.get((i + outer.size() - 1) % outer.size()), point);
        ILcdPoint vector2 = GeometryMath2.subtract(outer.get((i + 1) % outer.size()), point);
        ILcdPoint rVector1 = intersectPlaneZ(point, new Vector3(vector1), aBox.getMinZ());
        ILcdPoint rVector2 = intersectPlaneZ(point, new Vector3(vector2), aBox.getMinZ());
        if (rVector1 != null && Math.abs(vector1.getZ()) > abs(rVector1.getZ() - point.getZ())) {
          // intersection lies on an edge
          temp.add(rVector1);
        }
        if (rVector2 != null && Math.abs(vector2.getZ()) > abs(rVector2.getZ() - point.getZ())) {
          // intersection lies on an edge
          temp.add(rVector2);
        }
        if (rVector1 == null && rVector2 == null) {
          return Collections.emptyList();
        }
      } else {
        temp.add(point);
      }
    }

    return temp;
  }
}
