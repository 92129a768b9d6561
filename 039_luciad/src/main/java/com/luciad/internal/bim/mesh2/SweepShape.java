/*
 * Builds a triangle mesh by rotating a profile contour about an axis through a center point, by a
 * given angle. buildMesh discretizes the profile and has sweepRings rotate copies of it into rings
 * using rotationQuaternion. It then joins each pair of neighbouring rings with two triangles per
 * profile segment, and adds cap polygons when the closed flag is set. getInstanceKey and matches
 * let two sweeps placed by different location matrices be recognized as copies of one another.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.internal.bim.tessellation.Triangulator;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector4d;

public class SweepShape extends BimGeometry {

  public static final double EPSILON = 1.0E-6;

  private final Point3d center;
  private final Contour profile;
  private final Vector3d axis;
  /**
   * Sweep angle in radians; 2π or more counts as a full turn, where the last ring joins back to
   * ring 0 instead of leaving an open edge.
   */
  private final double angle;
  /**
   * When set, buildMesh adds caps: the start and end profiles for a partial turn with a closed
   * profile, or the polygons traced by the profile's end points for a full turn.
   */
  private final boolean closed;

  SweepShape(int aObjectId, BimMaterial aMaterial, TLcdXYZBounds aBounds, TLcdXYZPoint aAnchor, Point3d aCenter, Contour aProfile, Vector3d aAxis, double aAngle, boolean aIsClosed) {
    super(
        aObjectId, aMaterial, aBounds, aAnchor,
        () -> aCenter,
        aProfile::getStartPoint,
        () -> aAxis);

    center = aCenter;
    profile = aProfile;
    axis = aAxis;
    angle = aAngle;
    closed = aIsClosed;
  }

  public static SweepBuilder builder() {
    return new SweepBuilder();
  }

  @Override
  public boolean isValid() {
    // Validity depends only on the profile; axis, angle and center are not checked.
    return profile.isValid();
  }

  @Override
  public ContourResult buildMesh(int aTessellationFactor, BimMaterial aMaterial, double aChordHeight) throws ContourException {
    aMaterial = resolveMaterial(aMaterial);

    List<Point3d> allPoints;
    try {
      allPoints = profile.toPolyline(aTessellationFactor, aChordHeight).getPoints();
    } catch (ContourException e) {
      // The message of the caught exception is dropped; the new one carries only the tessellation
      // factor and object id.
      throw new ContourException("SweepDiscretizationError_SweepContourError:" + aTessellationFactor + ":" + getObjectId());
    }

    // the profile may be made explicitly closed, and with smooth ends
    // in this case we do not duplicate the geometry at the profile seam
    boolean isClosed = Normals.isClosed(allPoints, 1E-6);
    boolean hasSmoothEnds = profile.hasSmoothEnds(aChordHeight);
    List<Point3d> polygonPoints;
    // The last point repeats the first, so dropping it leaves distinct points only; the closing
    // triangles below then link the last point back to index 0.
    if (isClosed && hasSmoothEnds) {
      polygonPoints = new ArrayList<>();
      for (int i = 0; i < allPoints.size() - 1; i++) {
        polygonPoints.add(allPoints.get(i));
      }
    } else {
      polygonPoints = allPoints;
    }

    List<Point3d> resultPoints = new ArrayList<>();
    List<Point3d> faceCapPoints1 = new ArrayList<>(), faceCapPoints2 = new ArrayList<>();
    List<Point3d> outline1 = new ArrayList<>();
    List<Point3d> outline2 = new ArrayList<>();

    // resultPoints receives aTessellationFactor rings of polygonPoints.size() vertices each, ring
    // i starting at index i * nbInner.
    sweepRings(polygonPoints, aTessellationFactor, angle, axis, center, closed, resultPoints, faceCapPoints1, faceCapPoints2, isClosed, outline1, outline2);

    // A full turn has as many bands as rings, a partial turn one fewer. With factor 4, a full turn
    // joins rings 0-1, 1-2, 2-3, 3-0, while a partial turn joins 0-1, 1-2, 2-3.
    int skipLast = angle >= 2 * Math.PI ? 0 : 1;
    int nbRings = aTessellationFactor - skipLast;
    int nbInner = polygonPoints.size();

    TriangleIndexList triangles = new TriangleIndexList();
    for (int i = 0; i < nbRings; i++) {
      // Index of the next ring; the modulo only wraps, to ring 0, in the full-turn case.
      int isl = (i + 1) % aTessellationFactor;
      int ili = i * nbInner;
      int isi = isl * nbInner;
      int il = ili;
      int sl = isi;

      // Each profile segment spans a quad between ring i and the next ring, split along the
      // diagonal ili to isi+1 into two triangles of the same winding.
      for (int j = 0; j < nbInner - 1; j++) {
        addTriangleIfValid(triangles, resultPoints, ili, ili + 1, isi + 1);
        addTriangleIfValid(triangles, resultPoints, ili, isi + 1, isi);
        ili++;
        isi++;
      }

      // If the profile is closed but its ends are not smooth, the last point still equals the
      // first, so these closing triangles are degenerate and addTriangleIfValid drops them.
      if (isClosed) {
        addTriangleIfValid(triangles, resultPoints, ili, il, sl);
        addTriangleIfValid(triangles, resultPoints, ili, sl, isi);
      }
    }

    List<Vector3d> vertexNormals = MeshUtils.computeVertexNormals(resultPoints, triangles);
    // The reference normal comes from the profile, taken about the polygon centroid for a closed
    // profile or about the sweep center otherwise. Within 45 degrees of the first vertex normal
    // the winding is kept; otherwise flip becomes -1. A null reference keeps 1.
    double flip = 1;
    Vector3d tmpNormal = Normals.computeNormal(allPoints, isClosed ? Normals.centroid(polygonPoints) : new Point3d(center.x, center.y, center.z), 0);
    if (tmpNormal != null) {
      //Check whether the front face matches the triangle orientation (that is, whether or not we have to flip the normals)
      flip = tmpNormal.angle(vertexNormals.get(0)) < Math.PI / 4. ? 1.0 : -1.0;
    }
    ContourResult result = new ContourResult();
    MeshUtils.buildMesh(resultPoints, vertexNormals, aMaterial, triangles, flip, result);

    if (closed) {
      if (angle < Math.PI * 2) {

        if (isClosed) {
          List<Point3d> faceCapPolygonPoints1 = Normals.copyPoints(polygonPoints);
          List<Point3d> faceCapPolygonPoints2 = Normals.copyPoints(outline2);

          Vector3d normal1 = Normals.computeNormal(faceCapPolygonPoints1);

          // outline1 holds ring 1, so this vector points from the start profile into the swept
          // body; a cap normal within 90 degrees of it is negated to face away from the body.
          Vector3d line = new Vector3d(outline1.get(0));
          line.sub(polygonPoints.get(0));
          //reverse the normal when needed
          if (line.angle(normal1) < Math.PI / 2) {
            normal1.negate();
          }

          // rotationQuaternion(1, 1, ...) turns by the whole sweep angle, carrying the start
          // normal to the end profile; negating it makes the end cap face the other way.
          Vector3d normal2 = GeometryMath.reflect(rotationQuaternion(1, 1, axis, angle), new Vector3d(normal1));
          normal2.negate();

          Triangulator.tessellatePolygon(faceCapPolygonPoints1, normal1, aMaterial, result);
          Triangulator.tessellatePolygon(faceCapPolygonPoints2, normal2, aMaterial, result);
        }
      } else {
        // For a full turn, faceCapPoints1 holds the last profile point of every ring and
        // faceCapPoints2 the first, each tracing a polygon around the axis, capped with normals
        // along +axis and -axis.
        Triangulator.tessellatePolygon(faceCapPoints1, axis, aMaterial, result);
        Vector3d n = new Vector3d(axis);
        n.negate();
        n.normalize();
        Triangulator.tessellatePolygon(faceCapPoints2, n, aMaterial, result);
      }
    }

    // Reached when neither the bands nor the caps produced any vertex.
    if (result.getVertexCount() == 0) {
      throw new ContourException("SweepDiscretizationError_TesselationError:" + aTessellationFactor + ":" + getObjectId());
    }

    return result;
  }

  /**
   * Skips a triangle whose corners coincide pairwise within 1e-10, as happens where a profile
   * point lies on the sweep axis and keeps the same position in every ring.
   */
  private void addTriangleIfValid(TriangleIndexList aTriangleIndexList, List<Point3d> aResultPoints, int p0, int p1, int p2) {
    Point3d a = aResultPoints.get(p0);
    Point3d b = aResultPoints.get(p1);
    Point3d c = aResultPoints.get(p2);
    if (!a.epsilonEquals(b, 1e-10) && !b.epsilonEquals(c, 1e-10) && !a.epsilonEquals(c, 1e-10)) {
      aTriangleIndexList.addTriangle(p0, p1, p2);
    }
  }

  @Override
  public String getTypeName() {
    return "Sweep";
  }

  /**
   * Ring i is aInnerPoints rotated by aAngle * i / nbRings. For a partial turn nbRings is the ring
   * count minus one, so the last ring lands exactly on aAngle; for a full turn ring 0 is not
   * repeated at 2π. Example: 4 divisions and π/2 give rings at 0, π/6, π/3, π/2.
   */
  static void sweepRings(List<Point3d> aInnerPoints, int aMajorDivisions, double aAngle, Vector3d aSweepAxis, Point3d aSweepCenter, boolean aIsSweepClosed, List<Point3d> aSweepVertices, List<Point3d> aFaceCapPoints1, List<Point3d> aFaceCapPoints2, boolean aIsSweepProfileClosed, List<Point3d> aOutline1, List<Point3d> aOutline2) {
    int nbRings = aMajorDivisions - (aAngle >= 2 * Math.PI ? 0 : 1);

    //Sweep the points around the axis through aSweepCenter
    for (int i = 0; i < aMajorDivisions; i++) {
      Vector4d quaternion = rotationQuaternion(i, nbRings, aSweepAxis, aAngle);
      for (Point3d point : aInnerPoints) {
        // The point is moved so the sweep center is the origin, rotated by the quaternion, then
        // moved back.
        Vector3d reflectedPoint = GeometryMath.reflect(quaternion, new Vector3d(point.x - aSweepCenter.x, point.y - aSweepCenter.y, point.z - aSweepCenter.z));
        Point3d sweepVertex = new Point3d(reflectedPoint.x + aSweepCenter.x, reflectedPoint.y + aSweepCenter.y, reflectedPoint.z + aSweepCenter.z);
        aSweepVertices.add(sweepVertex);

        // Outlines serve only the partial-turn caps of a closed profile: ring 1 gives the sweep
        // direction, the last ring is the end cap.
        if (aAngle < Math.PI * 2 && aIsSweepProfileClosed) {
          if (i == 1) {
            aOutline1.add(sweepVertex);
          }
          if (i == aMajorDivisions - 1) {
            aOutline2.add(sweepVertex);
          }
        }
      }

      if (aIsSweepClosed) {
        int innerPathSize = aInnerPoints.size();
        //get the last and the first point of the current ring
        Point3d point1 = new Point3d(aSweepVertices.get(aSweepVertices.size() - 1));
        Point3d point2 = new Point3d(aSweepVertices.get(aSweepVertices.size() - innerPathSize));
        aFaceCapPoints1.add(point1);
        aFaceCapPoints2.add(point2);
      }
    }
  }

  /**
   * Returns (axis * sin(θ/2), cos(θ/2)) with θ = aAngle * aSectionNumber / aNbSections, which is a
   * pure rotation only for a unit-length axis. Example: section 2 of 4 with aAngle π gives θ =
   * π/2.
   */
  private static Vector4d rotationQuaternion(double aSectionNumber, double aNbSections, Vector3d aRotationAxis, double aAngle) {
    double angle = aAngle * (aSectionNumber / aNbSections);
    double sa = Math.sin(angle * 0.5);
    return new Vector4d(aRotationAxis.x * sa, aRotationAxis.y * sa, aRotationAxis.z * sa, Math.cos(angle * 0.5));
  }

  @Override
  public String describeBounds() {
    return super.describeBounds() + "; Center=" + center
           + "; SweepContour=" + profile
           + "; SweepAxis=" + axis
           + "; SweepAngle=" + angle
           + "; Closed=" + closed;
  }

  @Override
  public String getInstanceKey() {
    // Locale.US fixes the decimal point. Center and axis enter only through the profile start's
    // distance from the center, so copies placed elsewhere can share a key.
    return String.format(Locale.US, "Sweep(%s,%.3f,%.3f)[%s]", getMaterial(), angle, profile.getStartPoint().distance(center), profile.getInstanceKey());
  }

  @Override
  public boolean matches(Object aOther, Matrix4d aMyLocation, Matrix4d aHisLocation, double aPlacementTolerance) {
    if (aOther instanceof SweepShape that) {
      //Compare the materials
      if (!getMaterial().equals(that.getMaterial())) {
        return false;
      }
      //Compare the closedness
      if (closed != that.closed) {
        return false;
      }
      //Compare the angles
      if (!GeometryMath.isNearlyEqual(angle, that.angle, 1.0e-10)) {
        return false;
      }
      //Compare the centers
      Point3d cA = new Point3d(center);
      aMyLocation.transform(cA);
      Point3d cB = new Point3d(that.center);
      aHisLocation.transform(cB);
      if (!cA.epsilonEquals(cB, aPlacementTolerance)) {
        return false;
      }

      //Compare the axis
      Point3d aA = new Point3d(center);
      Vector3d vA = new Vector3d(axis);
      vA.normalize();
      aA.add(vA);
      aMyLocation.transform(aA);
      Point3d aB = new Point3d(that.center);
      Vector3d vB = new Vector3d(that.axis);
      vB.normalize();
      aB.add(vB);
      aHisLocation.transform(aB);
      if (!aA.epsilonEquals(aB, aPlacementTolerance)) {
        return false;
      }

      //Compare the profile
      return profile.matches(that.profile, aMyLocation, aHisLocation, aPlacementTolerance);
    }

    return false;
  }
}
