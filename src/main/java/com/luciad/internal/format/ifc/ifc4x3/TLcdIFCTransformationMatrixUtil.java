/*
 * Turns IFC object placements, axis placements and Cartesian transformation operators into 4x4
 * matrices. Each overload returns a copied identity for null input; otherwise it runs a new
 * TransformationMatrixVisitor over the entity and returns the matrix that visitor accumulated.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.format.ifc.text.IfcMatrixUtils;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Utility methods that compute transformation matrices for IFC placements and transformation operators.
 */
class TLcdIFCTransformationMatrixUtil {

  /**
   * These shared default axes are also read by TransformationMatrixVisitor. They are mutable
   * Vector3d instances, so callers must copy them rather than modify them.
   */
  static final Vector3d X_AXIS = new Vector3d(1, 0, 0);
  static final Vector3d Y_AXIS = new Vector3d(0, 1, 0);
  static final Vector3d Z_AXIS = new Vector3d(0, 0, 1);

  public static Matrix4d getTransformationMatrix(ALinIfcObjectPlacement aObjectPlacement) {
    if (aObjectPlacement == null) {
      return IfcMatrixUtils.copyIdentity();
    }

    TransformationMatrixVisitor visitor = new TransformationMatrixVisitor();
    aObjectPlacement.accept(visitor);
    return visitor.getTransformationMatrix();
  }

  public static Matrix4d getTransformationMatrix(ILinIfcAxis2Placement aAxis2Placement) {
    if (aAxis2Placement == null) {
      return IfcMatrixUtils.copyIdentity();
    }

    TransformationMatrixVisitor visitor = new TransformationMatrixVisitor();
    aAxis2Placement.accept(visitor);
    return visitor.getTransformationMatrix();
  }

  public static Matrix4d getTransformationMatrix(ALinIfcCartesianTransformationOperator aTransformationOperator) {
    if (aTransformationOperator == null) {
      return IfcMatrixUtils.copyIdentity();
    }

    TransformationMatrixVisitor visitor = new TransformationMatrixVisitor();
    aTransformationOperator.accept(visitor);
    return visitor.getTransformationMatrix();
  }
}
