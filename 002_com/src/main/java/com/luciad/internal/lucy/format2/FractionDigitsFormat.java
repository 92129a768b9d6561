package com.luciad.internal.lucy.format2;

import com.luciad.internal.samples.lucy.format.BaseFractionDigitsFormat;

/**
 * Formats a number with a configurable number of fraction digits, and no grouping.
 */
public class FractionDigitsFormat extends BaseFractionDigitsFormat {

  /**
   * Creates a new FractionDigitsFormat
   */
  public FractionDigitsFormat() {
    super();
    // Grouping is turned off here, and the int constructor runs this first through this().
    getDelegate().setGroupingUsed(false);
  }

  /**
   * Creates a new FractionDigitsFormat with the given minimum number of fraction digits
   *
   * @param fractionDigits number of fraction digits
   */
  public FractionDigitsFormat(int fractionDigits) {
    this();
    // Only the minimum is set. The maximum keeps the delegate's initial setting.
    setMinFractionDigits(fractionDigits);
  }

  /**
   * Returns the maximum number of fraction digits this format will show.
   */
  public int getMaxFractionDigits() {
    return getDelegate().getMaximumFractionDigits();
  }

  /**
   * Sets the maximum number of fraction digits this format will show.
   */
  public void setMaxFractionDigits(int aFractionDigitsMaximum) {
    getDelegate().setMaximumFractionDigits(aFractionDigitsMaximum);
  }

  /**
   * Returns the minimum number of fraction digits this format will show.
   */
  public int getMinFractionDigits() {
    return getDelegate().getMinimumFractionDigits();
  }

  /**
   * Sets the minimum number of fraction digits this format will show.
   */
  public void setMinFractionDigits(int aFractionDigitsMinimum) {
    getDelegate().setMinimumFractionDigits(aFractionDigitsMinimum);
  }
}
