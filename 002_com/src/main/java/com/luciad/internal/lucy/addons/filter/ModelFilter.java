package com.luciad.internal.lucy.addons.filter;

import com.luciad.model.ILcdModel;
import com.luciad.util.Filter;

/**
 * Convenience class to hold a filter for <code>Model</code>s.
 */
public final class ModelFilter {
  /**
   * Stored as given, and may be null.
   */
  private final Filter<ILcdModel> filter;

  public ModelFilter(Filter<ILcdModel> aFilter) {
    this.filter = aFilter;
  }

  public Filter<ILcdModel> getFilter() {
    return filter;
  }
}
