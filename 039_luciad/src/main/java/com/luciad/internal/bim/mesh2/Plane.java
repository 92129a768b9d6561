package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.tessellation.OrientationProvider;
import com.luciad.internal.bim.tessellation.OrientedPoint;
import com.luciad.internal.bim.tessellation.Tessellator;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * BimGeometry representing a plane.
 */
public class Plane extends BimGeometry implements OrientationProvider {

  private final Vector3d normal;
  /**
   * Read lazily by the superclass for the first point and reference direction, so it must be
   * non-null and non-empty by the time those are requested.
   */
  private final Contour fOuterContour;
  private final List<Contour> holeContours;
  /**
   * An offset to apply to the plane coordinates.
   */
  private final Vector3d offset;

  Plane(
      int aId,
      BimMaterial aMaterial,
      TLcdXYZBounds aAoi,
      TLcdXYZPoint aAnchorPoint,
      Vector3d aNormal,
      Contour aOuterContour,
      List<Contour> aHoleContours,
      Vector3d aOffset
  ) {
    super(
        aId,
        aMaterial,
        aAoi,
        aAnchorPoint,
        () -> GeometryMath.toPoint3d(aOuterContour.getStartPoint()),
        aOuterContour::getReferenceDirection,
        () -> aNormal
    );
    normal = aNormal;
    fOuterContour = aOuterContour;
    holeContours = aHoleContours;
    offset = aOffset;
  }

  /**
   * Returns a new builder for building plane shapes.
   *
   * @return A new plane builder.
   */
  public static PlaneBuilder builder() {
    return new PlaneBuilder();
  }

  @Override
  public boolean isLodDependent() {
    return anyLodDependent(Stream.concat(Stream.of(fOuterContour), holeContours.stream()));
  }

  @Override
  public ContourResult buildMesh(int aLOD, BimMaterial aMaterial, double aBoundaryTolerance) throws ContourException {
    List<Point3d> srcPoints;   // used for tesselation
    Vector3d calculatedNormal; // normal calculated from the outer contour points
    boolean ambiguousPointOrder;
    try {
      //all the points of the outer contour
      srcPoints = Normals.copyPoints(fOuterContour.toPolyline(aLOD, aBoundaryTolerance).getPoints());
      // The offset is applied before the normal is computed. Hole points get the same offset, so
      // the hole-versus-outer point comparison below sees translated coordinates on both sides.
      Normals.translate(srcPoints, offset);
      // determine which ordering of the point array to use to have consistent orientation
      calculatedNormal = Normals.computeNormal(srcPoints);
      double angleInRadToCalculatedNormal = calculatedNormal.angle(normal);
      // if the calculated normal is roughly perpendicular to the plane normal, the point order is ambiguous
      ambiguousPointOrder = angleInRadToCalculatedNormal > Math.PI / 4 && angleInRadToCalculatedNormal < 3 * Math.PI / 4;
      // if the calculated normal points away from the plane normal, reverse the order of the points
      if (angleInRadToCalculatedNormal > Math.PI / 2) {
        srcPoints = Normals.reverse(srcPoints);
      }
    } catch (ContourException e) {
      throw new ContourException("PlaneDiscretizationError_OuterContourError:" + aLOD + ":" + getId(), e);
    }

    List<List<Point3d>> holes = new ArrayList<>();
    try {
      for (Contour holeCandidate : holeContours) {
        //all points of a hole
        List<Point3d> holeSrcPoints = Normals.copyPoints(holeCandidate.toPolyline(aLOD, aBoundaryTolerance).getPoints());
        Normals.translate(holeSrcPoints, offset);
        Vector3d holeNormal = Normals.computeNormal(holeSrcPoints);
        // if the normal of the hole points roughly in the same direction as the plane normal, we reverse the hole points
        if (holeNormal.angle(normal) < Math.PI / 2) {
          holeSrcPoints = Normals.reverse(holeSrcPoints);
        }
        // If any of the hole points is one of the outer contour points, the hole is ignored.
        boolean validHole = true;
        // A hole that shares even one point with the outer contour is dropped silently and not
        // reported as an error, so the plane is tessellated without it.
        for (Point3d holeSrcPoint : holeSrcPoints) {
          if (MeshUtils.containsPoint(srcPoints, holeSrcPoint)) {
            validHole = false;
            break;
          }
        }
        if (validHole) {
          holes.add(holeSrcPoints);
        }
      }
    } catch (ContourException e) {
      throw new ContourException("PlaneDiscretizationError_HoleContourError:" + aLOD + ":" + this, e);
    }

    ContourResult result = new ContourResult();
    Tessellator.tessellate(srcPoints, holes, normal, resolveMaterial(aMaterial), this, result);
    // An empty result is the only failure signal from the tessellator. The retry appends to the
    // same result, which is still empty at that point.
    if (result.getVertexCount() == 0) {
      if (ambiguousPointOrder) {
        // retry with the normal calculated from the outer contour
        Tessellator.tessellate(srcPoints, holes, calculatedNormal, resolveMaterial(aMaterial), this, result);
      }
      if (result.getVertexCount() == 0) {
        throw new ContourException("PlaneDiscretizationError_TesselationError:" + aLOD + ":" + getLabel());
      }
    }

    return result;
  }

