package com.luciad.internal.lucy.text;

import com.luciad.internal.samples.lucy.e.LongFormat;

/**
 * Formatter of longs.
 *
 * <p>Note that the labels are <b>not</b> grouped.</p>
 *
 * @see com.luciad.internal.lucy.text.TLinDoubleFormat
 * @see com.luciad.internal.lucy.text.TLinFloatFormat
 * @see com.luciad.internal.lucy.text.TLinIntegerFormat
 * @see com.luciad.internal.lucy.text.TLinByteFormat
 */
public class TLinLongFormat extends LongFormat {

  /**
   * Creates new LongFormat
   */
  public TLinLongFormat() {
    // Grouping is switched off so labels never get thousands separators.
    getDelegate().setGroupingUsed(false);
  }

  /**
   * Applies the minimum after the default setup, so grouping stays off.
   */
  public TLinLongFormat(int aMinimumFractionDigits) {
    this();
    setMinimumFractionDigits(aMinimumFractionDigits);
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
