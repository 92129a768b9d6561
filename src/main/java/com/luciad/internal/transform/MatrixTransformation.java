/*
 * Applies a fixed 4x4 matrix between model and XY coordinates in 3D. The constructor copies the
 * matrix and computes its inverse once, so later edits to the caller's matrix have no effect and
 * each point call is one multiply. Model-to-XY (inverseTransformPoint3D) uses the forward matrix
 * and XY-to-model (transformPoint3D) uses the inverse. The reference setters and bounds transforms
 * throw UnsupportedOperationException.
 */
package com.luciad.internal.transform;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

/**
 * A matrix transformation which has 3D capabilities.
 */
public class MatrixTransformation implements ModelXYTransformation {
  private final Matrix4d forwardMatrix;
  private final Matrix4d inverseMatrix;

  public MatrixTransformation(Matrix4d aMatrix) {
    forwardMatrix = new Matrix4d(aMatrix);
    inverseMatrix = new Matrix4d(aMatrix);
    // Inverts only the copy, so forwardMatrix stays as given; the matrix must be invertible for
    // transformPoint3D to give usable points.
    inverseMatrix.invert();
  }

  @Override
  public void inverseTransformPoint3D(ILcdPoint aModelPoint, ILcd3DEditablePoint aXYPointToSet) throws TLcdOutOfBoundsException {
    // Works on a new Point3d so the input point is left unchanged; the multiply includes the
    // translation part.
    Point3d result = new Point3d(aModelPoint.getX(), aModelPoint.getY(), aModelPoint.getZ());
    forwardMatrix.transform(result);
    aXYPointToSet.move3D(result.x, result.y, result.z);
  }

  @Override
  public void transformPoint3D(ILcdPoint aXYPoint, ILcd3DEditablePoint aPointToSet) throws TLcdOutOfBoundsException {
    Point3d result = new Point3d(aXYPoint.getX(), aXYPoint.getY(), aXYPoint.getZ());
    inverseMatrix.transform(result);
    aPointToSet.move3D(result.x, result.y, result.z);
  }

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setTargetReference(ILcdModelReference aTargetReference) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void transformBounds3D(ILcdBounds aBoundsToTransform, EditableBounds aBoundsToSet) throws TLcdNoBoundsException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void inverseTransformBounds3D(ILcdBounds aBoundsToTransform, EditableBounds aBoundsToSet) throws TLcdNoBoundsException {
    throw new UnsupportedOperationException();
  }
}
