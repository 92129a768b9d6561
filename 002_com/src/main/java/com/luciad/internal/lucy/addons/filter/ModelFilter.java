package com.luciad.internal.lucy.addons.filter;

import com.luciad.model.Model;
import com.luciad.util.ILcdFilter;

/**
 * Convenience class to hold a filter for <code>Model</code>s.
 */
public final class ModelFilter {
  /**
   * Stored as given, and may be null.
   */
  private final ILcdFilter<Model> filter;

  public ModelFilter(ILcdFilter<Model> aFilter) {
    this.filter = aFilter;
  }

  public ILcdFilter<Model> getFilter() {
    return filter;
  }
}
