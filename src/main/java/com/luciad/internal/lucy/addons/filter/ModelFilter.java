package com.luciad.internal.lucy.addons.filter;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Convenience class to hold a filter for <code>Model</code>s.
 */
public final class ModelFilter {
  /**
   * Stored as given, and may be null.
   */
  private final ILcdFilter<ILcdModel> filter;

  public ModelFilter(ILcdFilter<ILcdModel> aFilter) {
    this.filter = aFilter;
  }

  public ILcdFilter<ILcdModel> getFilter() {
    return filter;
  }
}
