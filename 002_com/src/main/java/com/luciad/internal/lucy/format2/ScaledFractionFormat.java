package com.luciad.internal.lucy.format2;

import com.luciad.internal.samples.lucy.format.BaseScaledFractionFormat;

/**
 * Formats a number with a configurable number of fraction digits, and no grouping.
 */
public class ScaledFractionFormat extends BaseScaledFractionFormat {

  /**
   * Creates a new ScaledFractionFormat.
   */
  public ScaledFractionFormat() {
    super();
    // Grouping is turned off here. The int constructor reaches this through this(), so every
    // instance formats without thousands separators.
    getDelegate().setGroupingUsed(false);
  }

  /**
   * Creates a new ScaledFractionFormat with the given number of fraction digits.
   *
   * @param aFractionDigits the number of fraction digits
   */
  public ScaledFractionFormat(int aFractionDigits) {
    this();
    // Only the minimum is set. The maximum stays at the delegate's initial setting, so output may
    // show more digits than requested.
    setMinFractionDigits(aFractionDigits);
  }

  /**
   * Returns the maximum number of fraction digits used by this format.
   *
   * @return the maximum number of fraction digits used by this format
   */
  public int getMaxFractionDigits() {
    return getDelegate().getMaximumFractionDigits();
  }

  /**
   * Sets the maximum number of fraction digits to be used by this format.
   *
   * @param aFractionDigitsMaximum the maximum number of fraction digits to be used by this format
   */
  public void setMaxFractionDigits(int aFractionDigitsMaximum) {
    // This changes the delegate in place for all later format calls.
    getDelegate().setMaximumFractionDigits(aFractionDigitsMaximum);
  }

  /**
   * Returns the minimum number of fraction digits used by this format.
   *
   * @return the minimum number of fraction digits used by this format
   */
  public int getMinFractionDigits() {
    return getDelegate().getMinimumFractionDigits();
  }

  /**
   * Sets the minimum number of fraction digits to be used by this format.
   *
   * @param aFractionDigitsMinimum the minimum number of fraction digits to be used by this format
   */
  public void setMinFractionDigits(int aFractionDigitsMinimum) {
    getDelegate().setMinimumFractionDigits(aFractionDigitsMinimum);
  }
}