  @Override
  public String getTypeName() {
    return "Plane";
  }

  @Override
  public String describe() {
    return String.format(Locale.US, "Plane(%s)[%s,%s]", getMaterial(),
                         fOuterContour.describeContour(),
                         holeContours.stream().map(Contour::describeContour).collect(
                             Collectors.joining(","))
    );
  }

  @Override
  public boolean isEquivalent(Object other, Matrix4d thisTransform, Matrix4d otherTransform, double aTolerance) {
    // Holes are compared pairwise in list order, so the same holes added in a different order are
    // not equivalent.
    if (other instanceof Plane) {
      Plane otherPlane = (Plane) other;
      // The material should be the same
      if (!getMaterial().equals(otherPlane.getMaterial())) {
        return false;
      }

      // Need the same amount of holes
      if (holeContours.size() != otherPlane.holeContours.size()) {
        return false;
      }

      // The offsets are applied before the given transforms when comparing the contours.
      Matrix4d thisEffectiveTransform = new Matrix4d();
      thisEffectiveTransform.setIdentity();
      thisEffectiveTransform.setTranslation(offset);
      thisEffectiveTransform.mul(thisTransform, thisEffectiveTransform);
      Matrix4d otherEffectiveTransform = new Matrix4d();
      otherEffectiveTransform.setIdentity();
      otherEffectiveTransform.setTranslation(otherPlane.offset);
      otherEffectiveTransform.mul(otherTransform, otherEffectiveTransform);

      //First the outer contour should be the same
      if (!fOuterContour.matches(otherPlane.fOuterContour, thisEffectiveTransform, otherEffectiveTransform, aTolerance)) {
        return false;
      }

      //All the holes should be the same
      for (int i = 0; i < holeContours.size(); i++) {
        if (!holeContours.get(i).matches(otherPlane.holeContours.get(i), thisEffectiveTransform, otherEffectiveTransform,
                                         aTolerance)) {
          return false;
        }
      }

      return true;
    }
    return false;
  }

  @Override
  public com.luciad.internal.bim.tessellation.OrientedPoint getOrientedPoint(Point3d aPoint) {
    return new OrientedPoint(aPoint, normal);
  }

  @Override
  public String getDetails() {
    String result = super.getDetails();
    result += "; Normal=(" + normal.x + "," + normal.y + "," + normal.z + ")";
    result += "; OuterContour=" + fOuterContour;
    if (!holeContours.isEmpty()) {
      result += "; " + holeContours.stream().map(holeContour -> "HoleContour=" + holeContour.toString()).collect(
          Collectors.joining("; "));
    }
    return result;
  }
}
