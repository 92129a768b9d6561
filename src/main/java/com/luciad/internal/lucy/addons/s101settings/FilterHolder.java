/*
 * Holds one dynamic model filter, fixed at construction, and hands it back unchanged through
 * getFilter.
 */
package com.luciad.internal.lucy.addons.s101settings;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdDynamicFilter;

/**
 * Holder of a model filter.
 */
public class FilterHolder {
  private final ILcdDynamicFilter<ILcdModel> filter;

  public FilterHolder(ILcdDynamicFilter<ILcdModel> filter) {
    this.filter = filter;
  }

  public ILcdDynamicFilter<ILcdModel> getFilter() {
    return filter;
  }
}
