package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.ValueRange;

/**
 * Mutable per-item range state. The range dialog clamps currentRange to limitRange.
 */
final class RangeHolder {
  public ValueRange limitRange;
  public ValueRange currentRange;
  public ValueRange initialRange;

  public RangeHolder(ValueRange limitRange, ValueRange currentRange, ValueRange initialRange) {
    this.limitRange = limitRange;
    this.currentRange = currentRange;
    this.initialRange = initialRange;
  }
}
