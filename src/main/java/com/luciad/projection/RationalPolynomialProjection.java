package com.luciad.projection;

import Jama.Matrix;

import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>Utility class implementing a point transformation using the rational polynomial
 * functions.</p>
 *
 */
class RationalPolynomialProjection implements PointTransformation {

  /**
   * Denominators with a smaller magnitude make transform reject the point rather than divide by
   * them.
   */
  private static final double DENOMINATOR_EPSILON = 1E-10;
  private double[] coefficientsX;
  private double[] coefficientsY;
  private int numeratorDegree;
  private int denominatorDegree;

  /**
   * Creates a rational polynomial transformation using a default configuration.
   */
  public RationalPolynomialProjection() {
    // Five identical point pairs meet the minimum of termCount(1, 1) = 3 + 3 - 1 = 5 mappings, and
    // the solved system is exactly the identity mapping.
    this(
        // Points in original coordinate system
        new MutablePoint2D[]{
            new MutablePoint2D(0, 0),
            new MutablePoint2D(10, 0),
            new MutablePoint2D(10, 10),
            new MutablePoint2D(0, 10),
            new MutablePoint2D(5, 5)
        },
        // Points in model coordinate system
        new MutablePoint2D[]{
            new MutablePoint2D(0, 0),
            new MutablePoint2D(10, 0),
            new MutablePoint2D(10, 10),
            new MutablePoint2D(0, 10),
            new MutablePoint2D(5, 5)
        }
        , 1, 1);
  }

  /**
   * Creates a rational polynomial projection using the given points and degrees of polynomials.
   * <p/>
   * The minimum number of mappings depends on the degree of numerator and denominator, and equals
   * the number of terms returned by {@link #termCount(int, int)}.
   *
   * @param aPoint             Points in the original coordinate system
   * @param aMappedPoint       Points in the model coordinate system
   * @param aNumeratorDegree   the degree of the polynomial in the numerator of the rational
   *                           transformation formula.
   * @param aDenominatorDegree the degree of the polynomial in the denominator of the rational
   *                           transformation formula.
   *
   * @throws IllegalArgumentException exception is thrown when the mappedPoints and points array are
   *                                  not of equal length or when the degrees are outside the 0..4
   *                                  interval.
   */
  public RationalPolynomialProjection(ILcdPoint[] aPoint,
                                      ILcdPoint[] aMappedPoint,
                                      int aNumeratorDegree,
                                      int aDenominatorDegree) throws IllegalArgumentException {
    if (aMappedPoint.length != aPoint.length) {
      throw new IllegalArgumentException("The number of mapped points must be equal to the number of original points");
    }

    // Degrees are capped at 4, so a system has at most 15 + 15 - 1 = 29 unknowns.
    if (aNumeratorDegree < 0 || aNumeratorDegree > 4 || aDenominatorDegree < 0 || aDenominatorDegree > 4) {
      throw new IllegalArgumentException("The degree of the polynomials must be between 0 and 4");
    }

    int nbTerms = termCount(aNumeratorDegree, aDenominatorDegree);
    if (aPoint.length < nbTerms) {
      throw new IllegalArgumentException("For this degrees of numerator/denominator, a minimum of "
                                         + nbTerms + " mappings is required");
    }
    numeratorDegree = aNumeratorDegree;
    denominatorDegree = aDenominatorDegree;

    // Compute the coefficients
    Matrix M_X = new Matrix(aPoint.length, nbTerms);
    Matrix M_Y = new Matrix(aPoint.length, nbTerms);
    Matrix b_X = new Matrix(aPoint.length, 1);
    Matrix b_Y = new Matrix(aPoint.length, 1);
    double[] powerOfX, powerOfY;
    int i = 0;
    // The power tables must reach the higher of the two degrees.
    int m = aNumeratorDegree > aDenominatorDegree ? aNumeratorDegree : aDenominatorDegree;
    // This is the number of numerator terms and the first denominator column; numerator degree 2
    // gives 6.
    int fxStart = (aNumeratorDegree + 1) * (aNumeratorDegree + 2) / 2;

    for (int row = 0; row < aPoint.length; row++) {
      b_X.set(row, 0, aMappedPoint[row].getX());
      b_Y.set(row, 0, aMappedPoint[row].getY());
      // Compute the powers of x and y
      powerOfX = new double[m + 1];
      powerOfY = new double[m + 1];
      powerOfX[0] = 1;
      powerOfY[0] = 1;
      for (i = 1; i < m + 1; i++) {
        powerOfX[i] = powerOfX[i - 1] * aPoint[row].getX();
        powerOfY[i] = powerOfY[i - 1] * aPoint[row].getY();
      }
      int rx = 0;
      int ry = 0;
      int cpt = 0;
      // Terms are ordered by total degree cpt, and within a degree from pure y to pure x: for
      // degree 2 the order is 1, y, x, y², xy, x². transform relies on this same order.
      for (int col = 0; col < fxStart; col++) {
        double val = powerOfX[rx] * powerOfY[ry];
        M_X.set(row, col, val);
        M_Y.set(row, col, val);
        rx++;
        if (rx > cpt) {
          rx = 0;
          cpt++;
        }
        ry = cpt - rx;
      }
      // The denominator's constant term is fixed to 1 and not solved for, so this walk starts at
      // degree 1; that is the -1 in termCount.
      rx = 0;
      ry = 1;
      cpt = 1;
      for (int col = fxStart; col < nbTerms; col++) {
        double val = powerOfX[rx] * powerOfY[ry];
        // x' = N / (1 + D) is rewritten as N - x'·D = x', so denominator columns hold -x' times
        // the term and b holds x'.
        M_X.set(row, col, -val * aMappedPoint[row].getX());
        M_Y.set(row, col, -val * aMappedPoint[row].getY());
        rx++;
        if (rx > cpt) {
          rx = 0;
          cpt++;
        }
        ry = cpt - rx;
      }
    }

    // Jama solves square systems directly and taller ones by least squares; a singular or
    // rank-deficient system throws a RuntimeException, rethrown here as IllegalArgumentException
    // with the cause kept.
    try {
      coefficientsX = M_X.solve(b_X).getRowPackedCopy();
      coefficientsY = M_Y.solve(b_Y).getRowPackedCopy();
    }
    catch (RuntimeException e) {
      IllegalArgumentException iaEx = new IllegalArgumentException();
      iaEx.initCause(e);
      throw iaEx;
    }
  }

