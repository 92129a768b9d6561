/*
 * Integer format whose delegate number format has grouping switched off. Its fraction-digit
 * getters and setters all forward to that delegate.
 */
package com.luciad.internal.lucy.text;

import com.luciad.internal.samples.lucy.e.IntegerFormat;

/**
 * Formatter of integers.
 *
 * <p>Note that the labels are <b>not</b> grouped.</p>
 *
 * @see com.luciad.internal.lucy.text.TLinDoubleFormat
 * @see com.luciad.internal.lucy.text.TLinFloatFormat
 * @see com.luciad.internal.lucy.text.TLinLongFormat
 * @see com.luciad.internal.lucy.text.TLinByteFormat
 */

public class TLinIntegerFormat extends IntegerFormat {

  public TLinIntegerFormat() {
    // The other constructor chains here, so grouping is off for every instance.
    getDelegate().setGroupingUsed(false);
  }

  public TLinIntegerFormat(int aMinimumFractionDigits) {
    this();
    // Sets the delegate directly, with the same effect as calling setMinimumFractionDigits.
    getDelegate().setMinimumFractionDigits(aMinimumFractionDigits);
  }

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
