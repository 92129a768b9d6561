package com.luciad.internal.lucy.addons.s101settings;

import com.luciad.model.ILcdModel;
import com.luciad.util.A;

/**
 * Holder of a model filter.
 */
public class FilterHolder {
  /**
   * Fixed at construction; getFilter always returns this same instance.
   */
  private final A<ILcdModel> filter;

  public FilterHolder(A<ILcdModel> filter) {
    this.filter = filter;
  }

  public A<ILcdModel> getFilter() {
    return filter;
  }
}
