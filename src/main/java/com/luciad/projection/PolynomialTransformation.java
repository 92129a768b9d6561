/*
 * Fits, from matched point pairs, one bivariate polynomial of degree 1 to 4 for the output X and
 * one for the output Y, solving both with Jama, and evaluates them in transform. The constructor
 * builds one row of monomials per pair. Both methods must list the monomials in the same order, or
 * the coefficients would pair with the wrong terms. The inverse direction is not available.
 */
package com.luciad.projection;

import Jama.Matrix;

import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * A transformation computing the coefficients of a polynomial equation based on a series of mapped points.
 */
class PolynomialTransformation implements PointTransformation {

  private double[] xCoefficients;
  private double[] yCoefficients;
  private int degree;

  /**
   * Three non-collinear pairs mapped to themselves at degree 1 yield the identity: X coefficients
   * 0, 0, 1 and Y coefficients 0, 1, 0, in the term order 1, y, x.
   */
  public PolynomialTransformation() {
    this(new MutablePoint2D[] {new MutablePoint2D(0, 0), new MutablePoint2D(10, 10), new MutablePoint2D(0, 10)}, new MutablePoint2D[] {new MutablePoint2D(0, 0), new MutablePoint2D(10, 10), new MutablePoint2D(0, 10)}, 1);
  }

  public PolynomialTransformation(ILcdPoint[] aPointsSFCT, ILcdPoint[] aPointsGCRS, int aDegree) throws IllegalArgumentException {
    if (aPointsSFCT.length != aPointsGCRS.length) {
      throw new IllegalArgumentException("The number of mapped points must be equal to the number of original points");
    }
    if (aDegree < 1 || aDegree > 4) {
      throw new IllegalArgumentException("The degree of the polynomial must be between 1 and 4");
    }
    // Number of monomials up to the degree: 3 for degree 1, 6 for degree 2, 15 for degree 4. Fewer
    // pairs than this are rejected.
    int lCoefficients = (aDegree + 1) * (aDegree + 2) / 2;
    if (aPointsSFCT.length < lCoefficients) {
      throw new IllegalArgumentException("For a polynomial of degree " + aDegree + " a minimum of " + lCoefficients + " mappings is required");
    }

    degree = aDegree;

    Matrix lA = new Matrix(aPointsSFCT.length, lCoefficients);
    Matrix lB1 = new Matrix(aPointsSFCT.length, 1);
    Matrix lB2 = new Matrix(aPointsSFCT.length, 1);
    double[] lXPows;
    double[] lYPows;

    for (int i = 0; i < aPointsSFCT.length; i++) {
      lB1.set(i, 0, aPointsGCRS[i].getX());
      lB2.set(i, 0, aPointsGCRS[i].getY());

      lXPows = new double[aDegree + 1];
      lYPows = new double[aDegree + 1];

      lXPows[0] = 1.0;
      lYPows[0] = 1.0;
      for (int j = 1; j < aDegree + 1; j++) {
        lXPows[j] = lXPows[j - 1] * aPointsSFCT[i].getX();
        lYPows[j] = lYPows[j - 1] * aPointsSFCT[i].getY();
      }

      int lXPow = 0;
      int lYPow = 0;
      int lLimitPow = 0;
      // Walks the monomials by total degree, with the x power rising inside each degree: 1, y, x,
      // y^2, xy, x^2, and so on.
      for (int j = 0; j < lCoefficients; j++) {
        lA.set(i, j, lXPows[lXPow] * lYPows[lYPow]);
        lXPow++;
        if (lXPow > lLimitPow) {
          lXPow = 0;
          lLimitPow++;
        }
        lYPow = lLimitPow - lXPow;
      }
    }

    try {
      // Solve the system
      xCoefficients = lA.solve(lB1).getRowPackedCopy();
      yCoefficients = lA.solve(lB2).getRowPackedCopy();
    } catch (RuntimeException e) {
      IllegalArgumentException lIllegalArgumentException = new IllegalArgumentException();
      lIllegalArgumentException.initCause(e);
      throw lIllegalArgumentException;
    }
  }

  public int getDegree() {
    return degree;
  }

  public int termCount(int aDegree) {
    return (aDegree + 1) * (aDegree + 2) / 2;
  }

  @Override
  public void transform(ILcdPoint aPointGCRS, ILcd2DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    double[] lXPows;
    double[] lYPows;

    lXPows = new double[degree + 1];
    lYPows = new double[degree + 1];

    lXPows[0] = 1.0;
    lYPows[0] = 1.0;
    for (int i = 1; i < degree + 1; i++) {
      lXPows[i] = lXPows[i - 1] * aPointGCRS.getX();
      lYPows[i] = lYPows[i - 1] * aPointGCRS.getY();
    }

    double lX = 0;
    double lY = 0;

    int lXPow = 0;
    int lYPow = 0;
    int lLimitPow = 0;
    // Uses the same term walk as the constructor, summing coefficient times monomial for both
    // outputs at the first argument's X and Y.
    for (int j = 0; j < xCoefficients.length; j++) {
      double lFactor = lXPows[lXPow] * lYPows[lYPow];
      lX += lFactor * xCoefficients[j];
      lY += lFactor * yCoefficients[j];
      lXPow++;
      if (lXPow > lLimitPow) {
        lXPow = 0;
        lLimitPow++;
      }
      lYPow = lLimitPow - lXPow;
    }

    aPointSFCT.move2D(lX, lY);
  }

  @Override
  public void inverseTransform(ILcdPoint aPointSFCT, ILcd2DEditablePoint aPointGCRS) throws TLcdOutOfBoundsException {
    throw new UnsupportedOperationException("Can't compute inverse polynomial transformation");
  }
}
