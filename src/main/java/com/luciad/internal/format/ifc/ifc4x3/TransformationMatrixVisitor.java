package com.luciad.internal.format.ifc.ifc4x3;

import org.apache.commons.lang3.ObjectUtils;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Each visited step premultiplies the accumulated matrix (M = S * M). With column vectors, a step
 * visited later is applied after the earlier ones: child placement first, then its parents.
 */
class TransformationMatrixVisitor extends TLcdModelVisitorBase {
  private final Matrix4d fTransformationMatrix = new Matrix4d();

  public Matrix4d getTransformationMatrix() {
    // Returns the live accumulated matrix, not a copy.
    return fTransformationMatrix;
  }

  public TransformationMatrixVisitor() {
    // Starts from identity, so a visit that adds no steps yields no transformation.
    fTransformationMatrix.setIdentity();
  }

  /**
   * Returns the default X axis projected orthogonal to the given Z direction, normalised.
   */
  private static Vector3d firstProjAxis(Vector3d aAxisDirection) {
    Vector3d v = new Vector3d(TLcdIFCTransformationMatrixUtil.X_AXIS);
    Vector3d c = new Vector3d();
    c.cross(aAxisDirection, v);
    if (c.lengthSquared() == 0) {
      v.set(TLcdIFCTransformationMatrixUtil.Y_AXIS);
    }
    Vector3d z = new Vector3d(aAxisDirection);
    z.normalize();
    v.scaleAdd(-v.dot(z), z, v);
    v.normalize();
    return v;
  }

  @Override
  public void visitIfcObjectPlacement(ALinIfcObjectPlacement aPlacement) {
    throw new UnsupportedEntityException(aPlacement);
  }

  @Override
  public void visitIfcLocalPlacement(TLinIfcLocalPlacement aLocalPlacement) {
    // Visitor is stateful; the two next calls expand the transformation stack
    // with sub-matrixes

    // Visit relative placement, to find its transformation matrix
    ILinIfcAxis2Placement relativePlacement = aLocalPlacement.getRelativePlacement();
    if (relativePlacement != null) {
      // The relative placement must be visited before placementRelTo. Swapping the two would apply
      // the parent frame before the child frame.
      relativePlacement.accept(this);
    }

    // If the relative placement is part of another relative placement, it may
    // have a placement reference
    ALinIfcObjectPlacement placementRelTo = aLocalPlacement.getPlacementRelTo();
    if (placementRelTo != null) {
      // This call will expand TransformationMatrix.
      // It may itself recurse to more relative objects.
      placementRelTo.accept(this);
    }
  }

  @Override
  public void visitIfcAxis2Placement2D(TLinIfcAxis2Placement2D aPlacement2D) {
    // The default direction for the X-axis is (1, 0, 0) so we need to adjust the transformation
    // to align the X-axis with the refDirection. This is only done here when the refDirection
    // is explicitly given and -not- equal to the default direction.
    Vector3d refDir = TLcdIFCGeometricUtil.toVector(aPlacement2D.getRefDirection());
    // The comparison is exact, so a direction that is only nearly (1,0,0) still builds the matrix,
    // with the same result.
    if (refDir != null && !refDir.equals(TLcdIFCTransformationMatrixUtil.X_AXIS)) {
      Vector3d crossProd = new Vector3d();
      // The local Y axis is Z × refDir. For example, refDir (0,1,0) gives Y (-1,0,0), a 90° turn
      // about Z.
      crossProd.cross(TLcdIFCTransformationMatrixUtil.Z_AXIS, refDir);

      // Construct separate matrix to calculate relative placement
      // Note that we use transposed vectors to have row-representation
      Matrix4d relative = new Matrix4d(
              refDir.x, crossProd.x, 0, 0,
              refDir.y, crossProd.y, 0, 0,
              refDir.z, crossProd.z, 1, 0,
              0, 0, 0, 1);
      // The new axes form the columns, so the rotation is applied before the translation that
      // follows.
      fTransformationMatrix.mul(relative, fTransformationMatrix);
    }

    Point3d location = TLcdIFCGeometricUtil.toPoint(aPlacement2D.getLocation());
    // The translation is premultiplied after the rotation, so the location is expressed in the
    // parent frame and is not rotated.
    if (location.x != 0 || location.y != 0) {
      Matrix4d translation = new Matrix4d();
      translation.setIdentity();
      translation.setTranslation(new Vector3d(location));
      fTransformationMatrix.mul(translation, fTransformationMatrix);
    }
  }

