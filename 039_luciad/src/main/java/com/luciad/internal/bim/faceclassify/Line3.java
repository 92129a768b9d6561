/*
 * Holds an origin, a unit direction and a tolerance that every comparison uses. Both constructor
 * pairs normalize the direction and reject zero length. The tests build on each other: intersects
 * means coplanar and not parallel, and intersectPoint evaluates the parameter from
 * intersectionParameter. rayTraceFace uses a line as a ray, relying on the signed distanceTo and
 * on perturb to leave a face the ray lies in.
 */
package com.luciad.internal.bim.faceclassify;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

import com.luciad.internal.bim.processing.csg.geometry.Transform;

/**
 * Describes an infinite line in 3D space through an origin.
 * Its direction is kept as a normalised vector.
 */
public class Line3 {

  private final double tolerance;
  private final Point3d origin;
  private final Vector3d direction;

  public Line3(Point3d point, Vector3d direction) throws FaceException {
    this(point, direction, 1e-6);
  }

  public Line3(Point3d point, Vector3d direction, double tolerance) throws FaceException {
    if (direction.length() == 0) {
      throw new FaceException("Invalid direction, cannot be of length 0.");
    }
    origin = point;
    // The direction is copied before normalizing so the caller's vector stays unchanged; the
    // origin is kept as the given reference.
    this.direction = new Vector3d(direction);
    this.direction.normalize();
    this.tolerance = tolerance;
  }

  public Line3(Point3d pointA, Point3d pointB) throws FaceException {
    this(pointA, pointB, 1e-6);
  }

  public Line3(Point3d pointA, Point3d pointB, double tolerance) throws FaceException {
    // Points from A toward B; for example A=(0,0,0) and B=(0,0,2) give direction (0,0,1).
    direction = new Vector3d(pointB);
    direction.sub(pointA);
    if (direction.length() == 0) {
      throw new FaceException("Points can not coincide");
    }
    direction.normalize();
    origin = pointA;
    this.tolerance = tolerance;
  }

  @Override
  public String toString() {
    return "DirectionNormalised: " + direction.toString() + "\nPoint: " + origin.toString();
  }

  public Point3d getOrigin() {
    return origin;
  }

  public Vector3d getDirection() {
    return direction;
  }

  /**
   * A point within tolerance of the origin counts as on the line. Otherwise the unit vector to the
   * point must have a dot product of +1 or -1 with the direction. Example: with origin 0 and
   * direction (1,0,0), the point (-3,0,0) gives -1, so it is on the line.
   */
  public boolean containsPoint(Point3d point) {
    Vector3d otherD = new Vector3d(point);
    otherD.sub(origin);
    if (otherD.length() < tolerance) {
      return true;
    }
    otherD.normalize();
    return (Math.abs(direction.dot(otherD) + 1) <= tolerance)
        || (Math.abs(direction.dot(otherD) - 1) <= tolerance);
  }

  /**
   * Uses two points per line, the origin and the origin plus the direction. Any coincident pair
   * makes the lines coplanar; otherwise the scalar triple product of p→p1, p→q1 and p→q must be
   * within tolerance of zero.
   */
  public boolean isCoplanarWith(Line3 other) {
    Point3d p = origin;
    Point3d p1 = new Point3d(origin);
    p1.add(direction);
    Point3d q = other.getOrigin();
    Point3d q1 = new Point3d(other.getOrigin());
    q1.add(other.getDirection());
    if (p.epsilonEquals(q, tolerance)
        || p1.epsilonEquals(q, tolerance)
        || p.epsilonEquals(q1, tolerance)
        || p1.epsilonEquals(q1, tolerance)) {
      return true;
    }

    Vector3d pp1 = new Vector3d(p1);
    pp1.sub(p);
    Vector3d pq1 = new Vector3d(q1);
    pq1.sub(p);
    Vector3d pq = new Vector3d(q);
    pq.sub(p);

    Vector3d n = new Vector3d();
    n.cross(pp1, pq1);
    return Math.abs(n.dot(pq)) < tolerance;
  }

  /**
   * A dot product of ±1 means both same and opposite directions count as parallel, but only for
   * coplanar lines.
   */
  public boolean isParallelTo(Line3 other) {
    if (!isCoplanarWith(other)) {
      return false;
    }
    Vector3d otherD = other.getDirection();
    return Math.abs((Math.abs(direction.dot(otherD))) - 1) <= tolerance;
  }

  public boolean intersects(Line3 other) {
    return isCoplanarWith(other) && !isParallelTo(other);
  }

