/*
 * Evaluates f(x) = cosCoeff·cos x + sinCoeff·sin x − sinh(slope·x + offset) and its derivative for
 * the Newton and bisection search in RhumbLines. There, a zero of f is the longitude, in radians,
 * where two rhumb segments meet. Both methods share a one-entry cos/sin cache, so residual and
 * derivative at the same x compute each trig value once.
 */
package com.luciad.geodesy;

class RhumbIntersectionFunction {

  private double cosCoeff;
  private double sinCoeff;
  private double slope;
  private double offset;

  // Cached cosine and sine of the last argument
  private double cosArg = Double.NaN;
  private double cosValue = Double.NaN;

  private double sinArg = Double.NaN;
  private double sinValue = Double.NaN;

  public RhumbIntersectionFunction( double cosCoeff, double sinCoeff, double slope, double offset ) {
    this.cosCoeff = cosCoeff;
    this.sinCoeff = sinCoeff;
    this.slope = slope;
    this.offset = offset;
  }

  public double residual( double x ) {
    return cosCoeff * cachedCos( x ) + sinCoeff * cachedSin( x ) - Math.sinh( slope * x + offset );
  }

  public double derivative( double x ) {
    // This is the exact derivative of residual, since d/dx sinh(slope·x + offset) =
    // slope·cosh(slope·x + offset).
    return -cosCoeff * cachedSin( x ) + sinCoeff * cachedCos( x ) - slope * Math.cosh( slope * x + offset );
  }

  private double cachedCos( double x ) {
    // NaN never equals anything, so the first call always computes.
    if ( cosArg == x ) {
      return cosValue;
    } else {
      cosArg = x;
      cosValue = Math.cos( x );
      return cosValue;
    }
  }

  private double cachedSin( double x ) {
    if ( sinArg == x ) {
      return sinValue;
    } else {
      sinArg = x;
      sinValue = Math.sin( x );
      return sinValue;
    }
  }
}
