/*
 * Builds one 4x4 homogeneous matrix by walking IFC placements and Cartesian transformation
 * operators through the visitor callbacks. The matrix starts as identity, and each visit
 * premultiplies it with a scale, a rotation and a translation matrix, in that order. So a point is
 * scaled first, then rotated, then moved, and anything visited later wraps everything visited
 * earlier. For a local placement the relative placement is visited before the placement it is
 * relative to, so the parent's transform ends up outermost. The single matrix is changed in place
 * and is also what the getter returns, so a visitor serves one traversal.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import org.apache.commons.lang3.ObjectUtils;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Accumulates the transformation matrix of the visited placements and transformation operators.
 */
class TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor extends TLcdModelVisitorBase {

  /**
   * Accumulated result; every visit replaces it with NewMatrix × fTransformationMatrix through
   * mul(a, this), so it has to start as identity, which the constructor sets.
   */
  private final Matrix4d fTransformationMatrix = new Matrix4d();

  public Matrix4d getTransformationMatrix() {
    // Returns the accumulator itself, so further visits on this visitor change a matrix that has
    // already been handed out.
    return fTransformationMatrix;
  }

  public TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor() {
    fTransformationMatrix.setIdentity();
  }

  /**
   * Returns the default X axis projected orthogonal to the given Z direction, normalised.
   */
  private static Vector3d firstProjAxis(Vector3d aZDir) {
    // Works on a copy so the in-place operations below leave the shared X_AXIS constant unchanged.
    Vector3d v = new Vector3d(TLcdIFCTransformationMatrixUtil.X_AXIS);
    Vector3d c = new Vector3d();
    c.cross(aZDir, v);
    // A zero cross product means Z is parallel to X, where projecting X would give a zero vector,
    // so Y is projected instead.
    if (c.lengthSquared() == 0) {
      v.set(TLcdIFCTransformationMatrixUtil.Y_AXIS);
    }
    Vector3d z = new Vector3d(aZDir);
    z.normalize();
    // Removes the component along the unit z, v = v − (v·z)z; e.g. Z=(1,1,0) gives
    // z≈(0.707,0.707,0), v·z≈0.707, v=(0.5,−0.5,0), normalised to ≈(0.707,−0.707,0).
    v.scaleAdd(-v.dot(z), z, v);
    v.normalize();
    return v;
  }

  @Override
  public void visitIfcObjectPlacement(ALinIfcObjectPlacement aLinIfcObjectPlacement) {
    // A placement that dispatches to this generic callback is rejected, and the exception leaves
    // the traversal and the getTransformationMatrix call that started it.
    throw new UnsupportedEntityException(aLinIfcObjectPlacement);
  }

  @Override
  public void visitIfcLocalPlacement(TLinIfcLocalPlacement aLinIfcLocalPlacement) {
    ILinIfcAxis2Placement relPlacement = aLinIfcLocalPlacement.getRelativePlacement();
    // The local transform is applied first; a missing relative placement leaves the matrix
    // unchanged.
    if( relPlacement != null ) {
      relPlacement.accept( this );
    }

    ALinIfcObjectPlacement placementRelTo = aLinIfcLocalPlacement.getPlacementRelTo();
    // Visited second so the parent's matrix premultiplies the local one (M = parent × local); this
    // recursion walks the chain of PlacementRelTo up to a placement without a parent.
    if( placementRelTo != null ) {
      placementRelTo.accept( this );
    }
  }

  @Override
  public void visitIfcAxis2Placement2D(TLinIfcAxis2Placement2D aLinIfcAxis2Placement2D) {
    Vector3d xDir = TLcdIFCGeometricUtil.toVector(aLinIfcAxis2Placement2D.getRefDirection());
    // Exact equals comparison: only a direction identical to (1,0,0) skips the rotation.
    if (xDir != null && !xDir.equals(TLcdIFCTransformationMatrixUtil.X_AXIS)) {
      Vector3d yDir = new Vector3d();
      // Y = Z × X is X turned 90° in the XY plane, e.g. X=(0,1,0) gives Y=(−1,0,0).
      yDir.cross(TLcdIFCTransformationMatrixUtil.Z_AXIS, xDir);

      // Columns hold the new X, the new Y and the unchanged Z axis, mapping local coordinates into
      // the parent frame.
      Matrix4d rotationMatrix = new Matrix4d(xDir.x, yDir.x, 0, 0,
                                             xDir.y, yDir.y, 0, 0,
                                             xDir.z, yDir.z, 1, 0,
                                             0, 0, 0, 1);
      fTransformationMatrix.mul(rotationMatrix, fTransformationMatrix);
    }

    Point3d location = TLcdIFCGeometricUtil.toPoint(aLinIfcAxis2Placement2D.getLocation());
    // Only x and y are tested since the placement is 2D, and a zero offset would be identity so it
    // is skipped; the location is dereferenced directly, so it must convert to a non-null point.
    if (location.x != 0 || location.y != 0) {
      Matrix4d translationMatrix = new Matrix4d();
      translationMatrix.setIdentity();
      translationMatrix.setTranslation(new Vector3d(location));
      fTransformationMatrix.mul(translationMatrix, fTransformationMatrix);
    }

  }