  /**
   * Returns the number of terms in the rational polynomial formula
   *
   * @param aNumeratorDegree   the degree of the polynomial in the numerator of the rational
   *                           transformation formula.
   * @param aDenominatorDegree the degree of the polynomial in the denominator of the rational
   *                           transformation formula.
   *
   * @return the number of terms in the rational polynomial formula
   */
  public int termCount(int aNumeratorDegree, int aDenominatorDegree) {
    // Example: degrees 1 and 2 give 3 + 6 - 1 = 8 terms.
    return (aNumeratorDegree + 1) * (aNumeratorDegree + 2) / 2 +
           ((aDenominatorDegree + 1) * (aDenominatorDegree + 2) / 2) - 1;
  }

  double[] getCoefficientsX() {
    return coefficientsX;
  }

  double[] getCoefficientsY() {
    return coefficientsY;
  }

  int getNumeratorDegree() {
    return numeratorDegree;
  }

  int getDenominatorDegree() {
    return denominatorDegree;
  }

  @Override
  public void transform(ILcdPoint aSourcePoint,
                        ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    // Must rebuild the constructor's term layout: each coefficient array holds fxStart numerator
    // coefficients followed by the denominator coefficients.
    int m = numeratorDegree > denominatorDegree ? numeratorDegree : denominatorDegree;
    int fxStart = (numeratorDegree + 1) * (numeratorDegree + 2) / 2;
    int nbTerms = termCount(numeratorDegree, denominatorDegree);

    double[] powerOfX = new double[m + 1];
    double[] powerOfY = new double[m + 1];
    powerOfX[0] = 1;
    powerOfY[0] = 1;
    for (int i = 1; i < m + 1; i++) {
      powerOfX[i] = powerOfX[i - 1] * aSourcePoint.getX();
      powerOfY[i] = powerOfY[i - 1] * aSourcePoint.getY();
    }
    double num_X = 0;
    double num_Y = 0;
    int rx = 0;
    int ry = 0;
    int cpt = 0;
    for (int col = 0; col < fxStart; col++) {
      double val = powerOfX[rx] * powerOfY[ry];
      num_X += val * coefficientsX[col];
      num_Y += val * coefficientsY[col];
      rx++;
      if (rx > cpt) {
        rx = 0;
        cpt++;
      }
      ry = cpt - rx;
    }

    double denom_X = 1;
    double denom_Y = 1;
    rx = 0;
    ry = 1;
    cpt = 1;
    for (int col = fxStart; col < nbTerms; col++) {
      double val = powerOfX[rx] * powerOfY[ry];
      denom_X += val * coefficientsX[col];
      denom_Y += val * coefficientsY[col];
      rx++;
      if (rx > cpt) {
        rx = 0;
        cpt++;
      }
      ry = cpt - rx;
    }

    if (Math.abs(denom_X) < DENOMINATOR_EPSILON || Math.abs(denom_Y) < DENOMINATOR_EPSILON) {
      throw new TLcdOutOfBoundsException("Unmappable point");
    }

    aResult.move2D(num_X / denom_X, num_Y / denom_Y);
  }

  @Override
  public void inverseTransform(ILcdPoint mapPoint,
                               ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
    // Always throws the unchecked UnsupportedOperationException, not ConversionException.
    throw new UnsupportedOperationException("Can't compute inverse rational transformation");
  }
}