  @Override
  public void visitIfcAxis2Placement3D(TLinIfcAxis2Placement3D aPlacement3D) {

    // The default direction for the X-axis is (1, 0, 0) and for the Z-axis it is (0, 0, 1).
    // To support arbitrary orientation, we calculate the cross product between refDirection and axis,
    // and use the three axes to construct the transformation matrix.
    // We only do this when necessary.
    Vector3d refDir = TLcdIFCGeometricUtil.toVector(aPlacement3D.getRefDirection());
    Vector3d axis = TLcdIFCGeometricUtil.toVector(aPlacement3D.getAxis());

    if ((refDir != null && !refDir.equals(TLcdIFCTransformationMatrixUtil.X_AXIS)) ||
            (axis != null && !axis.equals(TLcdIFCTransformationMatrixUtil.Z_AXIS))) {
      // Once either vector differs from its default, a missing axis falls back to its default
      // axis and a missing refDirection is derived orthogonal to the axis.
      Vector3d axisDirection = ObjectUtils.getIfNull(axis, TLcdIFCTransformationMatrixUtil.Z_AXIS);
      Vector3d referenceDirection = refDir != null ? refDir : firstProjAxis(axisDirection);

      Vector3d crossProd = new Vector3d();
      // Y = axis × refDir gives a right-handed frame. The vectors are used as given, with no
      // normalization or orthogonalization here.
      crossProd.cross(axisDirection, referenceDirection);

      // Construct separate matrix to calculate relative placement
      // Note that we use transposed vectors to have row-representation
      Matrix4d relative = new Matrix4d(
              referenceDirection.x, crossProd.x, axisDirection.x, 0,
              referenceDirection.y, crossProd.y, axisDirection.y, 0,
              referenceDirection.z, crossProd.z, axisDirection.z, 0,
              0, 0, 0, 1);
      fTransformationMatrix.mul(relative, fTransformationMatrix);
    }

    Point3d location = TLcdIFCGeometricUtil.toPoint(aPlacement3D.getLocation());
    if (location.x != 0 || location.y != 0 || location.z != 0) {
      Matrix4d translation = new Matrix4d();
      translation.setIdentity();
      translation.setTranslation(new Vector3d(location));
      fTransformationMatrix.mul(translation, fTransformationMatrix);
    }
  }

  @Override
  public void visitIfcCartesianTransformationOperator2D(TLinIfcCartesianTransformationOperator2D aTransformationOperator2D) {

    double localXScale = 1;
    double localYScale = 1;

    TLinIfcReal scale = aTransformationOperator2D.getScale();
    if (scale != null) {
      // The uniform scale applies to both axes. Only the nonUniform subtype can override Y, e.g.
      // scale 2 with scale2 3 gives X 2, Y 3.
      localXScale = scale.getValue();
      localYScale = scale.getValue();
    }

    if (aTransformationOperator2D instanceof TLinIfcCartesianTransformationOperator2DnonUniform) {
      TLinIfcReal scale2 = ((TLinIfcCartesianTransformationOperator2DnonUniform) aTransformationOperator2D).getScale2();
      if (scale2 != null) {
        localYScale = scale2.getValue();
      }
    }

    // Apply scaling, if needed.
    // The scaling must be done before applying the rotation matrix.
    if (localXScale != 1 || localYScale != 1) {
      Matrix4d scaling = new Matrix4d();
      scaling.setIdentity();
      scaling.setElement(0, 0, localXScale);
      scaling.setElement(1, 1, localYScale);
      // Premultiplied before the rotation, so the scaling happens in the local axes, before
      // rotation and translation.
      fTransformationMatrix.mul(scaling, fTransformationMatrix);
    }

    Vector3d axis1 = TLcdIFCGeometricUtil.toVector(aTransformationOperator2D.getAxis1());
    Vector3d axis2 = TLcdIFCGeometricUtil.toVector(aTransformationOperator2D.getAxis2());

    // Create rotation matrix
    // This optional entity directly holds the basis vectors of each axis
    // We include these only when necessary, so skip it when both Axis1 and Axis2 are "default or null"
    if ((axis1 != null && !axis1.equals(TLcdIFCTransformationMatrixUtil.X_AXIS)) ||
            (axis2 != null && !axis2.equals(TLcdIFCTransformationMatrixUtil.Y_AXIS))) {
      Vector3d axisX = ObjectUtils.getIfNull(axis1, TLcdIFCTransformationMatrixUtil.X_AXIS);
      Vector3d axisY = axis2 != null ? axis2 : new Vector3d(-axisX.y, axisX.x, 0);

      Vector3d crossProd = new Vector3d();
      // In 2D the Z column is derived as axis1 × axis2 rather than read from the entity.
      crossProd.cross(axisX, axisY);

      Matrix4d relative = new Matrix4d(
              axisX.x, axisY.x, crossProd.x, 0,
              axisX.y, axisY.y, crossProd.y, 0,
              axisX.z, axisY.z, crossProd.z, 0,
              0, 0, 0, 1);
      fTransformationMatrix.mul(relative, fTransformationMatrix);
    }

    // Translate along new base-vectors
    Point3d worldPos = TLcdIFCGeometricUtil.toPoint(aTransformationOperator2D.getLocalOrigin());
    // The origin is applied last, after scaling and rotation.
    if (worldPos.x != 0 || worldPos.y != 0 || worldPos.z != 0) {
      Matrix4d translation = new Matrix4d();
      translation.setIdentity();
      translation.setTranslation(new Vector3d(worldPos));
      fTransformationMatrix.mul(translation, fTransformationMatrix);
    }
  }

