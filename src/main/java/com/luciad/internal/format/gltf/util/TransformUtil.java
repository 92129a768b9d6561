/*
 * Matrix helpers for glTF geometry: fixed axis swaps between y-up and z-up, in-place transforms of
 * points, normals and texture coordinates, and the column-major order in which glTF stores
 * matrices. Each transform reads all of its input coordinates before it writes, which is why a
 * point can be transformed in place.
 */
package com.luciad.internal.format.gltf.util;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Matrix4d;

/**
 * Transformation helpers of the glTF readers and writers.
 */
public final class TransformUtil {

  /**
   * Turns glTF's y-up axes into the z-up axes of 3D Tiles: (x, y, z) becomes (x, -z, y).
   */
  public static final Matrix4d YUP2ZUP = new Matrix4d(1, 0, 0, 0,
                                                      0, 0, -1, 0,
                                                      0, 1, 0, 0,
                                                      0, 0, 0, 1);

  /**
   * The inverse of {@link #YUP2ZUP}: (x, y, z) becomes (x, z, -y).
   */
  public static final Matrix4d Z_UP_TO_Y_UP = new Matrix4d(1, 0, 0, 0,
                                                           0, 0, 1, 0,
                                                           0, -1, 0, 0,
                                                           0, 0, 0, 1);

  private TransformUtil() {
  }

  /**
   * Transforms the point in place with the given affine matrix.
   */
  public static void transformPoint(Matrix4d aMatrix, ILcd3DEditablePoint aPointSFCT) {
    double x = aPointSFCT.getX();
    double y = aPointSFCT.getY();
    double z = aPointSFCT.getZ();
    // The bottom row is ignored and there is no division by w, so only affine matrices give
    // correct results; with YUP2ZUP, (1, 2, 3) becomes (1, -3, 2).
    aPointSFCT.move3D(aMatrix.m00 * x + aMatrix.m01 * y + aMatrix.m02 * z + aMatrix.m03,
                      aMatrix.m10 * x + aMatrix.m11 * y + aMatrix.m12 * z + aMatrix.m13,
                      aMatrix.m20 * x + aMatrix.m21 * y + aMatrix.m22 * z + aMatrix.m23);
  }

  /**
   * Transforms the normal in place with the transpose of the given inverse matrix, and normalizes
   * it.
   */
  public static void transformNormal(Matrix4d aInverseMatrix, ILcd3DEditablePoint aNormalSFCT) {
    double x = aNormalSFCT.getX();
    double y = aNormalSFCT.getY();
    double z = aNormalSFCT.getZ();
    // Reading m10 where a point transform would read m01 multiplies by the transpose of the upper
    // 3x3 part. This keeps normals perpendicular to surfaces under non-uniform scaling: for a
    // scale of (2, 1, 1), whose inverse is (0.5, 1, 1), normal (1, 1, 0) becomes (0.5, 1, 0),
    // about (0.447, 0.894, 0) once normalized. The translation column plays no part.
    double nx = aInverseMatrix.m00 * x + aInverseMatrix.m10 * y + aInverseMatrix.m20 * z;
    double ny = aInverseMatrix.m01 * x + aInverseMatrix.m11 * y + aInverseMatrix.m21 * z;
    double nz = aInverseMatrix.m02 * x + aInverseMatrix.m12 * y + aInverseMatrix.m22 * z;
    double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
    // A zero-length result leaves the normal unchanged instead of dividing by zero.
    if (length > 0) {
      aNormalSFCT.move3D(nx / length, ny / length, nz / length);
    }
  }

  /**
   * Transforms the texture coordinate in place with the given 2D affine matrix.
   */
  public static void transformTexCoord(Matrix3d aMatrix, ILcd2DEditablePoint aTexCoordSFCT) {
    double u = aTexCoordSFCT.getX();
    double v = aTexCoordSFCT.getY();
    aTexCoordSFCT.move2D(aMatrix.m00 * u + aMatrix.m01 * v + aMatrix.m02,
                         aMatrix.m10 * u + aMatrix.m11 * v + aMatrix.m12);
  }

  /**
   * Returns the sixteen elements of the matrix in column-major order, as glTF stores them.
   */
  public static double[] toColumnMajorArray(Matrix4d aMatrix) {
    double[] result = new double[16];
    for (int column = 0; column < 4; column++) {
      for (int row = 0; row < 4; row++) {
        // The loop goes column by column, so the translation m03, m13, m23 lands at indices 12, 13
        // and 14.
        result[column * 4 + row] = aMatrix.getElement(row, column);
      }
    }
    return result;
  }
}
