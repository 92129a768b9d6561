package com.luciad.internal.format2;

/**
 * Token holding the integer and fraction digits of a number field, its field code and its sign. A leading minus sign
 * in the integer digits is removed and kept as a negative sign.
 *
 */
class NumberToken extends Token {
  private int fieldCode;
  private String integerDigits;
  private String fractionDigits;
  private double sign;

  public NumberToken(int aPos, String aIntegerDigits, String aFractionDigits, int aFieldCode, char aMinusSign) {
    super(Token.FIELD, aPos);
    // Empty digit strings become "0", so ".5" reads as 0.5 and "12" as 12.0.
    integerDigits = aIntegerDigits.length() > 0 ? aIntegerDigits : "0";
    fractionDigits = aFractionDigits.length() > 0 ? aFractionDigits : "0";
    fieldCode = aFieldCode;

    // Only the integer part is checked for the minus sign; parseOrdinate applies the sign to the
    // whole ordinate.
    if (integerDigits.charAt(0) == aMinusSign) {
      sign = -1.0;
      integerDigits = integerDigits.substring(1);
    }
    else {
      sign = 1.0;
    }
  }

  public String getIntegerDigits() {
    return integerDigits;
  }

  public String getFractionDigits() {
    return fractionDigits;
  }

  public double getSign() {
    return sign;
  }

  public int getFieldCode() {
    return fieldCode;
  }
}