  @Override
  public void visitIfcAxis2Placement3D(TLinIfcAxis2Placement3D aLinIfcAxis2Placement3D) {
    Vector3d xDir = TLcdIFCGeometricUtil.toVector(aLinIfcAxis2Placement3D.getRefDirection());
    Vector3d zDir = TLcdIFCGeometricUtil.toVector(aLinIfcAxis2Placement3D.getAxis());
    // A rotation is built when either direction is present and differs from its default; a missing
    // Z then falls back to the default axis and a missing X is derived orthogonal to Z.
    if (xDir != null && !xDir.equals(TLcdIFCTransformationMatrixUtil.X_AXIS) ||
        zDir != null && !zDir.equals(TLcdIFCTransformationMatrixUtil.Z_AXIS)) {
      // From here zDir may be the shared Z_AXIS constant itself, which is only read.
      zDir = ObjectUtils.getIfNull(zDir, TLcdIFCTransformationMatrixUtil.Z_AXIS);
      xDir = xDir != null ? xDir : firstProjAxis(zDir);

      Vector3d yDir = new Vector3d();
      // Y = Z × X completes the frame; a given X is not re-projected orthogonal to Z but used as
      // supplied.
      yDir.cross(zDir, xDir);

      Matrix4d rotationMatrix = new Matrix4d(xDir.x, yDir.x, zDir.x, 0,
                                             xDir.y, yDir.y, zDir.y, 0,
                                             xDir.z, yDir.z, zDir.z, 0,
                                             0, 0, 0, 1);
      // Premultiplied before the translation below, giving T × R × previous.
      fTransformationMatrix.mul(rotationMatrix, fTransformationMatrix);
    }

    Point3d location = TLcdIFCGeometricUtil.toPoint(aLinIfcAxis2Placement3D.getLocation());
    if (location.x != 0 || location.y != 0 || location.z != 0) {
      Matrix4d translationMatrix = new Matrix4d();
      translationMatrix.setIdentity();
      translationMatrix.setTranslation(new Vector3d(location));
      fTransformationMatrix.mul(translationMatrix, fTransformationMatrix);
    }
  }

  /**
   * Transforms the coordinate system from previous coordinates to new coordinates defined by a scale,
   * two direction vectors X(axis1) and Y(axis2) and a location defining the origin.
   */
  @Override
  public void visitIfcCartesianTransformationOperator2D(TLinIfcCartesianTransformationOperator2D aLinIfcCartesianTransformationOperator2D) {
    // Both factors default to 1, meaning no scaling.
    double factor1 = 1, factor2 = 1;

    Double scale = aLinIfcCartesianTransformationOperator2D.getScale();
    if (scale != null) {
      factor1 = scale;
      factor2 = scale;
    }
    if (aLinIfcCartesianTransformationOperator2D instanceof TLinIfcCartesianTransformationOperator2DnonUniform) {
      Double scale2 = ((TLinIfcCartesianTransformationOperator2DnonUniform)aLinIfcCartesianTransformationOperator2D).getScale2();
      if (scale2 != null) {
        // Example: Scale 2 with Scale2 3 gives diag(2, 3, 1, 1); without Scale2 both axes use 2.
        factor2 = scale2;
      }
    }
    if (factor1 != 1 || factor2 != 1) {
      Matrix4d factorMatrix = new Matrix4d();
      factorMatrix.setIdentity();
      factorMatrix.setElement(0, 0, factor1);
      factorMatrix.setElement(1, 1, factor2);
      // Scale is premultiplied first, so the final result is T × R × S × previous.
      fTransformationMatrix.mul(factorMatrix, fTransformationMatrix);
    }

    Vector3d xDir = TLcdIFCGeometricUtil.toVector(aLinIfcCartesianTransformationOperator2D.getAxis1());
    Vector3d yDir = TLcdIFCGeometricUtil.toVector(aLinIfcCartesianTransformationOperator2D.getAxis2());
    if (xDir != null && !xDir.equals(TLcdIFCTransformationMatrixUtil.X_AXIS) ||
        yDir != null && !yDir.equals(TLcdIFCTransformationMatrixUtil.Y_AXIS)) {
      xDir = ObjectUtils.getIfNull(xDir, TLcdIFCTransformationMatrixUtil.X_AXIS);
      // A missing Y is X turned 90° counter-clockwise in the XY plane, e.g. X=(0,1,0) gives
      // Y=(−1,0,0).
      yDir = yDir != null ? yDir : new Vector3d(-xDir.y, xDir.x, 0);

      Vector3d zDir = new Vector3d();
      // Z = X × Y fills the third column; for X and Y in the XY plane it lies along the Z axis.
      zDir.cross(xDir, yDir);

      Matrix4d rotationMatrix = new Matrix4d(xDir.x, yDir.x, zDir.x, 0,
                                             xDir.y, yDir.y, zDir.y, 0,
                                             xDir.z, yDir.z, zDir.z, 0,
                                             0, 0, 0, 1);
      fTransformationMatrix.mul(rotationMatrix, fTransformationMatrix);
    }

    Point3d localOrigin = TLcdIFCGeometricUtil.toPoint(aLinIfcCartesianTransformationOperator2D.getLocalOrigin());
    // Unlike the 2D placement, z is also tested here.
    if (localOrigin.x != 0 || localOrigin.y != 0 || localOrigin.z != 0) {
      Matrix4d translationMatrix = new Matrix4d();
      translationMatrix.setIdentity();
      translationMatrix.setTranslation(new Vector3d(localOrigin));
      fTransformationMatrix.mul(translationMatrix, fTransformationMatrix);
    }
  }

