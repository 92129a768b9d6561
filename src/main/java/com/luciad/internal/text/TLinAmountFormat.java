package com.luciad.internal.text;

import java.text.DecimalFormat;

/**
 * Amount format to show a large integer amount in a format that contains '1.8 million' instead of '1800000'.
 */
public class TLinAmountFormat {

  private final DecimalFormat decimalFormat = new DecimalFormat("0.0");

  public String formatAmount(long number) {
    // Math.abs(Long.MIN_VALUE) is still negative, so that value takes the plain-number branch.
    long absNumber = Math.abs(number);
    double result = number;
    String suffix = "";
    // Below 1000 the plain number is printed with one decimal. For example, 1800000 becomes "1.8
    // million" and -2500 becomes "-2.5 thousand".
    if(absNumber >= 1000) {
      if(absNumber < 1000000) {
      result = number / 1000.0;
      suffix = " thousand";
    } else if (absNumber < 1000000000) {
      result = number / 1000000.0;
      suffix = " million";
    } else {
      result = number / 1000000000.0;
      suffix = " billion";
    }
    }

    return decimalFormat.format(result) + suffix;
  }
}
