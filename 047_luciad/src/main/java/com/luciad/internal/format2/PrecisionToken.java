package com.luciad.internal.format2;

/**
 * Token that sets the ordinate axis and a factor for the number fields of an ordinate.
 *
 */
class PrecisionToken extends Token {
  private int ordinate;
  private double factor;

  /**
   * The factor multiplies the ordinate value, and the ordinate replaces the axis hint when parsed.
   */
  public PrecisionToken(int aPos, int aOrdinate, double aFactor) {
    super(Token.PRECISION, aPos);
    ordinate = aOrdinate;
    factor = aFactor;
  }

  public int getOrdinate() {
    return ordinate;
  }

  public double getFactor() {
    return factor;
  }
}