  /**
   * Transforms the coordinate system from previous coordinates to new coordinates defined by a scale,
   * three direction vectors X(axis1), Y(axis2), Z(axis3) and a location defining the origin of this new coordinate
   * system in the previous system.
   */
  @Override
  public void visitIfcCartesianTransformationOperator3D(TLinIfcCartesianTransformationOperator3D aLinIfcCartesianTransformationOperator3D) {

    double factor1 = 1, factor2 = 1, factor3 = 1;

    Double scale = aLinIfcCartesianTransformationOperator3D.getScale();
    if (scale != null) {
      factor1 = scale;
      factor2 = scale;
      factor3 = scale;
    }

    if (aLinIfcCartesianTransformationOperator3D instanceof TLinIfcCartesianTransformationOperator3DnonUniform) {
      Double scale2 = ((TLinIfcCartesianTransformationOperator3DnonUniform) aLinIfcCartesianTransformationOperator3D).getScale2();
      if (scale2 != null) {
        factor2 = scale2;
      }
      Double scale3 = ((TLinIfcCartesianTransformationOperator3DnonUniform) aLinIfcCartesianTransformationOperator3D).getScale3();
      if (scale3 != null) {
        // Scale3 only overrides the Z factor, e.g. Scale 2, Scale2 3, Scale3 4 gives diag(2, 3, 4,
        // 1).
        factor3 = scale3;
      }
    }
    if (factor1 != 1 || factor2 != 1 || factor3 != 1) {
      Matrix4d factorMatrix = new Matrix4d();
      // No setIdentity is called here, so all four diagonal entries, including the homogeneous
      // (3,3), are set explicitly.
      factorMatrix.setElement(0, 0, factor1);
      factorMatrix.setElement(1, 1, factor2);
      factorMatrix.setElement(2, 2, factor3);
      factorMatrix.setElement(3,3,1);

      fTransformationMatrix.mul(factorMatrix, fTransformationMatrix);
    }

    Vector3d xDir = TLcdIFCGeometricUtil.toVector(aLinIfcCartesianTransformationOperator3D.getAxis1());
    Vector3d yDir = TLcdIFCGeometricUtil.toVector(aLinIfcCartesianTransformationOperator3D.getAxis2());
    Vector3d zDir = TLcdIFCGeometricUtil.toVector(aLinIfcCartesianTransformationOperator3D.getAxis3());
    // Axes that are given are used as given, so they need not be mutually orthogonal; missing ones
    // are derived from the others.
    if (xDir != null && !xDir.equals(TLcdIFCTransformationMatrixUtil.X_AXIS) ||
        yDir != null && !yDir.equals(TLcdIFCTransformationMatrixUtil.Y_AXIS) ||
        zDir != null && !zDir.equals(TLcdIFCTransformationMatrixUtil.Z_AXIS)) {
      zDir = ObjectUtils.getIfNull(zDir, TLcdIFCTransformationMatrixUtil.Z_AXIS);
      xDir = xDir != null ? xDir : firstProjAxis(zDir);
      if (yDir == null) {
        yDir = new Vector3d();
        // X has already been derived from Z when it was missing, so Z × X completes a right-handed
        // frame.
        yDir.cross(zDir, xDir);
      }

      Matrix4d rotationMatrix = new Matrix4d(xDir.x, yDir.x, zDir.x, 0,
                                             xDir.y, yDir.y, zDir.y, 0,
                                             xDir.z, yDir.z, zDir.z, 0,
                                             0, 0, 0, 1);
      // Premultiplied after the scale matrix, so points are scaled along the local axes before
      // they are rotated.
      fTransformationMatrix.mul(rotationMatrix, fTransformationMatrix);
    }

    Point3d localOrigin = TLcdIFCGeometricUtil.toPoint(aLinIfcCartesianTransformationOperator3D.getLocalOrigin());
    if (localOrigin.x != 0 || localOrigin.y != 0 || localOrigin.z != 0) {
      Matrix4d translationMatrix = new Matrix4d();
      translationMatrix.setIdentity();
      translationMatrix.setTranslation(new Vector3d(localOrigin));
      fTransformationMatrix.mul(translationMatrix, fTransformationMatrix);
    }
  }
}
