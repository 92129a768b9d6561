/*
 * Fits and applies a planar projective mapping from at least four point correspondences, solved as
 * a linear system. The mapping is x' = (r0 x + r1 y + r2) / (r6 x + r7 y + s), and y' likewise
 * with r3 to r5. The fit fixes the denominator's sign so it is positive at the first source point.
 * transform rejects points where the denominator falls below a tiny threshold. Only the forward
 * direction is computed; TLinGridProjection gets its reverse mapping by fitting a second instance
 * with the point arrays swapped.
 */
package com.luciad.internal.projection;

import Jama.Matrix;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * A rational function transformation
 */
public class RationalTransformation implements PointTransformation {

  // if homogeneous transform goes below this effective scale, we ensure this is a valid point
  private static final double EPSILON = 1e-14;

  /**
   * After a fit, holds the eight solved values r0 to r7. The default constructor stores nine
   * values forming an identity, of which transform reads the first eight.
   */
  private double[] coefficients; // r1, r2 .. , r9
  /**
   * Constant term s of the denominator: +1, or -1 after the sign choice in the fitting
   * constructor.
   */
  private double homogeneousScale; // r9


  public RationalTransformation() {
    coefficients = new double[]{1, 0, 0, 0, 1, 0, 0, 0, 1};
    homogeneousScale = 1.0;
  }

  public RationalTransformation(ILcdPoint[] aSrcPoints, ILcdPoint[] aDstPoints) throws IllegalArgumentException {
    int n = aSrcPoints.length;
    if (n != aDstPoints.length)
      throw new IllegalArgumentException("The number of source points [" + n +
              "] must be equal to the number of target points [" + aDstPoints.length + "]");
    if (n < 4)
      throw new IllegalArgumentException("A minimum of 4 mappings is required");
    double u1, v1, u2, v2;
    // Each correspondence yields two rows by multiplying out the ratio, e.g. r0 u1 + r1 v1 + r2 -
    // r6 u1 u2 - r7 v1 u2 = u2. With exactly four pairs the system is square; with more, Jama's
    // solve returns a least-squares answer.
    Matrix A = new Matrix(n * 2, 8);
    Matrix B = new Matrix(n * 2, 1);
    int i1 = 0;
    for (int i = 0; i < n; i++) {
      u1 = aSrcPoints[i].getX();
      v1 = aSrcPoints[i].getY();
      u2 = aDstPoints[i].getX();
      v2 = aDstPoints[i].getY();
      A.set(i1, 0, u1);
      A.set(i1, 1, v1);
      A.set(i1, 2, 1);
      A.set(i1, 3, 0);
      A.set(i1, 4, 0);
      A.set(i1, 5, 0);
      A.set(i1, 6, -u1 * u2);
      A.set(i1, 7, -v1 * u2);
      B.set(i1, 0, u2);
      i1++;
      A.set(i1, 0, 0);
      A.set(i1, 1, 0);
      A.set(i1, 2, 0);
      A.set(i1, 3, u1);
      A.set(i1, 4, v1);
      A.set(i1, 5, 1);
      A.set(i1, 6, -u1 * v2);
      A.set(i1, 7, -v1 * v2);
      B.set(i1, 0, v2);
      i1++;
    }
    try {
      Matrix r = A.solve(B);
      homogeneousScale = 1.0;
      // negate the solution so that the denominator is positive at the first source point
      double score1 = r.get(6, 0) * aSrcPoints[0].getX() + r.get(7, 0) * aSrcPoints[0].getY() + homogeneousScale;
      if (score1 < 0) {
        // Negating numerator and denominator together leaves every mapped point unchanged and
        // flips only the sign of z.
        r = r.uminus();
        homogeneousScale = -homogeneousScale;
      }
      coefficients = r.getRowPackedCopy();
    } catch (RuntimeException aE) {
      IllegalArgumentException iae = new IllegalArgumentException();
      iae.initCause(aE);
      throw iae;
    }
  }

  @Override
  public void transform(ILcdPoint aSrcPoint, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    // u = x/w, v =y/w
    double u1 = coefficients[0];
    double v1 = coefficients[1];
    double z1 = coefficients[2];
    double u2 = coefficients[3];
    double v2 = coefficients[4];
    double z2 = coefficients[5];
    double w1 = coefficients[6];
    double w2 = coefficients[7];
    double homogeneousScalar = homogeneousScale;
    // If this denominator is below 1e-14 (near zero, or on the far side of the line r6 x + r7 y +
    // s = 0 from the first fitted point), the shared out-of-bounds exception is thrown instead of
    // dividing. For the default identity, z is 1 everywhere.
    double z = w1 * aSrcPoint.getX() + w2 * aSrcPoint.getY() + homogeneousScalar;
    if (z < EPSILON)
      throw TLcdOutOfBoundsException.getSharedInstance();
    double x = u1 * aSrcPoint.getX() + v1 * aSrcPoint.getY() + z1; // homogeneous position
    double y = u2 * aSrcPoint.getX() + v2 * aSrcPoint.getY() + z2; // homogeneous position
    x /= z; // x position (perspective transform)
    y /= z; // y position (perspective transform)
    aDstPoint.move2D(x, y);
  }

  @Override
  public void inverseTransform(ILcdPoint aSrcPoint, ILcd2DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    throw new UnsupportedOperationException("Can't compute inverse rational transformation");
  }

}
