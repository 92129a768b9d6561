/*
 * Accumulates a 4x4 transformation matrix while visiting IFC placements and Cartesian
 * transformation operators. The matrix starts as identity, and every step pre-multiplies a new
 * matrix onto it (M = step x M), so steps taken later act after earlier ones. Axis placements
 * contribute axes, then translation; operators contribute scaling, then axes, then translation. A
 * local placement visits its own relative placement before its parent placement, so a chain yields
 * parent x ... x local. The state is not reset, so one instance serves one matrix.
 */
package com.luciad.internal.format.ifc.ifc4;

import org.apache.commons.lang3.ObjectUtils;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

class TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor extends TLcdModelVisitorBase {

  /**
   * Every visit step pre-multiplies into this matrix. The getter hands out this same instance.
   */
  private final Matrix4d fTransformationMatrix = new Matrix4d();

  public Matrix4d getTransformationMatrix() {
    return fTransformationMatrix;
  }

  public TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor() {
    fTransformationMatrix.setIdentity();
  }

  /**
   * Returns the default X axis projected orthogonal to the given Z direction, normalised.
   */
  private static Vector3d firstProjAxis(Vector3d aZaxis) {
    // Starts from the X axis, falling back to the Y axis when the zero cross product shows X
    // parallel to Z, then removes the Z component. Example: Z (1,0,1) gives (0.5,0,-0.5) before
    // normalising, so (0.707,0,-0.707); Z (1,0,0) falls back to Y and returns (0,1,0).
    Vector3d v = new Vector3d(TLcdIFCTransformationMatrixUtil.X_AXIS);
    Vector3d c = new Vector3d();
    c.cross(aZaxis, v);
    if (c.lengthSquared() == 0) {
      v.set(TLcdIFCTransformationMatrixUtil.Y_AXIS);
    }
    Vector3d z = new Vector3d(aZaxis);
    z.normalize();
    // z was normalised above, so subtracting (v·z)z removes exactly the part of v along Z.
    v.scaleAdd(-v.dot(z), z, v);
    v.normalize();
    return v;
  }

  @Override
  public void visitIfcObjectPlacement(ALinIfcObjectPlacement aObjectPlacement) {
    // Only local placements are handled; other object placement kinds throw.
    throw new UnsupportedEntityException(aObjectPlacement);
  }

  @Override
  public void visitIfcLocalPlacement(TLinIfcLocalPlacement aLocalPlacement) {
    ILinIfcAxis2Placement refPlacement = aLocalPlacement.getRelativePlacement();
    if (refPlacement != null) {
      // The entity's relative placement is applied first and its parent afterwards, giving parent
      // x local. Swapping these calls would place the parent frame inside the local one.
      refPlacement.accept(this);
    }
    ALinIfcObjectPlacement placementRelTo = aLocalPlacement.getPlacementRelTo();
    if (placementRelTo != null) {
      // Recurses up the chain, and each ancestor's matrix ends up further to the left.
      placementRelTo.accept(this);
    }
  }

  @Override
  public void visitIfcAxis2Placement2D(TLinIfcAxis2Placement2D aAxis2Placement2D) {
    //set local x and y axis
    Vector3d Xaxis = TLcdIFCGeometricUtil.toVector(aAxis2Placement2D.getRefDirection());
    // Rotation is skipped when there is no reference direction or it exactly equals (1,0,0). The
    // comparison is exact, so (0.9999999,0,0) still builds a matrix.
    if (Xaxis != null && !Xaxis.equals(TLcdIFCTransformationMatrixUtil.X_AXIS)) {
      //calculate Y axis by crossing the default Z axis with Xaxis, so that axis vectors remain orthonormal
      Vector3d Yaxis = new Vector3d();
      Yaxis.cross(TLcdIFCTransformationMatrixUtil.Z_AXIS, Xaxis);

      // The columns are the local X, Y and Z axes, so the matrix maps local coordinates into the
      // parent frame. Z stays (0,0,1) for a 2D placement.
      Matrix4d localCoordinateSystem = new Matrix4d(Xaxis.x, Yaxis.x, 0, 0,
                                                    Xaxis.y, Yaxis.y, 0, 0,
                                                    Xaxis.z, Yaxis.z, 1, 0,
                                                    0, 0, 0, 1
      );
      fTransformationMatrix.mul(localCoordinateSystem, fTransformationMatrix);

    }
    //translate
    Point3d location = TLcdIFCGeometricUtil.toPoint(aAxis2Placement2D.getLocation());
    // A zero location skips the translation; for a 2D placement only x and y are tested.
    if (location.x != 0d || location.y != 0d) {
      Matrix4d translation = new Matrix4d();
      translation.setIdentity();
      translation.setTranslation(new Vector3d(location));
      fTransformationMatrix.mul(translation, fTransformationMatrix);
    }
  }