  /**
   * Positive if the point is in the same direction as the Line from the origin.
   * Negative if the point is in the opposite direction as the Line, relative to its origin
   */
  public double distanceTo(Point3d point, boolean checkContains) throws FaceException {
    // Without checkContains, an off-line point still gets its full Euclidean distance from the
    // origin. Example: origin 0, direction (1,0,0) and point (0,2,0) give +2, because a dot of 0
    // is not negative.
    if (checkContains && !containsPoint(point)) {
      throw new FaceException("Given point is not on line.");
    }
    double length = point.distance(origin);
    Vector3d pO = new Vector3d(point.x - origin.x, point.y - origin.y, point.z - origin.z);
    pO.normalize();
    if (pO.dot(direction) < 0) {
      length = -length;
    }
    return length;
  }

  public Point3d intersectPoint(Line3 other) throws FaceException {
    if (!intersects(other)) {
      throw new FaceException("Cannot calculate intersection, lines are not intersecting.");
    }

    double t = intersectionParameter(other);
    double x = origin.x + t * direction.x;
    double y = origin.y + t * direction.y;
    double z = origin.z + t * direction.z;
    return new Point3d(x, y, z);
  }

  // Solves origin + T * direction = other origin + t' * other direction for T,
  // using the pair of coordinates for which the cross product component of both
  // directions is largest.

  double intersectionParameter(Line3 other) throws FaceException {

    // Assumes that the two lines intersect.
    Point3d toC = other.getOrigin();
    Vector3d toD = other.getDirection();

    double xi = origin.x;
    double yi = origin.y;
    double zi = origin.z;
    double xio = direction.x;
    double yio = direction.y;
    double zio = direction.z;

    double xj = toC.x;
    double yj = toC.y;
    double zj = toC.z;
    double xjo = toD.x;
    double yjo = toD.y;
    double zjo = toD.z;

    // Candidate denominators are the components of the cross product of the two directions; the
    // largest magnitude is chosen to keep the division well conditioned.
    double potential = (xjo * yio) - (xio * yjo);
    int case2 = 1;

    double temp2 = (xjo * zio) - (xio * zjo);
    if (Math.abs(temp2) > Math.abs(potential)) {
      potential = temp2;
      case2 = 2;
    }

    temp2 = (yjo * zio) - (yio * zjo);
    if (Math.abs(temp2) > Math.abs(potential)) {
      potential = temp2;
      case2 = 3;
    }

    // All three components below tolerance means the directions are parallel, so there is no
    // single crossing to solve for.
    if (Math.abs(potential) < tolerance) {
      throw new FaceException("T cannot be calculated.");
    }

    // Example: origin 0 with direction (1,0,0), and other origin (2,-1,0) with direction (0,1,0),
    // select case 1. That gives t = 2/1 = 2, so intersectPoint returns (2,0,0).
    switch (case2) {
      case 1:
        return ((xjo * yi) - (xjo * yj) - (yjo * xi) + (yjo * xj)) / ((yjo * xio) - (xjo * yio));
      case 2:
        return ((xjo * zi) - (xjo * zj) - (zjo * xi) + (zjo * xj)) / ((zjo * xio) - (xjo * zio));
      case 3:
      default:
        return ((yjo * zi) - (yjo * zj) - (zjo * yi) + (zjo * yj)) / ((zjo * yio) - (yjo * zio));
    }
  }

  /**
   * Adds a random amount in [0, 1e-5) to each component in place, changing the ray that a caller
   * like rayTraceFace scans again.
   */
  public void perturb() {
    direction.x += 1e-5 * Math.random();
    direction.y += 1e-5 * Math.random();
    direction.z += 1e-5 * Math.random();
  }

  /**
   * Measures the origin's signed distance from the plane built at p with this direction. The
   * origin is then stepped twice that distance along the direction to the far side, and the
   * segment between the two points is intersected with the plane. Example: a distance of -3 steps
   * 6 along the direction. The result is checked to have crossed, and the method throws if it did
   * not.
   */
  public Point3d closestPoint(Point3d p) throws FaceException {
    Transform plane = Transform.create().at(p.x, p.y, p.z).withDirection(direction.x, direction.y, direction.z).build();
    Point3d org = origin;
    double planeDistance = plane.planeDistance(org, 0);

    Point3d cPoint;
    if (planeDistance < 0) {
      cPoint = new Point3d();
      cPoint.scaleAdd(2 * Math.abs(planeDistance), direction, org);
      double check = plane.planeDistance(cPoint, 0);
      if (check < 0) {
        throw new FaceException("Calculation of closest position on line failed.");
      }
    } else if (planeDistance > 0) {
      cPoint = new Point3d();
      cPoint.scaleAdd(-2 * Math.abs(planeDistance), direction, org);
      double check = plane.planeDistance(cPoint, 0);
      if (check > 0) {
        throw new FaceException("Calculation of closest position on line failed.");
      }
    } else {
      // A distance of exactly zero means the origin already lies on the plane.
      return org;
    }

    // The origin and cPoint lie on opposite sides of the plane.
    return plane.intersectSegment(org, cPoint);
  }
}
