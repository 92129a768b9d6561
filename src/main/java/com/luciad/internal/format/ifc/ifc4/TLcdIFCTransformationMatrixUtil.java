/*
 * Computes a 4x4 transformation matrix for an IFC object placement, axis placement or Cartesian
 * transformation operator by running a new TransformationMatrixVisitor over it. It also holds the
 * unit axis constants that the visitor compares against and falls back to.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.format.ifc.text.IfcMatrixUtils;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

class TLcdIFCTransformationMatrixUtil {

  /**
   * These are shared, mutable vectors. Code has to copy them before changing them, as
   * firstProjAxis does.
   */
  static final Vector3d X_AXIS = new Vector3d(1, 0, 0);
  static final Vector3d Y_AXIS = new Vector3d(0, 1, 0);
  static final Vector3d Z_AXIS = new Vector3d(0, 0, 1);

  public static Matrix4d getTransformationMatrix(ALinIfcObjectPlacement aObjectPlacement) {
    // A null argument yields identity. Otherwise each call uses its own visitor, so the returned
    // matrix is not shared with other calls.
    if (aObjectPlacement == null) return IfcMatrixUtils.copyIdentity();
    TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor visitor = new TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor();
    aObjectPlacement.accept(visitor);
    return visitor.getTransformationMatrix();
  }

  public static Matrix4d getTransformationMatrix(ILinIfcAxis2Placement aAxis2Placement) {
    if (aAxis2Placement == null) return IfcMatrixUtils.copyIdentity();
    TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor visitor = new TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor();
    aAxis2Placement.accept(visitor);
    return visitor.getTransformationMatrix();
  }

  public static Matrix4d getTransformationMatrix(ALinIfcCartesianTransformationOperator aCartesianTransformationOperator) {
    if (aCartesianTransformationOperator == null) return IfcMatrixUtils.copyIdentity();
    TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor visitor = new TLcdIFCTransformationMatrixUtil$TransformationMatrixVisitor();
    aCartesianTransformationOperator.accept(visitor);
    return visitor.getTransformationMatrix();
  }

}
