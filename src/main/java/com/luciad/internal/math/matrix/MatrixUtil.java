/*
 * Static helpers over the vecmath Matrix3d type: flattening a matrix to a row-major array,
 * chaining products and building a rotation about the z axis.
 */
package com.luciad.internal.math.matrix;

import org.hiranabe.vecmath.Matrix3d;

/**
 * Helpers for 3 by 3 matrices.
 */
public final class MatrixUtil {

  private MatrixUtil() {
  }

  /**
   * The elements, row by row.
   */
  public static double[] toDoubleArray(Matrix3d aMatrix) {
    double[] values = new double[9];
    for (int row = 0; row < 3; row++) {
      for (int column = 0; column < 3; column++) {
        // Row-major order: element (1, 2) lands at 3 * 1 + 2 = 5.
        values[3 * row + column] = aMatrix.getElement(row, column);
      }
    }
    return values;
  }

  /**
   * The product of the matrix with the others, in their order.
   */
  public static Matrix3d multiply(Matrix3d aMatrix, Matrix3d[] aOthers) {
    Matrix3d result = new Matrix3d();
    // Copying first leaves the caller's matrix unchanged, because mul updates result in place; an
    // empty array returns a plain copy of aMatrix.
    result.set(aMatrix);
    for (Matrix3d other : aOthers) {
      result.mul(other);
    }
    return result;
  }

  /**
   * The rotation by the given angle (radians) about the z axis.
   */
  public static Matrix3d rotation(double aAngle) {
    Matrix3d result = new Matrix3d();
    result.rotZ(aAngle);
    return result;
  }
}
