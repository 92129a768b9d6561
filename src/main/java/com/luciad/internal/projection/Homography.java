package com.luciad.internal.projection;

import Jama.Matrix;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>This class models a rational mapping from {@code R<sup>2</sup>} to {@code R<sup>2</sup>} of the form
 * <pre>{@code x_tar = (f1*x_src + f2*y_src + f3) / (f7*x_src + f8*y_src + 1)}<br/>
 * {@code y_tar = (f4*x_src + f5*y_src + f6) / (f7*x_src + f8*y_src + 1)}</pre>
 * </p>
 * <p>The parameters f1..f8 are determined by a least-squares fit for a minimum of 4 corresponding points in the
 * source and the target system.</p>
 */

public class Homography implements PointMapping {

  /**
   * Limit to avoid division by zero.
   */
  private static final double EPSILON = 1e-14;

  /**
   * The coefficients f1..f8, row by row.
   */
  private double[] coefficients;

  /**
   * Constant term of the denominator: 1, or -1 when the fitted coefficients were negated so that the
   * denominator is non-negative at the first source point.
   */
  private double sign;

  /**
   * Creates an identity transformation.
   */
  public Homography() {
    // mapPointForward reads only the first eight entries; the denominator constant comes from
    // sign.
    coefficients = new double[]{1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0};
    sign = 1.0;
  }

  /**
   * Tries to fit the 8 coefficients of a homography to the given point pairs in the source and in the target
   * system.
   *
   * @param aSourcePoints input points.
   * @param aTargetPoints output points.
   * @throws IllegalArgumentException if input arrays have unequal length or less than 4 items, or if no fit
   * can be computed.
   */
  public Homography(ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints) throws IllegalArgumentException {
    // Construct 2n-by-8 constraint equation in A x = B
    int n = aSourcePoints.length;
    if (n != aTargetPoints.length) {
      throw new IllegalArgumentException("The number of source points [" + n +
                                         "] must be equal to the number of target points [" + (aTargetPoints.length) + "]");
    }
    if (n < 4) {
      throw new IllegalArgumentException("A minimum of 4 mappings is required");
    }

    // Each pair yields two linear rows, obtained by multiplying through by the denominator. For
    // example, x_tar*(f7*x + f8*y + 1) = f1*x + f2*y + f3 becomes f1*x + f2*y + f3 - f7*x*x_tar -
    // f8*y*x_tar = x_tar. With 4 pairs the system is 8x8 and exact; more pairs make it
    // overdetermined.
    Matrix A = new Matrix(n * 2, 8);
    Matrix B = new Matrix(n * 2, 1);
    int idx = 0;

    for (int index = 0; index < n; index++) {
      double source_x = aSourcePoints[index].getX();
      double source_y = aSourcePoints[index].getY();
      double target_x = aTargetPoints[index].getX();
      double target_y = aTargetPoints[index].getY();

      A.set(idx, 0, source_x);
      A.set(idx, 1, source_y);
      A.set(idx, 2, 1);
      A.set(idx, 3, 0);
      A.set(idx, 4, 0);
      A.set(idx, 5, 0);
      A.set(idx, 6, -source_x * target_x);
      A.set(idx, 7, -source_y * target_x);
      B.set(idx, 0, target_x);
      idx++;

      A.set(idx, 0, 0);
      A.set(idx, 1, 0);
      A.set(idx, 2, 0);
      A.set(idx, 3, source_x);
      A.set(idx, 4, source_y);
      A.set(idx, 5, 1);
      A.set(idx, 6, -source_x * target_y);
      A.set(idx, 7, -source_y * target_y);
      B.set(idx, 0, target_y);
      idx++;
    }

    try {
      // Solve using a least-squares method
      Matrix matrix = A.solve(B);
      sign = 1;
      // Make the denominator non-negative at the first source point
      if ((matrix.get(6, 0) * (aSourcePoints[0]).getX() + matrix.get(7, 0) * (aSourcePoints[0]).getY() + sign) < 0.0) {
        matrix = matrix.uminus();
        sign = -sign;
      }
      coefficients = matrix.getRowPackedCopy();
    } catch (RuntimeException ex) {
      IllegalArgumentException e = new IllegalArgumentException();
      e.initCause(ex);
      throw e;
    }
  }

  @Override
  public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    // first check the denominator, it needs to be positive
    double w = coefficients[6] * aSourcePoint.getX() + coefficients[7] * aSourcePoint.getY() + sign;
    // Points where w is below EPSILON lie on or beyond the line where the denominator vanishes, on
    // the opposite side from the first source point. Dividing there would explode or mirror
    // coordinates.
    if (w < EPSILON) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      double x = coefficients[0] * aSourcePoint.getX() + coefficients[1] * aSourcePoint.getY() + coefficients[2];
      double y = coefficients[3] * aSourcePoint.getX() + coefficients[4] * aSourcePoint.getY() + coefficients[5];
      aTargetPointSFCT.move2D(x / w, y / w);
    }
  }

  @Override
  public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // Always throws; callers needing the reverse direction build a second Homography with source
    // and target lists swapped.
    throw new UnsupportedOperationException("Can't compute inverse rational transformation");
  }
}
