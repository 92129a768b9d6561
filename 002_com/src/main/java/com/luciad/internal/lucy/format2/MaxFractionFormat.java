package com.luciad.internal.lucy.format2;

import com.luciad.internal.samples.lucy.format.BaseMaxFractionFormat;

/**
 * Formats a number with a configurable maximum number of fraction digits, and no grouping.
 */
public class MaxFractionFormat extends BaseMaxFractionFormat {

  /**
   * Creates a new MaxFractionFormat.
   */
  public MaxFractionFormat() {
    super();
    // Grouping is turned off here, and the int constructor also runs this first through this().
    getDelegate().setGroupingUsed(false);
  }

  /**
   * Creates a new MaxFractionFormat with the given number of minimum fraction digits.
   *
   * @param aMaxFractionDigits the number of minimum fraction digits
   */
  public MaxFractionFormat(int aMaxFractionDigits) {
    this();
    setMinFractionDigits(aMaxFractionDigits);
  }


  /**
   * Returns the number of maximum fraction digits in this format.
   *
   * @return the number of maximum fraction digits in this format
   */
  public int getMaxFractionDigits() {
    return getDelegate().getMaximumFractionDigits();
  }

  /**
   * Sets the number of maximum fraction digits.
   *
   * @param aFractionDigitsMaximum the number of maximum fraction digits
   */
  public void setMaxFractionDigits(int aFractionDigitsMaximum) {
    // This writes to the delegate, so it affects all later formatting by this instance.
    getDelegate().setMaximumFractionDigits(aFractionDigitsMaximum);
  }

  /**
   * Returns the number of minimum fraction digits in this format.
   *
   * @return the number of minimum fraction digits in this format
   */
  public int getMinFractionDigits() {
    return getDelegate().getMinimumFractionDigits();
  }

  /**
   * Sets the number of minimum fraction digits.
   *
   * @param aFractionDigitsMinimum the number of minimum fraction digits
   */
  public void setMinFractionDigits(int aFractionDigitsMinimum) {
    getDelegate().setMinimumFractionDigits(aFractionDigitsMinimum);
  }
}