  @Override
  public void visitIfcAxis2Placement3D(TLinIfcAxis2Placement3D aAxis2Placement3D) {
    Vector3d Xaxis = TLcdIFCGeometricUtil.toVector(aAxis2Placement3D.getRefDirection());
    Vector3d Zaxis = TLcdIFCGeometricUtil.toVector(aAxis2Placement3D.getAxis());
    // A rotation is built when either given axis differs from its default. Any missing axis is
    // then defaulted or derived.
    if (!(Xaxis == null || Xaxis.equals(TLcdIFCTransformationMatrixUtil.X_AXIS)) || !(Zaxis == null || Zaxis.equals(TLcdIFCTransformationMatrixUtil.Z_AXIS))) {
      //set new directional axis locally, or default to Z axis and an X axis orthogonal to it if not given
      Zaxis = ObjectUtils.getIfNull(Zaxis, TLcdIFCTransformationMatrixUtil.Z_AXIS);
      // Without a reference direction, X is derived from Z. For example, Z (1,0,0) gives X (0,1,0)
      // and Y = Z x X = (0,0,1).
      Xaxis = Xaxis != null ? Xaxis : firstProjAxis(Zaxis);
      //calculate local Y axis by crossing Zaxis with Xaxis, so that axis vectors remain orthonormal
      Vector3d Yaxis = new Vector3d();
      Yaxis.cross(Zaxis, Xaxis);

      Matrix4d localCoordinateSystem = new Matrix4d(Xaxis.x, Yaxis.x, Zaxis.x, 0,
                                                    Xaxis.y, Yaxis.y, Zaxis.y, 0,
                                                    Xaxis.z, Yaxis.z, Zaxis.z, 0,
                                                    0, 0, 0, 1
      );
      // The translation is pre-multiplied after the rotation, so points are first rotated and then
      // moved by the location.
      fTransformationMatrix.mul(localCoordinateSystem, fTransformationMatrix);

    }
    //translate
    Point3d location = TLcdIFCGeometricUtil.toPoint(aAxis2Placement3D.getLocation());
    if (location.x != 0d || location.y != 0d || location.z != 0d) {
      Matrix4d translation = new Matrix4d();
      translation.setIdentity();
      translation.setTranslation(new Vector3d(location));
      fTransformationMatrix.mul(translation, fTransformationMatrix);
    }
  }

  @Override
  public void visitIfcCartesianTransformationOperator2D(TLinIfcCartesianTransformationOperator2D aCartesianTransformationOperator2D) {
    // Scale sets both factors, and Scale2 of the non-uniform subtype overrides only y. For
    // example, Scale 2 with Scale2 3 gives factors (2, 3).
    double[] scaling = new double[]{1, 1};

    TLinIfcReal scale = aCartesianTransformationOperator2D.getScale();
    if (scale != null) {
      scaling[0] = scaling[1] = scale.getValue();
    }
    if (aCartesianTransformationOperator2D instanceof TLinIfcCartesianTransformationOperator2DnonUniform) {
      TLinIfcReal scale2 = ((TLinIfcCartesianTransformationOperator2DnonUniform) aCartesianTransformationOperator2D).getScale2();
      if (scale2 != null) {
        scaling[1] = scale2.getValue();
      }
    }
    // Unit factors skip the scaling matrix entirely.
    if (scaling[0] != 1d || scaling[1] != 1d) {
      Matrix4d scalingMatrix = new Matrix4d();
      scalingMatrix.setIdentity();
      scalingMatrix.setElement(0, 0, scaling[0]);
      scalingMatrix.setElement(1, 1, scaling[1]);
      fTransformationMatrix.mul(scalingMatrix, fTransformationMatrix);
    }
    //set new local x and y axis
    Vector3d Xaxis = TLcdIFCGeometricUtil.toVector(aCartesianTransformationOperator2D.getAxis1());
    Vector3d Yaxis = TLcdIFCGeometricUtil.toVector(aCartesianTransformationOperator2D.getAxis2());
    if (!(Xaxis == null || Xaxis.equals(TLcdIFCTransformationMatrixUtil.X_AXIS)) || !(Yaxis == null || Yaxis.equals(TLcdIFCTransformationMatrixUtil.Y_AXIS))) {
      Xaxis = ObjectUtils.getIfNull(Xaxis, TLcdIFCTransformationMatrixUtil.X_AXIS);
      // A missing Axis2 becomes Axis1 turned 90 degrees counter-clockwise in the XY plane. For
      // example, X (0,1,0) gives Y (-1,0,0) and Z = X x Y = (0,0,1).
      Yaxis = Yaxis != null ? Yaxis : new Vector3d(-Xaxis.y, Xaxis.x, 0);
      //calculate local Zaxis by crossing both axes, so that axis vectors remain orthonormal
      Vector3d Zaxis = new Vector3d();
      Zaxis.cross(Xaxis, Yaxis);

      Matrix4d localCoordinateSystem = new Matrix4d(Xaxis.x, Yaxis.x, Zaxis.x, 0,
                                                    Xaxis.y, Yaxis.y, Zaxis.y, 0,
                                                    Xaxis.z, Yaxis.z, Zaxis.z, 0,
                                                    0, 0, 0, 1
      );
      fTransformationMatrix.mul(localCoordinateSystem, fTransformationMatrix);

    }
    //translate
    Point3d translation = TLcdIFCGeometricUtil.toPoint(aCartesianTransformationOperator2D.getLocalOrigin());
    // Unlike the 2D placement, z is tested as well.
    if (translation.x != 0d || translation.y != 0d || translation.z != 0d) {
      Matrix4d translationMatrix = new Matrix4d();
      translationMatrix.setIdentity();
      translationMatrix.setTranslation(new Vector3d(translation));
      fTransformationMatrix.mul(translationMatrix, fTransformationMatrix);
    }
  }