  @Override
  public void visitIfcCartesianTransformationOperator3D(TLinIfcCartesianTransformationOperator3D aTransformationOperator3D) {

    double localXScale = 1;
    double localYScale = 1;
    double localZScale = 1;

    TLinIfcReal scale = aTransformationOperator3D.getScale();
    if (scale != null) {
      localXScale = scale.getValue();
      localYScale = scale.getValue();
      localZScale = scale.getValue();
    }

    if (aTransformationOperator3D instanceof TLinIfcCartesianTransformationOperator3DnonUniform) {
      TLinIfcReal scale2 = ((TLinIfcCartesianTransformationOperator3DnonUniform) aTransformationOperator3D).getScale2();
      if (scale2 != null) {
        // scale2 and scale3 override Y and Z independently. A null leaves that axis at the uniform
        // scale.
        localYScale = scale2.getValue();
      }
      TLinIfcReal scale3 = ((TLinIfcCartesianTransformationOperator3DnonUniform) aTransformationOperator3D).getScale3();
      if (scale3 != null) {
        localZScale = scale3.getValue();
      }
    }

    // Apply scaling, if needed.
    // The scaling must be done before applying the rotation matrix.
    if (localXScale != 1 || localYScale != 1 || localZScale != 1) {
      // new Matrix4d() is all zeros, so every diagonal element, including (3,3), is set explicitly
      // below.
      Matrix4d scaling = new Matrix4d();
      scaling.setElement(0, 0, localXScale);
      scaling.setElement(1, 1, localYScale);
      scaling.setElement(2, 2, localZScale);
      scaling.setElement(3, 3, 1);

      fTransformationMatrix.mul(scaling, fTransformationMatrix);
    }

    Vector3d axis1 = TLcdIFCGeometricUtil.toVector(aTransformationOperator3D.getAxis1());
    Vector3d axis2 = TLcdIFCGeometricUtil.toVector(aTransformationOperator3D.getAxis2());
    Vector3d axis3 = TLcdIFCGeometricUtil.toVector(aTransformationOperator3D.getAxis3());


    // Create rotation matrix
    // This optional entity directly holds the basis vectors of each axis
    // We include these only when necessary, so skip it when both Axis1, Axis2, and Axis3 are "default or null"
    if ((axis1 != null && !axis1.equals(TLcdIFCTransformationMatrixUtil.X_AXIS)) ||
            (axis2 != null && !axis2.equals(TLcdIFCTransformationMatrixUtil.Y_AXIS)) ||
            (axis3 != null && !axis3.equals(TLcdIFCTransformationMatrixUtil.Z_AXIS))) {
      // Axes that are given are used as given; missing ones are derived from the others.
      Vector3d axisZ = ObjectUtils.getIfNull(axis3, TLcdIFCTransformationMatrixUtil.Z_AXIS);
      Vector3d axisX = axis1 != null ? axis1 : firstProjAxis(axisZ);
      Vector3d axisY = axis2;
      if (axisY == null) {
        axisY = new Vector3d();
        axisY.cross(axisZ, axisX);
      }

      Matrix4d relative = new Matrix4d(
              axisX.x, axisY.x, axisZ.x, 0,
              axisX.y, axisY.y, axisZ.y, 0,
              axisX.z, axisY.z, axisZ.z, 0,
              0, 0, 0, 1);
      fTransformationMatrix.mul(relative, fTransformationMatrix);
    }

    // Translate along new base-vectors
    Point3d worldPos = TLcdIFCGeometricUtil.toPoint(aTransformationOperator3D.getLocalOrigin());
    if (worldPos.x != 0 || worldPos.y != 0 || worldPos.z != 0) {
      Matrix4d translation = new Matrix4d();
      translation.setIdentity();
      translation.setTranslation(new Vector3d(worldPos));
      fTransformationMatrix.mul(translation, fTransformationMatrix);
    }
  }
}
