/*
 * Computes the 4x4 transformation matrix of an IFC object placement, axis placement or Cartesian
 * transformation operator. Each overload runs a fresh TransformationMatrixVisitor over its input
 * and returns the matrix that visitor accumulated, or IfcMatrixUtils.copyIdentity() for null
 * input. Because each call creates its own visitor, the matrices returned by separate calls are
 * separate instances.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.format.ifc.text.IfcMatrixUtils;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Helper class how to compute transformation matrices in IFC model.
 */
class TLcdIFCTransformationMatrixUtil {

  /**
   * The visitor compares against these default axes and may use Z_AXIS directly as an axis vector,
   * so they must never be modified.
   */
  static final Vector3d X_AXIS = new Vector3d(1, 0, 0);
  static final Vector3d Y_AXIS = new Vector3d(0, 1, 0);
  static final Vector3d Z_AXIS = new Vector3d(0, 0, 1);

  public static Matrix4d getTransformationMatrix(ALinIfcObjectPlacement aLinIfcObjectPlacement) {
    if (aLinIfcObjectPlacement == null) {
      return IfcMatrixUtils.copyIdentity();
    }
    TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor visitor = new TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor();

    // Dispatches to the visitor method for the runtime type; a placement handled by
    // visitIfcObjectPlacement throws UnsupportedEntityException out of this call.
    aLinIfcObjectPlacement.accept(visitor);

    return visitor.getTransformationMatrix();
  }

  public static Matrix4d getTransformationMatrix(ILinIfcAxis2Placement aLinIfcAxis2Placement) {
    if (aLinIfcAxis2Placement == null) {
      return IfcMatrixUtils.copyIdentity();
    }
    TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor visitor = new TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor();

    aLinIfcAxis2Placement.accept(visitor);

    return visitor.getTransformationMatrix();
  }

  public static Matrix4d getTransformationMatrix(ALinIfcCartesianTransformationOperator aLinIfcCartesianTransformationOperator) {
    if (aLinIfcCartesianTransformationOperator == null) {
      return IfcMatrixUtils.copyIdentity();
    }
    TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor visitor = new TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor();

    aLinIfcCartesianTransformationOperator.accept(visitor);

    return visitor.getTransformationMatrix();
  }

}
