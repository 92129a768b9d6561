package com.luciad.internal.imaging.engine.jai;

/**
 * A MatrixTransform represents a matrix-transformation on float[] data. The matrix is stored row by row with a row stride of 4.
 */
class MatrixTransform implements FloatArrayTransform {

  /**
   * Holds up to 4x4 coefficients, one row per output band.
   */
  private final double[] matrix;
  private final double[] offsets;

  public MatrixTransform(double[] aMatrix, double[] aOffsets) {
    offsets = aOffsets;
    matrix = aMatrix;
  }

  @Override
  public void transform(float[] aSrc, float[] aDest) {
    //loop over rows

    int matrixDim = aDest.length;
    // The dimension is aDest.length, and aSrc must have at least as many entries. Each output is
    // offsets[row] + sum(matrix[row * 4 + column] * aSrc[column]).
    for (int row = 0; row < matrixDim; row++) {
      aDest[row] = (float) offsets[row];
      for (int column = 0; column < matrixDim; column++) {
        aDest[row] += matrix[column + row * 4] * aSrc[column];
      }
    }
  }
}
