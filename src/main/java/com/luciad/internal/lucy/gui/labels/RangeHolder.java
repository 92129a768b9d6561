/*
 * Mutable holder for a filter property's ranges: limitRange bounds what the range dialog lets
 * users set, currentRange is the range in use, and initialRange is kept alongside them.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.ILcdInterval;

final class RangeHolder {
  public ILcdInterval limitRange;
  public ILcdInterval currentRange;
  public ILcdInterval initialRange;

  public RangeHolder(ILcdInterval limitRange, ILcdInterval currentRange, ILcdInterval initialRange) {
    this.limitRange = limitRange;
    this.currentRange = currentRange;
    this.initialRange = initialRange;
  }
}
