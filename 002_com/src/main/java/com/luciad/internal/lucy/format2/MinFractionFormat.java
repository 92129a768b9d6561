package com.luciad.internal.lucy.format2;

import com.luciad.internal.samples.lucy.format.BaseMinFractionFormat;

/**
 * Formats a number with a configurable minimum number of fraction digits, and no grouping.
 */
public class MinFractionFormat extends BaseMinFractionFormat {

  /**
   * Creates a new MinFractionFormat.
   */
  public MinFractionFormat() {
    super();
    // Grouping is turned off for every instance, because the int constructor chains here through
    // this().
    getDelegate().setGroupingUsed(false);
  }

  /**
   * Creates a new MinFractionFormat with the given number of minimum fraction digits.
   */
  public MinFractionFormat(int aMinFractionDigits) {
    this();
    // This has the same effect as calling setMinFractionDigits. The maximum keeps the delegate's
    // initial setting.
    getDelegate().setMinimumFractionDigits(aMinFractionDigits);
  }


  /**
   * Returns the number of maximum fraction digits in this format.
   */
  public int getMaxFractionDigits() {
    return getDelegate().getMaximumFractionDigits();
  }

  /**
   * Sets the number of maximum fraction digits.
   */
  public void setMaxFractionDigits(int aFractionDigitsMaximum) {
    getDelegate().setMaximumFractionDigits(aFractionDigitsMaximum);
  }

  /**
   * Returns the number of minimum fraction digits in this format.
   */
  public int getMinFractionDigits() {
    return getDelegate().getMinimumFractionDigits();
  }

  /**
   * Sets the number of minimum fraction digits.
   */
  public void setMinFractionDigits(int aFractionDigitsMinimum) {
    getDelegate().setMinimumFractionDigits(aFractionDigitsMinimum);
  }
}
