package com.luciad.internal.lucy.format2;

import com.luciad.internal.samples.lucy.format.BaseFractionFormat;

/**
 * Formats a number with a configurable number of fraction digits, and no grouping.
 */
public class FractionFormat extends BaseFractionFormat {

  /**
   * Creates a new FractionFormat.
   */
  public FractionFormat() {
    super();
    // Every instance has grouping off, because the int constructor reaches this line through
    // this(). So 1234.5 prints without a thousands separator.
    getDelegate().setGroupingUsed(false);
  }

  /**
   * Creates a new FractionFormat with the given number of fraction digits.
   *
   * @param aFractionDigits the number of fraction digits
   */
  public FractionFormat(int aFractionDigits) {
    this();
    // Only the minimum is set here. The maximum keeps the delegate's initial setting.
    setMinFractionDigits(aFractionDigits);
  }

  /**
   * Returns the maximum number of fraction digits this format will show.
   *
   * @return the maximum number of fraction digits this format will show.
   */
  public int getMaxFractionDigits() {
    return getDelegate().getMaximumFractionDigits();
  }

  /**
   * Sets the maximum number of fraction digits this format will show.
   *
   * @param aFractionDigitsMaximum the maximum number of fraction digits this format will show
   */
  public void setMaxFractionDigits(int aFractionDigitsMaximum) {
    // This writes to the delegate, so later format calls on this instance use the new limit.
    getDelegate().setMaximumFractionDigits(aFractionDigitsMaximum);
  }

  /**
   * Returns the minimum number of fraction digits this format will show.
   *
   * @return the minimum number of fraction digits this format will show.
   */
  public int getMinFractionDigits() {
    return getDelegate().getMinimumFractionDigits();
  }

  /**
   * Sets the minimum number of fraction digits this format will show.
   *
   * @param aFractionDigitsMinimum the minimum number of fraction digits this format will show.
   */
  public void setMinFractionDigits(int aFractionDigitsMinimum) {
    getDelegate().setMinimumFractionDigits(aFractionDigitsMinimum);
  }
}
