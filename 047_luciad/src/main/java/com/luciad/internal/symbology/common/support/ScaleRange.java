package com.luciad.internal.symbology.common.support;

import com.luciad.internal.symbology.common.view.canvas.level.LevelRange;

/**
 * Level range that delegates to a {@link LevelRange}; without a delegate the range is unbounded.
 */
public interface ScaleRange {
  /**
   * May be null, in which case the defaults below apply.
   */
  LevelRange getDelegate();

  /**
   * Without a delegate the range starts at level 0.
   */
  default int getMinLevel() {
    return (getDelegate() != null) ? getDelegate().getMinLevel() : 0;
  }

  /**
   * Without a delegate there is no upper bound, so Integer.MAX_VALUE stands for unbounded.
   */
  default int getMaxLevel() {
    return (getDelegate() != null) ? getDelegate().getMaxLevel() : Integer.MAX_VALUE;
  }
}
