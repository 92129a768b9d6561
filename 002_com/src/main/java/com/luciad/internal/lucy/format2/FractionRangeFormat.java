package com.luciad.internal.lucy.format2;

import com.luciad.internal.samples.lucy.format.BaseFractionRangeFormat;

/**
 * Formats a number with a configurable number of fraction digits, and no grouping.
 */
public class FractionRangeFormat extends BaseFractionRangeFormat {

  /**
   * Creates a new FractionRangeFormat.
   */
  public FractionRangeFormat() {
    super();
    // Grouping is turned off here, and each other constructor runs this first through this().
    getDelegate().setGroupingUsed(false);
  }

  /**
   * Creates a new FractionRangeFormat with the given number of fraction digits.
   *
   * @param aMinFractionDigits the minimum number of fraction digits
   */
  public FractionRangeFormat(int aMinFractionDigits) {
    this();
    // Only the minimum is set. The maximum stays at the delegate's initial setting.
    setMinFractionDigits(aMinFractionDigits);
  }

  /**
   * Creates a new FractionRangeFormat with the given number of minimum fraction digits, and the given maximum fraction digits.
   *
   * @param aMinFractionDigits the minimum number of fraction digits
   * @param aMaxFractionDigits the maximum number of fraction digits
   */
  public FractionRangeFormat(int aMinFractionDigits, int aMaxFractionDigits) {
    this();
    setMinFractionDigits(aMinFractionDigits);
    // The minimum is applied before the maximum, so when the two conflict the maximum is the later
    // call.
    setMaxFractionDigits(aMaxFractionDigits);
  }

  /**
   * Returns the maximum number of fraction digits displayed by this format.
   *
   * @return the maximum number of fraction digits displayed by this format.
   */
  public int getMaxFractionDigits() {
    return getDelegate().getMaximumFractionDigits();
  }

  /**
   * Sets the maximum number of fraction digits displayed by this format.
   *
   * @param aFractionDigits the maximum number of fraction digits displayed by this format
   */
  public void setMaxFractionDigits(int aFractionDigits) {
    // This changes the delegate in place for every later format call.
    getDelegate().setMaximumFractionDigits(aFractionDigits);
  }

  /**
   * Returns the minimum number of fraction digits displayed by this format.
   *
   * @return the minimum number of fraction digits displayed by this format.
   */
  public int getMinFractionDigits() {
    return getDelegate().getMinimumFractionDigits();
  }

  /**
   * Sets the minimum number of fraction digits displayed by this format.
   *
   * @param aMinFractionDigits the minimum number of fraction digits
   */
  public void setMinFractionDigits(int aMinFractionDigits) {
    getDelegate().setMinimumFractionDigits(aMinFractionDigits);
  }
}
