/*
 * Represents a plane by a normal, a point on it and the precomputed offset normal·origin, so the
 * plane is every p with normal·p = offset. signedDistance measures a point against it, and
 * interpolateCrossing turns two such distances into a segment's crossing point. createPlaneFace
 * builds a square Plane face lying in the plane around the origin.
 */
package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.curve.PolylineSegmentFactory;
import com.luciad.internal.bim.mesh2.Plane;
import com.luciad.internal.bim.mesh2.PlaneBuilder;
import com.luciad.internal.bim.material.BimMaterial;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class Transform {
  private final Vector3d normal;
  private final Point3d origin;
  private final double offset;

  public static SplitPlaneBuilder builder() {
    return new SplitPlaneBuilder();
  }

  Transform(Vector3d pNormal, Point3d pOrigin) {
    normal = pNormal;
    origin = pOrigin;
    // Example: normal (0,0,1) and origin (3,4,5) give offset 5.
    offset = normal.dot(new Vector3d(origin.x, origin.y, origin.z));
  }

  public Point3d getOrigin() {
    return origin;
  }

  public Vector3d getNormal() {
    return normal;
  }

  /**
   * Builds a square whose corners lie pSize along ±baseX and ±baseZ2 from the origin, so each side
   * is 2·pSize long. baseX = Y × normal and baseZ2 = normal × baseX are both perpendicular to the
   * normal.
   */
  public Plane createPlaneFace(double pSize, BimMaterial pMaterial) throws ContourBuildException {
    // Find basis vectors for plane: normal, baseX, baseZ2 (the normal must not be parallel to the Y axis)
    Vector3d normalNorm = new Vector3d(normal);
    normalNorm.normalize();
    Vector3d baseZ = new Vector3d(0, 1, 0);
    Vector3d baseX = new Vector3d();
    baseX.cross(baseZ, normalNorm);
    Vector3d baseZ2 = new Vector3d();
    baseZ2.cross(normalNorm, baseX);

    // Calculate the offsets from the origin to the four corners of the large face
    Vector3d halfDiagonal1 = new Vector3d(baseX);
    halfDiagonal1.normalize();
    halfDiagonal1.scale(pSize);
    Vector3d halfDiagonal2 = new Vector3d(baseX);
    halfDiagonal2.negate();
    halfDiagonal2.normalize();
    halfDiagonal2.scale(pSize);
    Vector3d halfDiagonal3 = new Vector3d(baseZ2);
    halfDiagonal3.normalize();
    halfDiagonal3.scale(pSize);
    Vector3d halfDiagonal4 = new Vector3d(baseZ2);
    halfDiagonal4.negate();
    halfDiagonal4.normalize();
    halfDiagonal4.scale(pSize);

    // Create the four vertices of the planeFace
    Point3d P1 = new Point3d(origin);
    P1.add(halfDiagonal2);
    P1.add(halfDiagonal4);

    Point3d P2 = new Point3d(origin);
    P2.add(halfDiagonal1);
    P2.add(halfDiagonal4);

    Point3d P3 = new Point3d(origin);
    P3.add(halfDiagonal2);
    P3.add(halfDiagonal3);

    Point3d P4 = new Point3d(origin);
    P4.add(halfDiagonal1);
    P4.add(halfDiagonal3);

    // Create the face
    PolylineSegmentFactory psf = (PolylineSegmentFactory) PolylineSegmentFactory.newBuilder().addPoint(P1).addPoint(P2).addPoint(P4).addPoint(P3).build();
    Contour planeContour = (Contour) Contour.newBuilder().setCurve(psf).build();
    return (Plane) ((PlaneBuilder) Plane.builder().setNormal(normal).setOuterContour(planeContour).setMaterial(pMaterial)).build();
  }

  /** Determines if a point is inside, on or outside of the splitPlane */
  public double signedDistance(final Point3d pTargetPoint, double pSnap) {
    // With normal (0,0,1) and offset 5, the point (1,2,7) gives 2 and (1,2,3) gives -2. Any result
    // within pSnap of zero becomes exactly 0, which interpolateCrossing treats as lying on the
    // plane.
    double distance = normal.dot(new Vector3d(pTargetPoint.x, pTargetPoint.y, pTargetPoint.z)) - offset;
    if (Math.abs(distance) <= pSnap) {
      distance = 0;
    }
    return distance;
  }

  public double signedDistanceSnapped(final Point3d pTargetPoint) {
    // Fixed snap of 1E-09; intersectSegmentWithTolerance lets the caller choose the snap instead.
    return signedDistance(pTargetPoint, 1E-09);
  }

  /** Determines if a segment intersects the splitPlane, returns the intersection point */
  public Point3d intersectSegment(final Point3d pBegin, final Point3d pEnd) {
    double fromSideDistance = signedDistanceSnapped(pBegin);
    double toSideDistance = signedDistanceSnapped(pEnd);

    return interpolateCrossing(pBegin, pEnd, fromSideDistance, toSideDistance);
  }

  private Point3d interpolateCrossing(Point3d pBegin, Point3d pEnd, double pFromSideDistance, double pToSideDistance) {
    // An endpoint on the plane is itself the crossing. Both endpoints on the plane, or both on one
    // side, give null.
    if (pFromSideDistance == 0 && pToSideDistance != 0) {
      return pBegin;
    }
    if (pToSideDistance == 0 && pFromSideDistance != 0) {
      return pEnd;
    }
    if ((pFromSideDistance <= 0 && pToSideDistance <= 0) || (pFromSideDistance >= 0 && pToSideDistance >= 0)) {
      return null;
    }

    // Linear interpolation by the distance ratio: distances -1 and 3 give t = 1/(1+3) = 0.25, the
    // point a quarter of the way from pBegin to pEnd.
    Point3d intersectionPoint = new Point3d();
    Vector3d pV = new Vector3d(pEnd.x - pBegin.x, pEnd.y - pBegin.y, pEnd.z - pBegin.z);
    intersectionPoint.scaleAdd(Math.abs(pFromSideDistance) / (Math.abs(pFromSideDistance) + Math.abs(pToSideDistance)), pV, pBegin);

    return intersectionPoint;
  }

  public Point3d intersectSegmentWithTolerance(Point3d pBegin, Point3d pEnd, double pTolerance) {
    double fromSideDistance = signedDistance(pBegin, pTolerance);
    double toSideDistance = signedDistance(pEnd, pTolerance);

    return interpolateCrossing(pBegin, pEnd, fromSideDistance, toSideDistance);
  }
}