  @Override
  public void visitIfcCartesianTransformationOperator3D(TLinIfcCartesianTransformationOperator3D aCartesianTransformationOperator3D) {
    // Scale sets all three factors, and Scale2 and Scale3 of the non-uniform subtype override y
    // and z individually.
    double[] scaling = new double[]{1, 1, 1};

    TLinIfcReal scale = aCartesianTransformationOperator3D.getScale();
    if (scale != null) {
      scaling[0] = scaling[1] = scaling[2] = scale.getValue();
    }
    if (aCartesianTransformationOperator3D instanceof TLinIfcCartesianTransformationOperator3DnonUniform) {
      TLinIfcReal scale2 = ((TLinIfcCartesianTransformationOperator3DnonUniform) aCartesianTransformationOperator3D).getScale2();
      if (scale2 != null) {
        scaling[1] = scale2.getValue();
      }
      TLinIfcReal scale3 = ((TLinIfcCartesianTransformationOperator3DnonUniform) aCartesianTransformationOperator3D).getScale3();
      if (scale3 != null) {
        scaling[2] = scale3.getValue();
      }
    }
    if (scaling[0] != 1d || scaling[1] != 1d || scaling[2] != 1d) {
      Matrix4d scalingMatrix = new Matrix4d();
      // This Matrix4d is not set to identity first, so all four diagonal entries, including (3,3)
      // = 1, are written explicitly.
      scalingMatrix.setElement(0, 0, scaling[0]);
      scalingMatrix.setElement(1, 1, scaling[1]);
      scalingMatrix.setElement(2, 2, scaling[2]);
      scalingMatrix.setElement(3, 3, 1d);
      fTransformationMatrix.mul(scalingMatrix, fTransformationMatrix);
    }
    //set new local x, y and z axis
    Vector3d Xaxis = TLcdIFCGeometricUtil.toVector(aCartesianTransformationOperator3D.getAxis1());
    Vector3d Yaxis = TLcdIFCGeometricUtil.toVector(aCartesianTransformationOperator3D.getAxis2());
    Vector3d Zaxis = TLcdIFCGeometricUtil.toVector(aCartesianTransformationOperator3D.getAxis3());
    if (!(Xaxis == null || Xaxis.equals(TLcdIFCTransformationMatrixUtil.X_AXIS)) || !(Yaxis == null || Yaxis.equals(TLcdIFCTransformationMatrixUtil.Y_AXIS)) || !(Zaxis == null || Zaxis.equals(TLcdIFCTransformationMatrixUtil.Z_AXIS))) {
      // Z is defaulted first because a missing X is derived from it; a missing Y is then Z x X.
      Zaxis = ObjectUtils.getIfNull(Zaxis, TLcdIFCTransformationMatrixUtil.Z_AXIS);
      Xaxis = Xaxis != null ? Xaxis : firstProjAxis(Zaxis);
      if (Yaxis == null) {
        Yaxis = new Vector3d();
        Yaxis.cross(Zaxis, Xaxis);
      }
      // Axes that are given are used as given, so non-orthogonal input axes produce a sheared
      // transform; missing ones are derived from the others.
      Matrix4d localCoordinateSystem = new Matrix4d(Xaxis.x, Yaxis.x, Zaxis.x, 0,
                                                    Xaxis.y, Yaxis.y, Zaxis.y, 0,
                                                    Xaxis.z, Yaxis.z, Zaxis.z, 0,
                                                    0, 0, 0, 1
      );
      fTransformationMatrix.mul(localCoordinateSystem, fTransformationMatrix);
    }
    //translate
    Point3d translation = TLcdIFCGeometricUtil.toPoint(aCartesianTransformationOperator3D.getLocalOrigin());
    if (translation.x != 0d || translation.y != 0d || translation.z != 0d) {
      Matrix4d translationMatrix = new Matrix4d();
      translationMatrix.setIdentity();
      translationMatrix.setTranslation(new Vector3d(translation));
      fTransformationMatrix.mul(translationMatrix, fTransformationMatrix);
    }
  }
}
