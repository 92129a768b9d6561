/*
 * Formats shorts through the number format delegate inherited from ShortFormat, switching off
 * grouping in both constructors so labels get no thousands separators; the fraction digit getters
 * and setters read and write that same delegate, so they change how later values are formatted.
 */
package com.luciad.internal.lucy.text;

import com.luciad.internal.samples.lucy.e.ShortFormat;

/**
 * Formatter of shorts.
 *
 * <p>Note that the labels are <b>not</b> grouped.</p>
 *
 * @see com.luciad.internal.lucy.text.TLinDoubleFormat
 * @see com.luciad.internal.lucy.text.TLinFloatFormat
 * @see com.luciad.internal.lucy.text.TLinIntegerFormat
 * @see com.luciad.internal.lucy.text.TLinLongFormat
 * @see com.luciad.internal.lucy.text.TLinByteFormat
 */
public class TLinShortFormat extends ShortFormat {

  public TLinShortFormat() {
    getDelegate().setGroupingUsed(false);
  }

  public TLinShortFormat(int aMinimumFractionDigits) {
    // Runs the default setup first, so grouping is already off before the minimum is applied.
    this();
    setMinimumFractionDigits(aMinimumFractionDigits);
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
