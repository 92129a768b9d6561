/*
 * Fits a 2D rational mapping in which each target coordinate is a numerator polynomial divided by
 * its own denominator polynomial, with degrees 0 to 4 and the denominator's constant fixed at 1.
 * The constructor multiplies each pair through by the denominator to get one linear system per
 * coordinate. The two systems share the numerator columns, differ in the denominator columns, and
 * are solved with Jama. The forward mapping evaluates numerators and denominators from the stored
 * coefficients in the same term order and rejects points where either denominator is near zero.
 * Backward mapping always throws.
 */
package com.luciad.projection;

import Jama.Matrix;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

class RationalMapper implements PointMapper {
  private static final double DENOMINATOR_TOLERANCE = 1e-10;

  private double[] xCoefficients;
  private double[] yCoefficients;
  private int numeratorDegree;
  private int denominatorDegree;

  /**
   * Five identical point pairs match the five unknowns for degrees 1 and 1, and the identity
   * mapping satisfies them.
   */
  public RationalMapper() {
    this(new TLcdXYPoint[]{
            new TLcdXYPoint(0.0, 0.0),
            new TLcdXYPoint(10.0, 0.0),
            new TLcdXYPoint(10.0, 10.0),
            new TLcdXYPoint(0.0, 10.0),
            new TLcdXYPoint(5.0, 5.0)
        },
         new TLcdXYPoint[]{
             new TLcdXYPoint(0.0, 0.0),
             new TLcdXYPoint(10.0, 0.0),
             new TLcdXYPoint(10.0, 10.0),
             new TLcdXYPoint(0.0, 10.0),
             new TLcdXYPoint(5.0, 5.0)
         }, 1, 1);
  }

  public RationalMapper(ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints, int aNumeratorDegree, int aDenominatorDegree) throws IllegalArgumentException {
    // check number of points
    if (aSourcePoints.length != aTargetPoints.length) {
      throw new IllegalArgumentException("The number of mapped points must be equal to the number of original points");
    }
    // Degree 0 is accepted here; a degree-0 denominator adds no columns, so the fit becomes a
    // plain polynomial.
    if (aNumeratorDegree < 0 || aNumeratorDegree > 4 ||
        aDenominatorDegree < 0 || aDenominatorDegree > 4) {
      throw new IllegalArgumentException("The degree of the polynomials must be between 0 and 4");
    }

    // For degrees 1 and 1 this is 3 + 2 = 5 pairs; for 2 and 2 it is 6 + 5 = 11.
    final int required_mappings = mappingCount(aNumeratorDegree, aDenominatorDegree);
    // check if there are enough mappings
    if (aSourcePoints.length < required_mappings) {
      throw new IllegalArgumentException("For this degrees of numerator/denominator, a minimum of " +
                                         required_mappings + " mappings is required");
    }

    numeratorDegree = aNumeratorDegree;
    denominatorDegree = aDenominatorDegree;

    // solve systems to obtain coefficients
    Matrix basisX = new Matrix(aSourcePoints.length, required_mappings);
    Matrix basisY = new Matrix(aSourcePoints.length, required_mappings);
    Matrix targetX = new Matrix(aSourcePoints.length, 1);
    Matrix targetY = new Matrix(aSourcePoints.length, 1);
    // The power arrays must reach the larger degree, because numerator and denominator terms both
    // read from them.
    int max_pow = aNumeratorDegree > aDenominatorDegree ? aNumeratorDegree : aDenominatorDegree;
    // Columns before half1_cols hold numerator terms, and the rest hold denominator terms without
    // the constant.
    int half1_cols = (aNumeratorDegree + 1) * (aNumeratorDegree + 2) / 2;

    // fill structural matrix and coordinate vectors
    for (int point = 0; point < aSourcePoints.length; point++) {
      targetX.set(point, 0, aTargetPoints[point].getX());
      targetY.set(point, 0, aTargetPoints[point].getY());

      // fill x- and y-powers
      double[] x_pow = new double[max_pow + 1];
      double[] y_pow = new double[max_pow + 1];
      x_pow[0] = 1.0;
      y_pow[0] = 1.0;
      for (int i = 1; i < max_pow + 1; i++) {
        x_pow[i] = x_pow[i - 1] * aSourcePoints[point].getX();
        y_pow[i] = y_pow[i - 1] * aSourcePoints[point].getY();
      }

      int x_index, y_index, index_sum;

      // basisX and basisY are the same in the first half
      x_index = 0;
      y_index = 0;
      index_sum = 0;
      for (int col = 0; col < half1_cols; col++) {
        double xy_pow = x_pow[x_index] * y_pow[y_index];
        basisX.set(point, col, xy_pow);
        basisY.set(point, col, xy_pow);

        if (++x_index > index_sum) {
          x_index = 0;
          index_sum++;
        }
        y_index = index_sum - x_index;
      }

      // in the second part, we multiply xs and ys with x and y values!
      x_index = 0;
      // Starting at total degree 1 with y^1 skips the constant, so denominator columns run y, x,
      // y^2, xy, x^2, and so on.
      y_index = 1;
      index_sum = 1;
      for (int col = half1_cols; col < required_mappings; col++) {
        double xy_pow = x_pow[x_index] * y_pow[y_index];
        // Rearranging t = N/(1 + D) into N - t*D = t puts the target value, with a minus sign,
        // into the denominator columns; this is the only place basisX and basisY differ.
        basisX.set(point, col, -xy_pow * aTargetPoints[point].getX());
        basisY.set(point, col, -xy_pow * aTargetPoints[point].getY());

        if (++x_index > index_sum) {
          x_index = 0;
          index_sum++;
        }
        y_index = index_sum - x_index;
      }
    }

    try {
      // solve systems to obtain coefficients
      xCoefficients = basisX.solve(targetX).getRowPackedCopy();
      yCoefficients = basisY.solve(targetY).getRowPackedCopy();
    } catch (RuntimeException ex) {
      // A singular or rank-deficient system becomes an IllegalArgumentException that carries the
      // solver's exception as cause.
      IllegalArgumentException e = new IllegalArgumentException();
      e.initCause(ex);
      throw e;
    }
  }

