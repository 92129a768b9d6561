/*
 * Maps 2D points with a projective (homography) transform: x' = (m0*x + m1*y + m2) / w and y' =
 * (m3*x + m4*y + m5) / w, where w = m6*x + m7*y + s. The no-argument constructor gives the
 * identity. The point-pair constructor fits m0..m7 from four or more correspondences with a Jama
 * linear solve, fixing s at plus or minus one. Only forward mapping is available.
 */
package com.luciad.internal.projection;

import Jama.Matrix;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

public class HomographyMapping implements PointMapping {

  public HomographyMapping() {
    // Identity: with m6 and m7 at zero and s at 1, w is 1 and every point maps to itself.
    matrixCoefficients = new double[]{1, 0, 0, 0, 1, 0, 0, 0, 1};
    homogeneousScale = 1;
  }

  /**
   * Sets up the 3x3 homography matrix of this mapper,
   * with the given set of sourcePoints and targetPoints.
   * @param aSourcePoints ILcdPoint[] source points
   * @param aTargetPoints ILcdPoint[] result points (must have the same number of points as aSourcePoints)
   */
  public HomographyMapping(ILcdPoint aSourcePoints[], ILcdPoint aTargetPoints[]) throws IllegalArgumentException {
    int n = aSourcePoints.length;

    if (n != aTargetPoints.length) {
      throw new IllegalArgumentException("The number of source points [" + n + "] must be equal to the number of target points [" + aTargetPoints.length + "]");
    }
    if (n < 4) {
      throw new IllegalArgumentException("A minimum of 4 mappings is required");
    }

    // Each pair adds two rows, from X*(m6*x + m7*y + 1) = m0*x + m1*y + m2 and the same for Y.
    // Four pairs give a square 8x8 system; more pairs give an overdetermined one.
    Matrix A = new Matrix(n * 2, 8);
    Matrix B = new Matrix(n * 2, 1);

    int idx = 0;
    for (int i = 0; i < n; i++) {
      double x = aSourcePoints[i].getX();
      double y = aSourcePoints[i].getY();
      double X = aTargetPoints[i].getX();
      double Y = aTargetPoints[i].getY();

      A.set(idx, 0, x);
      A.set(idx, 1, y);
      A.set(idx, 2, 1);
      A.set(idx, 3, 0);
      A.set(idx, 4, 0);
      A.set(idx, 5, 0);
      A.set(idx, 6, -x * X);
      A.set(idx, 7, -y * X);
      B.set(idx, 0, X);
      idx++;

      A.set(idx, 0, 0);
      A.set(idx, 1, 0);
      A.set(idx, 2, 0);
      A.set(idx, 3, x);
      A.set(idx, 4, y);
      A.set(idx, 5, 1);
      A.set(idx, 6, -x * Y);
      A.set(idx, 7, -y * Y);
      B.set(idx, 0, Y);
      idx++;
    }

    Matrix matrix;
    try {
      // Jama solves square systems by LU and taller ones by QR least squares. A singular or
      // rank-deficient system throws a RuntimeException, which is rewrapped below as
      // IllegalArgumentException.
      matrix = A.solve(B);
      homogeneousScale = 1f;
      // If w is negative at the first source point, every coefficient and s are negated. This
      // leaves x/w and y/w unchanged but makes w positive there, so mapPointForward's w check
      // accepts that side of the plane.
      if (matrix.get(6, 0) * aSourcePoints[0].getX() + matrix.get(7, 0) * aSourcePoints[0].getY() + homogeneousScale < 0) {
        matrix = matrix.uminus();
        homogeneousScale = -homogeneousScale;
      }
      matrixCoefficients = matrix.getRowPackedCopy();
    } catch (RuntimeException ex) {
      IllegalArgumentException e = new IllegalArgumentException();
      e.initCause(ex);
      throw e;
    }
  }

  /**
   * The eight fitted values m0..m7, row-packed from the 8x1 solution. Indices 6 and 7 feed the
   * denominator.
   */
  private double matrixCoefficients[];

  /**
   * The constant term of the denominator, either 1 or -1 after the sign normalization.
   */
  private double homogeneousScale;

  public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    double w = matrixCoefficients[6] * aSourcePoint.getX() + matrixCoefficients[7] * aSourcePoint.getY() + homogeneousScale;
    // Points where w is below 1e-14, meaning near or beyond the line where the mapping goes to
    // infinity, are rejected with the shared out-of-bounds exception.
    if (w < 1e-14) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double x = matrixCoefficients[0] * aSourcePoint.getX() + matrixCoefficients[1] * aSourcePoint.getY() + matrixCoefficients[2];
    double y = matrixCoefficients[3] * aSourcePoint.getX() + matrixCoefficients[4] * aSourcePoint.getY() + matrixCoefficients[5];
    aTargetPointSFCT.move2D(x / w, y / w);
  }

  public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    throw new UnsupportedOperationException("Can't compute inverse rational transformation");
  }

}
