/*
 * Maps a point through rational polynomial functions. Each result coordinate is one 20-term cubic
 * polynomial in x, y and the normalization factor h, divided by a second such polynomial. The
 * factor is set separately and stays in effect for later calls. Only toBaseSpace computes a
 * result; fromBaseSpace always throws.
 */
package com.luciad.projection;

import com.luciad.internal.projection.PointMapper;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Maps normalized points using rational polynomial coefficients.
 * Each result coordinate is the ratio of two cubic polynomials in the x and y
 * coordinates of the point and the normalization factor.
 * Only the forward mapping is implemented.
 */
class NormalizedRpcMapper implements PointMapper {

  /**
   * Holds four coefficient arrays: y numerator, y denominator, x numerator and x denominator. Each
   * is read at indexes 0 to 19, so any shorter array makes toBaseSpace throw
   * ArrayIndexOutOfBoundsException.
   */
  private final RpcCoefficients coeffs;
  /**
   * Used as the third variable h in every polynomial. It is 0.0 until set, and then every term
   * that contains h drops out.
   */
  private double gtNormalizationFactor;

  /**
   * Keeps the given coefficients object itself rather than a copy.
   */
  NormalizedRpcMapper( RpcCoefficients aRPCCoefficients ) {
    coeffs = aRPCCoefficients;
  }

  /**
   * Takes effect only for later toBaseSpace calls; a result that was already computed is not
   * updated.
   */
  public void setNormalizationFactor( double aValue ) {
    gtNormalizationFactor = aValue;
  }

  /**
   * Each coefficient multiplies the term in the same position: 1, x, y, h, xy, xh, yh, x², y², h²,
   * xyh, x³, xy², xh², x²y, y³, yh², x²h, y²h, h³. For example, x=2, y=1, h=0 gives terms 1, 2, 1,
   * 0, 2, 0, 0, 4, 1, 0, 0, 8, 2, 0, 4, 1, 0, 0, 0, 0. A zero denominator gives an infinite or NaN
   * coordinate rather than an exception, because the division is done in double arithmetic.
   */
  @Override
  public void toBaseSpace( ILcdPoint aStartPoint, ILcd2DEditablePoint aResult ) throws TLcdOutOfBoundsException {
    double y = aStartPoint.getY();
    double x = aStartPoint.getX();
    double h = gtNormalizationFactor;
    // Each product is computed once and shared by all four polynomials.
    double y2 = y * y;
    double y3 = y * y2;
    double x2 = x * x;
    double x3 = x * x2;
    double h2 = h * h;
    double h3 = h * h2;
    double xy = x * y;
    double xh = x * h;
    double yh = y * h;
    double xyh = y * x * h;
    double xy2 = x * y2;
    double xh2 = x * h2;
    double x2y = x2 * y;
    double yh2 = y * h2;
    double x2h = x2 * h;
    double y2h = y2 * h;
    // The y coordinate of the result is the ratio of the first pair of polynomials.
    double resultY = (coeffs.yNumerator[0] + coeffs.yNumerator[1] * x + coeffs.yNumerator[2] * y + coeffs.yNumerator[3] * h + coeffs.yNumerator[4] * xy
                      + coeffs.yNumerator[5] * xh + coeffs.yNumerator[6] * yh + coeffs.yNumerator[7] * x2 + coeffs.yNumerator[8] * y2 + coeffs.yNumerator[9] * h2
                      + coeffs.yNumerator[10] * xyh + coeffs.yNumerator[11] * x3 + coeffs.yNumerator[12] * xy2 + coeffs.yNumerator[13] * xh2 + coeffs.yNumerator[14] * x2y
                      + coeffs.yNumerator[15] * y3 + coeffs.yNumerator[16] * yh2 + coeffs.yNumerator[17] * x2h + coeffs.yNumerator[18] * y2h + coeffs.yNumerator[19] * h3)
                     / (coeffs.yDenominator[0] + coeffs.yDenominator[1] * x + coeffs.yDenominator[2] * y + coeffs.yDenominator[3] * h + coeffs.yDenominator[4] * xy
                        + coeffs.yDenominator[5] * xh + coeffs.yDenominator[6] * yh + coeffs.yDenominator[7] * x2 + coeffs.yDenominator[8] * y2 + coeffs.yDenominator[9] * h2
                        + coeffs.yDenominator[10] * xyh + coeffs.yDenominator[11] * x3 + coeffs.yDenominator[12] * xy2 + coeffs.yDenominator[13] * xh2 + coeffs.yDenominator[14] * x2y
                        + coeffs.yDenominator[15] * y3 + coeffs.yDenominator[16] * yh2 + coeffs.yDenominator[17] * x2h + coeffs.yDenominator[18] * y2h + coeffs.yDenominator[19] * h3);
    // The x coordinate of the result is the ratio of the second pair of polynomials.
    aResult.move2D((coeffs.xNumerator[0] + coeffs.xNumerator[1] * x + coeffs.xNumerator[2] * y + coeffs.xNumerator[3] * h + coeffs.xNumerator[4] * xy
                    + coeffs.xNumerator[5] * xh + coeffs.xNumerator[6] * yh + coeffs.xNumerator[7] * x2 + coeffs.xNumerator[8] * y2 + coeffs.xNumerator[9] * h2
                    + coeffs.xNumerator[10] * xyh + coeffs.xNumerator[11] * x3 + coeffs.xNumerator[12] * xy2 + coeffs.xNumerator[13] * xh2 + coeffs.xNumerator[14] * x2y
                    + coeffs.xNumerator[15] * y3 + coeffs.xNumerator[16] * yh2 + coeffs.xNumerator[17] * x2h + coeffs.xNumerator[18] * y2h + coeffs.xNumerator[19] * h3)
                   / (coeffs.xDenominator[0] + coeffs.xDenominator[1] * x + coeffs.xDenominator[2] * y + coeffs.xDenominator[3] * h + coeffs.xDenominator[4] * xy
                      + coeffs.xDenominator[5] * xh + coeffs.xDenominator[6] * yh + coeffs.xDenominator[7] * x2 + coeffs.xDenominator[8] * y2 + coeffs.xDenominator[9] * h2
                      + coeffs.xDenominator[10] * xyh + coeffs.xDenominator[11] * x3 + coeffs.xDenominator[12] * xy2 + coeffs.xDenominator[13] * xh2 + coeffs.xDenominator[14] * x2y
                      + coeffs.xDenominator[15] * y3 + coeffs.xDenominator[16] * yh2 + coeffs.xDenominator[17] * x2h + coeffs.xDenominator[18] * y2h + coeffs.xDenominator[19] * h3),
                   resultY);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void fromBaseSpace( ILcdPoint aStartPoint, ILcd2DEditablePoint aResult ) throws TLcdOutOfBoundsException {
    // This is an unchecked exception, so a caller that catches only TLcdOutOfBoundsException will
    // not catch it.
    throw new UnsupportedOperationException(
            "The method TLcdRPCProjection.NormalizedMapper.mapPointBackward is not implemented.");
  }
}
