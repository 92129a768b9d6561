/*
 * Fits a 2D polynomial of degree 1 to 4 that maps source coordinates to target coordinates from
 * matched point pairs. The x and y coefficients are solved separately with Jama. The constructor
 * builds one row per pair and one column per monomial in a fixed order. The forward mapping
 * evaluates the same monomials in the same order against the stored coefficients, and backward
 * mapping always throws.
 */
package com.luciad.projection;

import Jama.Matrix;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

class PolynomialMapper implements PointMapper {
  private double[] xCoefficients;
  private double[] yCoefficients;
  private int polynomialDegree;

  /**
   * Three identical, non-collinear point pairs give a square degree-1 system that the identity
   * mapping satisfies.
   */
  public PolynomialMapper() {
    this(new TLcdXYPoint[]{
            new TLcdXYPoint(0.0, 0.0),
            new TLcdXYPoint(10.0, 10.0),
            new TLcdXYPoint(0.0, 10.0)
        },
         new TLcdXYPoint[]{
             new TLcdXYPoint(0.0, 0.0),
             new TLcdXYPoint(10.0, 10.0),
             new TLcdXYPoint(0.0, 10.0)
         }, 1);
  }

  public PolynomialMapper(ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints, int aPolynomialDegree) throws IllegalArgumentException {
    // check number of points
    if (aSourcePoints.length != aTargetPoints.length) {
      throw new IllegalArgumentException("The number of mapped points must be equal to the number of original points");
    }

    // The degree range is checked before the term count; degree 2 then needs (3*4)/2 = 6 pairs,
    // and degree 4 needs 15.
    if (aPolynomialDegree < 1 || aPolynomialDegree > 4)
    { throw new IllegalArgumentException("The degree of the polynomial must be between 1 and 4"); }

    // number of terms in a 2D polynomial of degree aPolynomialDegree
    final int required_mappings = (aPolynomialDegree + 1) * (aPolynomialDegree + 2) / 2;
    // check if there are enough mappings for the requested degree
    if (aSourcePoints.length < required_mappings)
    { throw new IllegalArgumentException("For a polynomial of degree " + aPolynomialDegree + " a minimum of " + required_mappings + " mappings is required"); }

    polynomialDegree = aPolynomialDegree;

    // solve systems to obtain coefficients
    Matrix basis = new Matrix(aSourcePoints.length, required_mappings);
    Matrix targetX = new Matrix(aSourcePoints.length, 1);
    Matrix targetY = new Matrix(aSourcePoints.length, 1);
    // fill structural matrix and coordinate vectors
    for (int point = 0; point < aSourcePoints.length; point++) {
      targetX.set(point, 0, aTargetPoints[point].getX());
      targetY.set(point, 0, aTargetPoints[point].getY());

      // fill x- and y-powers
      double[] x_pow = new double[aPolynomialDegree + 1];
      // Each array is built by repeated multiplication, so x_pow[i] holds x^i and index 0 holds 1.
      double[] y_pow = new double[aPolynomialDegree + 1];
      x_pow[0] = 1.0;
      y_pow[0] = 1.0;
      for (int i = 1; i < aPolynomialDegree + 1; i++) {
        x_pow[i] = x_pow[i - 1] * aSourcePoints[point].getX();
        y_pow[i] = y_pow[i - 1] * aSourcePoints[point].getY();
      }

      // Walks the monomials by total degree, highest y power first within each degree: for degree
      // 2 the columns are 1, y, x, y^2, xy, x^2, and index_sum is the current total degree.
      int x_index = 0;
      int y_index = 0;
      int index_sum = 0;
      for (int col = 0; col < required_mappings; col++) {
        double xy_pow = x_pow[x_index] * y_pow[y_index];
        basis.set(point, col, xy_pow);

        // Once x's exponent passes the current total degree, the walk restarts at x^0 for the next
        // degree.
        if (++x_index > index_sum) {
          x_index = 0;
          index_sum++;
        }
        y_index = index_sum - x_index;
      }
    }

    // With exactly as many pairs as terms the system is solved directly; with more, Jama's solve
    // returns a least-squares fit.
    try {
      // solve systems to obtain coefficients
      xCoefficients = basis.solve(targetX).getRowPackedCopy();
      yCoefficients = basis.solve(targetY).getRowPackedCopy();
    } catch (RuntimeException ex) {
      // A singular or rank-deficient system from the solver becomes an IllegalArgumentException,
      // with the solver's exception as its cause.
      IllegalArgumentException iae = new IllegalArgumentException();
      iae.initCause(ex);
      throw iae;
    }
  }

  public int getPolynomialDegree() {
    return polynomialDegree;
  }

  public int termCount(int aPolynomialDegree) {
    // number of terms in a 2D polynomial of degree aPolynomialDegree
    return (aPolynomialDegree + 1) * (aPolynomialDegree + 2) / 2;
  }

  @Override
  public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    // fill x- and y-powers
    double[] x_pow = new double[polynomialDegree + 1];
    double[] y_pow = new double[polynomialDegree + 1];
    x_pow[0] = 1.0;
    y_pow[0] = 1.0;
    for (int i = 1; i < polynomialDegree + 1; i++) {
      x_pow[i] = x_pow[i - 1] * aSourcePoint.getX();
      y_pow[i] = y_pow[i - 1] * aSourcePoint.getY();
    }

    double res_x = 0.0;
    double res_y = 0.0;
    int x_index = 0;
    int y_index = 0;
    int index_sum = 0;
    // xCoefficients.length equals the term count; this walk must keep the constructor's order, or
    // coefficients pair with the wrong monomials.
    for (int i = 0; i < xCoefficients.length; i++) {
      double value = x_pow[x_index] * y_pow[y_index];
      res_x += value * xCoefficients[i];
      res_y += value * yCoefficients[i];

      if (++x_index > index_sum) {
        x_index = 0;
        index_sum++;
      }
      y_index = index_sum - x_index;
    }

    // assign results
    aTargetPointSFCT.move2D(res_x, res_y);
  }

  @Override
  public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // can't be reverted
    throw new UnsupportedOperationException("Can't compute inverse polynomial transformation");
  }

}
