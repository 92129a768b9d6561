package com.luciad.projection;

import Jama.Matrix;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p/>
 * Implementation of a mapping for 2 dimensions with a transformation equations of the form
 * <p/>
 * a + bx + cy x' = ---------------------- g + hx + ky
 * <p/>
 * p + qx + ry y' = ---------------------- g + hx + ky
 * <p/>
 * This transformation can be defined by a minimum of four reference points.
 */
class ProjectiveMapper implements PointMapper {

  private static final double EPSILON = 1e-14;

  private double[] coefficients;        // abcpqrhk
  private double denominatorConstant;   // sign chosen so the denominator is positive at the first source point

  /**
   * Identity: the numerators are x and y, the denominator is 1.
   */
  public ProjectiveMapper() {
    coefficients = new double[]{
        1.0, 0.0, 0.0, // a b c
        0.0, 1.0, 0.0, // p q r
        0.0, 0.0, 1.0  // h k
    };
    denominatorConstant = 1.0;
  }

  /**
   * Each point pair gives two linear rows, from x'(h x + k y + 1) = numerator and the same for y'.
   * The denominator constant is fixed at 1, leaving eight unknowns. Four points give a square
   * system, more give least squares.
   */
  public ProjectiveMapper(ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints) throws IllegalArgumentException {
    final int n = aSourcePoints.length;
    if (n != aTargetPoints.length) {
      throw new IllegalArgumentException("The number of source points [" + n + "] " +
                                         "must be equal to the number of target points [" +
                                         aTargetPoints.length + "]");
    }
    if (n < 4) {
      throw new IllegalArgumentException("A minimum of 4 mappings is required");
    }

    // solve system to obtain coefficients
    Matrix system = new Matrix(n * 2, 8);
    Matrix rhs = new Matrix(n * 2, 1);

    // fill structural matrix and coordinate vectors
    for (int point = 0, idx = 0; point < n; point++) {
      double source_x = aSourcePoints[point].getX();
      double source_y = aSourcePoints[point].getY();
      double target_x = aTargetPoints[point].getX();
      double target_y = aTargetPoints[point].getY();

      system.set(idx, 0, source_x);
      system.set(idx, 1, source_y);
      system.set(idx, 2, 1.0);
      system.set(idx, 3, 0.0);
      system.set(idx, 4, 0.0);
      system.set(idx, 5, 0.0);
      system.set(idx, 6, -source_x * target_x);
      system.set(idx, 7, -source_y * target_x);
      rhs.set(idx, 0, target_x);
      idx++;

      system.set(idx, 0, 0.0);
      system.set(idx, 1, 0.0);
      system.set(idx, 2, 0.0);
      system.set(idx, 3, source_x);
      system.set(idx, 4, source_y);
      system.set(idx, 5, 1.0);
      system.set(idx, 6, -source_x * target_y);
      system.set(idx, 7, -source_y * target_y);
      rhs.set(idx, 0, target_y);
      idx++;
    }

    // A singular system, e.g. three collinear source points among four, makes Jama throw; this is
    // rethrown as IllegalArgumentException with the cause kept.
    try {
      Matrix solution = system.solve(rhs);

      // Negating every coefficient and the constant leaves x/w and y/w unchanged. It makes w
      // positive at the first source point, so mapPointForward can reject points where w is not
      // positive.
      denominatorConstant = 1.0;
      if (solution.get(6, 0) * aSourcePoints[0].getX() +
          solution.get(7, 0) * aSourcePoints[0].getY() +
          denominatorConstant < 0.0) {
        // coefficients are inverted, so denominator of projective transformation
        // is negative, so we will change signs of all coefficients
        solution = solution.uminus();
        denominatorConstant = -denominatorConstant;
      }
      coefficients = solution.getRowPackedCopy();
    } catch (RuntimeException ex) {
      IllegalArgumentException e = new IllegalArgumentException();
      e.initCause(ex);
      throw e;
    }
  }

  @Override
  public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    // get denominator and check if it is zero;
    // if so generate an exception
    double w = coefficients[6] * aSourcePoint.getX() +
               coefficients[7] * aSourcePoint.getY() +
               denominatorConstant;

    // Rejects zero, negative and near-zero denominators, i.e. points lying on or beyond the line w
    // = 0, on the side away from the first source point.
    if (w < EPSILON) {
      throw (TLcdOutOfBoundsException.getSharedInstance());
    }

    // compute homogeneous (x,y,w) coordinates in new frame
    double x = coefficients[0] * aSourcePoint.getX() +
               coefficients[1] * aSourcePoint.getY() + coefficients[2];
    double y = coefficients[3] * aSourcePoint.getX() +
               coefficients[4] * aSourcePoint.getY() + coefficients[5];
    aTargetPointSFCT.move2D(x / w, y / w);
  }

  @Override
  public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // can't be reverted
    throw new UnsupportedOperationException("Can't compute inverse rational transformation");
  }
}
