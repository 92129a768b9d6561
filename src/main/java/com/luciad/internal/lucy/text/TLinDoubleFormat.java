package com.luciad.internal.lucy.text;

import com.luciad.internal.samples.lucy.e.DoubleFormat;

/**
 * Formatter of doubles whose fraction digits can be customized.
 *
 * <p>Note that the labels are <b>not</b> grouped.</p>
 *
 * @see com.luciad.internal.lucy.text.TLinFloatFormat
 * @see com.luciad.internal.lucy.text.TLinIntegerFormat
 * @see com.luciad.internal.lucy.text.TLinLongFormat
 * @see com.luciad.internal.lucy.text.TLinByteFormat
 */
public class TLinDoubleFormat extends DoubleFormat {

  /**
   * Creates new DoubleFormat
   */
  public TLinDoubleFormat() {
    // Grouping is switched off so labels never get thousands separators.
    getDelegate().setGroupingUsed(false);
  }

  public TLinDoubleFormat(int aMinimumFractionDigits) {
    this();
    setMinimumFractionDigits(aMinimumFractionDigits);
  }

  /**
   * The minimum is set before the maximum, so the delegate ends up with the requested maximum.
   */
  public TLinDoubleFormat(int aMinimumFractionDigits, int aMaximumFractionDigits) {
    this();
    setMinimumFractionDigits(aMinimumFractionDigits);
    setMaximumFractionDigits(aMaximumFractionDigits);
  }

  /**
   * Fraction digit settings are read from and written to the delegate number format.
   */
  public int getMaximumFractionDigits() {
    return getDelegate().getMaximumFractionDigits();
  }

  public void setMaximumFractionDigits(int newValue) {
    getDelegate().setMaximumFractionDigits(newValue);
  }

  public int getMinimumFractionDigits() {
    return getDelegate().getMinimumFractionDigits();
  }

  public void setMinimumFractionDigits(int newValue) {
    getDelegate().setMinimumFractionDigits(newValue);
  }
}
