package com.luciad.internal.lucy.text;

import com.luciad.text.TLcdScaleFormat;

import java.text.NumberFormat;

/**
 * This class can be used as a special kind of number format that
 * uses only a denominator for the ratio fraction.
 * Example: special ratio 1:1500000 instead of fraction 541/455470
 */
@Deprecated
public class ScaleRatioFormat extends TLcdScaleFormat {

  private final NumberFormat numberFormat;

  private ScaleRatioFormat(NumberFormat aNumberFormatNumeratorAndDenominator, char aDelimiter) {
    super(aNumberFormatNumeratorAndDenominator, aDelimiter);
    numberFormat = aNumberFormatNumeratorAndDenominator;
  }


  /**
   * Wrapper for {@link java.text.NumberFormat NumberFormat.setGroupingUsed(boolean)}
   */
  public void setGroupingUsed(boolean aUseGrouping) {
    numberFormat.setGroupingUsed(aUseGrouping);
  }

  /**
   * Creates the default ScaleRatioFormat with one denominator.
   */
  public static TLcdScaleFormat create() {
    // Uses the default locale's number format with no fraction digits, so the ratio is written as
    // 1:1500000.
    NumberFormat number_format = NumberFormat.getNumberInstance();
    number_format.setMaximumFractionDigits(0); // No fractions
    return new ScaleRatioFormat(number_format, ':');
  }
}