  /**
   * The result is also the length of each coefficient array, and the forward mapping uses it to
   * split numerator coefficients from denominator coefficients.
   */
  public int mappingCount(int aNumeratorDegree, int aDenominatorDegree) {
    // the denominator's first term (a1) is fixed to 1 and needs no mapping

    // number of terms in a 2D polynomial of degree aNumeratorDegree
    final int numerator_count = (aNumeratorDegree + 1) * (aNumeratorDegree + 2) / 2;
    // number of terms in a 2D polynomial of degree aDenominatorDegree (minus 1)
    final int denominator_count = (aDenominatorDegree + 1) * (aDenominatorDegree + 2) / 2 - 1;
    return numerator_count + denominator_count;
  }

  @Override
  public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
    // Sizes are recomputed from the stored degrees, so the term split matches the one used in
    // fitting.
    final int max_pow = numeratorDegree > denominatorDegree ? numeratorDegree : denominatorDegree;
    final int half1_cols = (numeratorDegree + 1) * (numeratorDegree + 2) / 2;
    final int required_mappings = mappingCount(numeratorDegree, denominatorDegree);

    // fill x- and y-powers
    double[] x_pow = new double[max_pow + 1];
    double[] y_pow = new double[max_pow + 1];
    x_pow[0] = 1.0;
    y_pow[0] = 1.0;
    for (int i = 1; i < max_pow + 1; i++) {
      x_pow[i] = x_pow[i - 1] * aSourcePoint.getX();
      y_pow[i] = y_pow[i - 1] * aSourcePoint.getY();
    }

    // compute both polynomials at the same time
    double num_x = 0.0;
    double num_y = 0.0;
    int x_index = 0;
    int y_index = 0;
    int index_sum = 0;
    for (int col = 0; col < half1_cols; col++) {
      double xy_pow = x_pow[x_index] * y_pow[y_index];

      num_x += xy_pow * xCoefficients[col];
      num_y += xy_pow * yCoefficients[col];

      if (++x_index > index_sum) {
        x_index = 0;
        index_sum++;
      }
      y_index = index_sum - x_index;
    }
    // Each denominator starts at 1 for its fixed constant term.
    double den_x = 1.0;
    double den_y = 1.0;
    // second part contains x and y values
    x_index = 0;
    y_index = 1;
    index_sum = 1;
    for (int col = half1_cols; col < required_mappings; col++) {
      double xy_pow = x_pow[x_index] * y_pow[y_index];

      den_x += xy_pow * xCoefficients[col];
      den_y += xy_pow * yCoefficients[col];

      if (++x_index > index_sum) {
        x_index = 0;
        index_sum++;
      }
      y_index = index_sum - x_index;
    }

    // assign results
    if (!(Math.abs(den_x) < DENOMINATOR_TOLERANCE) &&
        !(Math.abs(den_y) < DENOMINATOR_TOLERANCE)) {
      aTargetPointSFCT.move2D(num_x / den_x, num_y / den_y);
    } else {
      throw new TLcdOutOfBoundsException("Unmappable point");
    }
  }

  @Override
  public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // can't be reverted
    throw new UnsupportedOperationException("Can't compute inverse rational transformation");
  }

}
