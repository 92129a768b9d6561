package com.luciad.internal.lucy.format2;

import com.luciad.textformat.SeparatorNumberFormat;

import java.text.NumberFormat;

/**
 * Formats a number with 0 fraction digits, and with configurable grouping.
 */
@Deprecated
public class WholeNumberFormat extends SeparatorNumberFormat {

  private final NumberFormat numberFormat;

  private WholeNumberFormat(NumberFormat aNumberFormat, char aSeparator) {
    super(aNumberFormat, aSeparator);
    this.numberFormat = aNumberFormat;
  }

  /**
   * Enable / disable grouping. Grouping refers to the separator which is placed between groups of 3 digits.
   */
  public void enableGrouping(boolean anEnable) {
    // This changes the NumberFormat that was also handed to the superclass, so it takes effect on
    // this format's output.
    numberFormat.setGroupingUsed(anEnable);
  }

  /**
   * Creates a WholeNumberFormat with no fraction digits, no decimals separators and configurable grouping.
   *
   * @return a WholeNumberFormat
   */
  public static SeparatorNumberFormat createWholeNumberFormat() {
    NumberFormat numberFormat = NumberFormat.getNumberInstance();
    // Values are rounded to whole numbers: 1234.6 formats as 1235, plus any grouping separators.
    numberFormat.setMaximumFractionDigits(0);

    return new WholeNumberFormat(numberFormat, ':');
  }
}
