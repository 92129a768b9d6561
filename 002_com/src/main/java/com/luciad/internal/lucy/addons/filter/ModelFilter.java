package com.luciad.internal.lucy.addons.filter;

import com.luciad.model.Model;
import com.luciad.util.Filter;

/**
 * Convenience class to hold a filter for <code>Model</code>s.
 */
public final class ModelFilter {
  /**
   * Stored as given, and may be null.
   */
  private final Filter<Model> filter;

  public ModelFilter(Filter<Model> aFilter) {
    this.filter = aFilter;
  }

  public Filter<Model> getFilter() {
    return filter;
  }
}
